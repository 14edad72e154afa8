/*
 * Posts a reply to the current entry, built from the view model's subject, reply text and parent
 * comment id, and reports the result through onSuccess or onFailure. addComment runs on the
 * caller's dispatcher, since no switch is made here.
 */
package app.viewmodel

import app.model.Result

class ThreadAddCommentCoroutine(
    private val viewModel: ThreadViewModel,
    private val onSuccess: (String) -> Unit,
    private val onFailure: () -> Unit
) {
    suspend fun execute() {
        val entryItem = viewModel.entryItem.value!!
        val subject = viewModel.commentSubject.get()!!
        val result = viewModel.repository.addComment(
            entryItem.journalName,
            entryItem.entryId,
            viewModel.parentCommentId,
            subject,
            viewModel.replyText
        )
        // Clearing the draft and the parent id first means a later send starts as a fresh
        // top-level comment.
        if (result is Result.Success) {
            viewModel.commentSubject.set("")
            viewModel.replyText = ""
            viewModel.parentCommentId = null
            onSuccess(result.data)
        } else if (result is Result.Failure) {
            viewModel.errorMessage.postValue(result.exception.message)
            onFailure()
        }
    }
}
