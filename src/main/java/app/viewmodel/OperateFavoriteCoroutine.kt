/*
 * Asks the article repository to change the favorite state of the given entry. On success it hands
 * the returned data to the listener's onSaved.
 */
package app.viewmodel

import app.model.EntryItem
import app.model.Result
import com.gmail.lk.remie.beblogger.AppDatabase

class OperateFavoriteCoroutine(
    private val viewModel: ArticleViewModel,
    private val entry: EntryItem,
    private val listener: AppDatabase.OnSaveListener
) {
    suspend operator fun invoke() {
        val repository = viewModel.articleRepository
        val result = repository.operateFavorite(entry)
        when {
            result is Result.Success -> {
                listener.onSaved(result.data)
            }

            result is Result.Failure -> {
            }
        }
    }
}
