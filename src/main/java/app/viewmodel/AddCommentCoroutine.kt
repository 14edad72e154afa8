package app.viewmodel

import app.model.Result

class AddCommentCoroutine(
    private val editor: TextEditorViewModel,
    private val onSuccess: (Any) -> Unit,
    private val onError: () -> Unit
) {
    suspend operator fun invoke() {
        val repository = editor.commentRepository
        // Entry item and both text fields must be non-null when invoked; the !! reads throw
        // otherwise.
        val journalName = editor.entryItem.value!!.journalName
        val entryId = editor.entryItem.value!!.entryId
        val parentId = editor.parentId
        val subject = editor.entrySubject.get()!!
        val comment = editor.entryBody.get()!!

        val result = repository.addComment(
            journalName = journalName,
            entryId = entryId,
            parentId = parentId,
            subject = subject,
            comment = comment
        )
        when {
            result is Result.Success -> {
                editor.entrySubject.set("")
                editor.entryBody.set("")
                // Clearing parentId makes the next comment top-level unless a reply target is set
                // again.
                editor.parentId = null
                onSuccess.invoke(result.data)
            }
            result is Result.Failure -> {
                // isSubmitting is reset only on failure; on success the onSuccess callback owns
                // that state.
                editor.isSubmitting.set(false)
                editor.errorMessage.postValue(result.exception.message)
                onError.invoke()
            }
        }
    }
}
