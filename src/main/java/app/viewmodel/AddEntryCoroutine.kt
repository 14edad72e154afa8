package app.viewmodel

import app.livejournal.EntryRepo
import app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddEntryCoroutine(
    private val editor: TextEditorViewModel,
    private val parentId: String,
    private val onSuccess: (Any) -> Unit,
    private val onError: () -> Unit
) {
    private val postEntry: (EntryRepo, String, String, String, String) -> Result<Any> =
        { repository, text, id, privacy, subject ->
            if (id.isEmpty()) {
                repository.addEntry(subject, text, privacy)
            } else {
                repository.editEntry(subject, text, privacy, id)
            }
        }

    suspend operator fun invoke() {
        val repository = editor.entryRepository
        val subject = editor.entrySubject.get()!!
        val body = editor.entryBody.get()!!
        // Privacy must already be chosen; a null value throws before any network call.
        val privacy = editor.privacy.value!!

        // The repository call blocks, so it runs on the IO dispatcher instead of the caller's
        // thread.
        val result = withContext(Dispatchers.IO) {
            postEntry(repository, body, parentId, privacy, subject)
        }
        when (result) {
            is Result.Success -> {
                editor.entrySubject.set("")
                editor.entryBody.set("")
                // The stored draft is cleared only after a successful post, so a failed post keeps
                // it.
                editor.articleRepository.saveDraft(null)
                onSuccess.invoke(result.data)
            }
            is Result.Failure -> {
                editor.isSubmitting.set(false)
                editor.errorMessage.postValue(result.exception.message)
                onError.invoke()
            }
        }
    }
}
