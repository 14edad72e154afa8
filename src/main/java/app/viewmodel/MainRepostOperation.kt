/*
 * Sends a repost request for an entry in the main view model's scope and calls back when the
 * returned status is add or delete.
 */
package app.viewmodel

import app.model.EntryItem
import app.model.Result
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun mainRepostOperation(viewModel: MainViewModel, article: EntryItem, callback: () -> Unit) = viewModel.viewModelScope.launch {
    // A failure sets the error message through value, which needs the main thread that
    // viewModelScope runs on.
    when (val result = viewModel.repository.repost(article)) {
        is Result.Success -> {
            // Statuses other than "delete" or "add" do nothing.
            val map = result.data
            when (map["status"]) {
                "delete" -> { callback() }
                "add" -> { callback() }
            }
        }
        is Result.Failure -> viewModel.errorMessage.value = result.exception.message
        else -> {}
    }
}
