/*
 * Saves changes to an existing comment, identified by editCommentId, using the editor's current
 * title and body. On success the title, body, parentCommentId and editCommentId are all cleared,
 * so later submissions carry no stale ids. On failure these are kept, isPublishing is lowered, the
 * error is posted and onError is called.
 */
package app.viewmodel

import app.model.Result

class EditCommentCoroutine(
    private val editor: EditorViewModel,
    private val onSuccess: (String) -> Unit,
    private val onError: () -> Unit
) {
    suspend operator fun invoke() {
        val repository = editor.commentRepository
        val journalName = editor.entryItem.value!!.journalName
        // editCommentId must be set before invoke runs, or the !! throws.
        val commentId = editor.editCommentId!!
        val subject = editor.title.get()!!
        val comment = editor.body.get()!!

        val result = repository.editComment(journalName, commentId, subject, comment)
        when {
            result is Result.Success -> {
                editor.title.set("")
                editor.body.set("")
                editor.parentCommentId = null
                editor.editCommentId = null
                onSuccess.invoke(result.data)
            }
            result is Result.Failure -> {
                editor.isPublishing.set(false)
                editor.errorMessage.postValue(result.exception.message)
                onError.invoke()
            }
        }
    }
}
