/*
 * Builds a draft entry with the fixed id "draft" from the editor's body, title and privacy, and
 * saves it through the repository.
 */
package app.viewmodel

import app.model.EntryItem

class SaveDraftAction  internal constructor(private val viewModel: EditorViewModel) {
    suspend operator fun invoke() {
        val item = EntryItem(entryId = "draft")
        item.fullContent = viewModel.body.get()!!
        item.title = viewModel.title.get()!!
        item.privacy = viewModel.privacy.value!!
        item.journalName = ("")
        viewModel.repository.saveDraft(item)
    }
}
