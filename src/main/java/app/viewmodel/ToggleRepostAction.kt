/*
 * Toggles a repost of the given entry through the article repository and mirrors the result on the
 * view model's entry. A status of "delete" clears isAppUserRepost. A status of "add" sets it and
 * passes the returned entry id to the callback.
 */
package app.viewmodel

import app.model.EntryItem
import app.model.Result

class ToggleRepostAction internal constructor(
    private val viewModel: ArticleViewModel,
    private val entry: EntryItem,
    private val callback: (itemId: String) -> Unit) {

    suspend operator fun invoke() {
        when (val result = viewModel.articleRepository.repost(entry)) {
            is Result.Success -> {
                val map = result.data
                val status = map["status"]
                // Any other status, and any failure, leave the flag unchanged and skip the
                // callback.
                if (status == "delete") {
                    viewModel.entryItem.value!!.isAppUserRepost = false
                }else if (status == "add") {
                    viewModel.entryItem.value!!.isAppUserRepost = true
                    // Only an addition returns the entry id.
                    callback(map["entryId"] as String)
                }
            }
            is Result.Failure -> {

            }
            else -> {}
        }

    }
}
