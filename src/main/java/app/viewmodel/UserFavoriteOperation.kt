package app.viewmodel

import com.gmail.lk.remie.beblogger.AppDatabase
import app.model.EntryItem
import app.model.Result
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Updates favorite
 */
fun userFavoriteOperation(viewModel: UserViewModel, article: EntryItem, callback: AppDatabase.OnSaveListener) = viewModel.viewModelScope.launch {
    // Failure is ignored, so the user gets no feedback.
    when (val result = viewModel.repository.operateFavorite(article)) {
        is Result.Success -> { callback.onSaved(result.data) }
        is Result.Failure -> { }
        else -> {}
    }
}
