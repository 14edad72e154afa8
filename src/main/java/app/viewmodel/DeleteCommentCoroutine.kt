/*
 * Deletes one comment from the current entry's journal on Dispatchers.Default. On success it runs
 * onDeleted; on failure it posts the exception message to errorMessage.
 */
package app.viewmodel

import app.livejournal.deleteComment
import app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteCommentCoroutine(
    private val viewModel: ThreadViewModel,
    private val commentId: String,
    private val onDeleted: () -> Unit
) {
    suspend fun execute() {
        // entryItem must already hold a value, or the non-null assertion throws.
        val entryItem = viewModel.entryItem.value!!
        val result = withContext(Dispatchers.Default) {
            deleteComment(viewModel.repository, entryItem.journalName, commentId)
        }
        if (result is Result.Success) {
            onDeleted()
        } else if (result is Result.Failure) {
            viewModel.errorMessage.postValue(result.exception.message)
        }
    }
}
