package app.viewmodel

import com.gmail.lk.remie.beblogger.AppDatabase
import app.model.EntryItem
import app.model.Result
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * The listener is called only on success, with the saved entry; a failure produces no callback
 * and no error message.
 */
fun mainFavoriteOperation(viewModel: MainViewModel, article: EntryItem, callback: AppDatabase.OnSaveListener) = viewModel.viewModelScope.launch {
    when (val result = viewModel.repository.operateFavorite(article)) {
        is Result.Success -> { callback.onSaved(result.data) }
        is Result.Failure -> { }
        else -> {}
    }
}
