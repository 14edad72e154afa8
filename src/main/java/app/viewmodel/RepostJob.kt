/*
 * Reposts one entry through UserViewModel's repository. Success needs no further step, and a
 * failure's message is posted to errorMessage.
 */
package app.viewmodel

import app.model.EntryItem
import app.model.Result

class RepostJob(private val viewModel: UserViewModel, private val entry: EntryItem) {

    suspend fun run() {
        when (val result = viewModel.repository.repost(entry)) {
            is Result.Success -> { }

            is Result.Failure -> {
                viewModel.errorMessage.postValue(result.exception.message)
            }
            else -> {}
        }
    }
}
