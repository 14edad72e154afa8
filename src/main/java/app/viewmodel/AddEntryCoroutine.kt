/*
 * Publishes a new entry built from the editor's title, body and privacy, plus the tags given to
 * the constructor. The post runs on the IO dispatcher. On success the title and body are cleared,
 * a null draft is saved through editor.repository, and the result data goes to onSuccess. On
 * failure isPublishing is lowered, the error is posted and onError is called.
 */
package app.viewmodel

import app.livejournal.EntryRepo
import app.livejournal.EntryRepoPostEntry
import app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddEntryCoroutine(
    private val editor: EditorViewModel,
    private val tags: String,
    private val onSuccess: (String) -> Unit,
    private val onError: () -> Unit
) {
    /**
     * Builds and runs an EntryRepoPostEntry inside a suspend lambda, so invoke can call it within
     * withContext. The argument order is text, tags, privacy, then subject.
     */
    private val postEntry: suspend (EntryRepo, String, String, String, String) -> Result<String> =
        { repository, text, tags, privacy, subject ->
            EntryRepoPostEntry(repository, text, tags, privacy, subject)()
        }

    suspend operator fun invoke() {
        val repository = editor.entryApi
        val subject = editor.title.get()!!
        val body = editor.body.get()!!
        val privacy = editor.privacy.value!!

        val result = withContext(Dispatchers.IO) {
            postEntry(repository, body, tags, privacy, subject)
        }
        when (result) {
            is Result.Success -> {
                editor.title.set("")
                editor.body.set("")
                editor.repository.saveDraft(null)
                onSuccess.invoke(result.data)
            }
            is Result.Failure -> {
                editor.isPublishing.set(false)
                editor.errorMessage.postValue(result.exception.message)
                onError.invoke()
            }
            else -> {}
        }
    }
}
