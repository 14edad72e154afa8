package app.viewmodel

import app.model.Result

/**
 * Replaces the comment in editCommentId on the loaded entry's journal with the current subject and
 * replyText.
 */
class ThreadEditCommentCoroutine(
    private val viewModel: ThreadViewModel,
    private val onSuccess: (String) -> Unit,
    private val onFailure: () -> Unit
) {
    suspend fun execute() {
        val entryItem = viewModel.entryItem.value!!
        // editCommentId holds the id of the comment being edited and must be set before execute is
        // called.
        val commentId = viewModel.editCommentId!!
        val subject = viewModel.commentSubject.get()!!
        val result = viewModel.repository.editComment(
            entryItem.journalName,
            commentId,
            subject,
            viewModel.replyText
        )
        if (result is Result.Success) {
            viewModel.commentSubject.set("")
            viewModel.replyText = ""
            viewModel.parentCommentId = null
            // On success the draft and the edit target are both cleared, so a later send is
            // treated as a new edit only if editCommentId is set again.
            viewModel.editCommentId = null
            // Edit mode is turned off only on success; a failure keeps it, so the edit can be sent
            // again.
            viewModel.isEditMode.set(false)
            onSuccess(result.data)
        } else if (result is Result.Failure) {
            viewModel.errorMessage.postValue(result.exception.message)
            onFailure()
        }
    }
}
