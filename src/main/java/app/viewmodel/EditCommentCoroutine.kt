package app.viewmodel

import app.model.Result

class EditCommentCoroutine(
    private val editor: TextEditorViewModel,
    private val onSuccess: (Any) -> Unit,
    private val onError: () -> Unit
) {
    suspend operator fun invoke() {
        val repository = editor.commentRepository
        val journalName = editor.entryItem.value!!.journalName
        // Only valid in edit mode; commentId must be set or this throws.
        val commentId = editor.commentId!!
        val subject = editor.entrySubject.get()!!
        val comment = editor.entryBody.get()!!

        val result = repository.editComment(journalName, commentId, subject, comment)
        when {
            result is Result.Success -> {
                editor.entrySubject.set("")
                editor.entryBody.set("")
                editor.parentId = null
                // Both ids are cleared so the editor falls back to posting a new top-level
                // comment.
                editor.commentId = null
                onSuccess.invoke(result.data)
            }
            result is Result.Failure -> {
                // Only failure resets isSubmitting and posts the message; success leaves that to
                // onSuccess.
                editor.isSubmitting.set(false)
                editor.errorMessage.postValue(result.exception.message)
                onError.invoke()
            }
        }
    }
}
