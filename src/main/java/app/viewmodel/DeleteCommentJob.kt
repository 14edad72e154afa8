/*
 * Deletes one comment from the entry that an ArticleViewModel shows. The delete runs on the IO
 * dispatcher, and then either onSuccess is called or the failure message is posted to
 * errorMessage.
 */
package app.viewmodel

import app.livejournal.DeleteCommentCoroutine
import app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteCommentJob(
    private val viewModel: ArticleViewModel,
    private val commentId: String,
    private val onSuccess: () -> Unit
) {
    suspend fun run() {

        when (val result = withContext(Dispatchers.IO) {
            // entryItem must hold a value before run is called, or the !! throws.
            DeleteCommentCoroutine(
                viewModel.commentRepository,
                viewModel.entryItem.value!!.journalName,
                commentId
            ).delete()
        }) {
            is Result.Success -> {
                onSuccess()
            }

            is Result.Failure -> {
                viewModel.errorMessage.postValue(result.exception.message)
            }
            else -> {}
        }
    }
}
