package app.viewmodel

import app.model.Result
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Adds comment to current entry viewed
 */
fun articleCommentOperation(viewModel: ArticleViewModel, onSuccess: (result: String) -> Unit, onFailure: () -> Unit) = viewModel.viewModelScope.launch {
    // Throws if entryItem has no value or commentSubject is null.
    val journalName = viewModel.entryItem.value!!.journalName
    val entryId = viewModel.entryItem.value!!.entryId
    val parentCommentId = viewModel.parentCommentId
    val subject = viewModel.commentSubject.get()!!
    val commentBody = viewModel.commentBody

    when (val result = viewModel.commentRepository.addComment(journalName, entryId, parentCommentId, subject, commentBody)) {
        is Result.Success -> {
            // The subject, comment body and parent comment id are cleared only after success, so a
            // failed post keeps the input for a retry.
            viewModel.commentSubject.set("")
            viewModel.commentBody = ""
            viewModel.parentCommentId = null
            onSuccess(result.data)
        }
        is Result.Failure -> {
            // The error is reported before onFailure runs.
            viewModel.errorMessage.postValue(result.exception.message)
            onFailure()
        }
        else -> {}
    }
}
