/*
 * Reloads the editor's current entry from the entry API. On success it writes the returned entry,
 * its title and its privacy back into the view model, then calls onLoaded.
 */
package app.viewmodel

import app.model.EntryItem
import app.model.Result

class LoadEntryAction internal constructor(
    private val viewModel: EditorViewModel,
    private val onLoaded: (newEntry: EntryItem) -> Unit) {

    suspend operator fun invoke() {
        // With no entry set there is nothing to reload, and onLoaded is not called.
        if (viewModel.entryItem.value == null) return
        val item = viewModel.entryItem.value!!

        when (val result = viewModel.entryApi.getEntry(item)) {
            is Result.Success -> {
                val loadedEntry = result.data
                // Assigning value directly needs the main thread, which EditorViewModel's scope
                // supplies.
                viewModel.entryItem.value = loadedEntry
                viewModel.title.set(loadedEntry.title)
                viewModel.privacy.value = loadedEntry.privacy
                onLoaded(loadedEntry)
            }
            else -> {}
        }
    }
}
