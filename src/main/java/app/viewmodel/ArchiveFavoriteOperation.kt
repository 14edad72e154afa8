/*
 * Runs the repository's favorite operation for an entry in the archive view model's scope and
 * passes the saved result to the listener.
 */
package app.viewmodel

import com.gmail.lk.remie.beblogger.AppDatabase
import app.model.EntryItem
import app.model.Result
import kotlinx.coroutines.launch

fun archiveFavoriteOperation(viewModel: ArchiveViewModel, article: EntryItem, callback: AppDatabase.OnSaveListener) = viewModel.viewModelScope.launch {
    // A failure calls nothing.
    when (val result = viewModel.repository.operateFavorite(article)) {
        is Result.Success -> { callback.onSaved(result.data) }
        is Result.Failure -> { }
        else -> {}
    }
}
