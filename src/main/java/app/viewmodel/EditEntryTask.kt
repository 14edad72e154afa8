/*
 * Sends the editor's current subject, body and privacy, plus the given tags, as an edit of the
 * loaded entry. On success it calls onSaved with the returned string. On failure it disables
 * editing, posts the error message and calls onDone.
 */
package app.viewmodel

import app.model.Result

class EditEntryTask internal constructor(
    private val viewModel: EditorViewModel,
    private val tags: String,
    private val onSaved: (result: String) -> Unit,
    private val onDone: () -> Unit) {

    suspend operator fun invoke() {
        // Every value is force-unwrapped, so the entry, title, body and privacy must all be set
        // before invoking, or this throws.
        val entry = viewModel.entryItem.value!!
        val subject = viewModel.title.get()!!
        val body = viewModel.body.get()!!
        val privacy = viewModel.privacy.value!!
        val itemId = entry.entryInternalId

        when (val result = viewModel.entryApi.editEntry(itemId,
            subject,
            body,
            privacy,
            tags
        )) {
            is Result.Success -> {
                onSaved(result.data)
            }
            is Result.Failure -> {
                viewModel.isEditable.set(false)
                viewModel.errorMessage.postValue(result.exception.message)
                // onDone runs only on failure; a successful edit reports only through onSaved.
                onDone()
            }
            else -> {}
        }

    }


}
