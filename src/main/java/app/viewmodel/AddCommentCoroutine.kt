/*
 * Posts a comment for the current entry from the editor view model's title and body, under
 * parentCommentId when that is set. The entry, title and body are read when invoke runs, so they
 * must be set beforehand. Any of them being null makes the !! throw.
 */
package app.viewmodel

import app.model.Result

class AddCommentCoroutine(
    private val editor: EditorViewModel,
    private val onSuccess: (String) -> Unit,
    private val onError: () -> Unit
) {
    suspend operator fun invoke() {
        val repository = editor.commentRepository
        val journalName = editor.entryItem.value!!.journalName
        val entryId = editor.entryItem.value!!.entryId
        val parentId = editor.parentCommentId
        val subject = editor.title.get()!!
        val comment = editor.body.get()!!

        val result = repository.addComment(
            journalName = journalName,
            entryId = entryId,
            parentDTalkId = parentId,
            subject = subject,
            comment = comment
        )
        // On success the editor is reset and parentCommentId is cleared, so a later comment is not
        // sent under the old parent. On failure the title and body are kept, isPublishing is reset
        // to false, and the exception message is posted. That message may be null.
        when {
            result is Result.Success -> {
                editor.title.set("")
                editor.body.set("")
                editor.parentCommentId = null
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
