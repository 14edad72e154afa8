/*
 * Sends a repost request for an entry in the archive view model's scope; the status in the
 * returned map decides whether the callback runs.
 */
package app.viewmodel

import app.model.EntryItem
import app.model.Result
import kotlinx.coroutines.launch

fun archiveRepostOperation(viewModel: ArchiveViewModel, article: EntryItem, callback: () -> Unit) = viewModel.viewModelScope.launch {
    when (val result = viewModel.repository.repost(article)) {
        is Result.Success -> {
            // Any status other than "delete" or "add" skips the callback.
            val map = result.data
            when (map["status"]) {
                "delete" -> { callback() }
                "add" -> { callback() }
            }
        }
        is Result.Failure -> {
            // On failure the loading flag is cleared before the error message is posted to the
            // view.
            viewModel.loading.set(false)
            viewModel.errorMessage.postValue(result.exception.message)
        }
        else -> {}
    }
}
