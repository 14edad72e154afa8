/*
 * Changes friend status for the journal that owns the current entry. It sends the current isFriend
 * flag and journal name to the repository on the IO dispatcher, then writes the returned flag back
 * into the entry.
 */
package app.viewmodel

import app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OperateFriendListCoroutine(private val viewModel: ArticleViewModel) {
    suspend operator fun invoke() {
        val repository = viewModel.articleRepository
        val username = viewModel.entryItem.value!!.journalName
        val isFriend = viewModel.entryItem.value!!.isFriend

        val result = withContext(Dispatchers.IO) {
            repository.operateFriendList(isFriend, username)
        }
        when {
            result is Result.Success -> {
                // The same EntryItem is mutated and then reassigned to value, so LiveData
                // observers are notified of the change.
                val entry = viewModel.entryItem.value!!
                entry.isFriend = result.data
                viewModel.entryItem.value = entry
            }
            result is Result.Failure -> {
            }
        }
    }
}
