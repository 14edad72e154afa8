/*
 * Appends a loaded page to SelfViewModel's entry list, first dropping any entries whose id matches
 * the list's first entry, then re-posts the same list object.
 */
package app.viewmodel

import app.model.EntryItem

class DoubleEntriesJob(
    private val viewModel: SelfViewModel,
    private val newEntries: MutableList<EntryItem>
) {
    fun run() {
        // Remove dupe entries.
        newEntries.removeAll {
            it.entryId == viewModel.entryItemList.value!!.first().entryId
        }

        // Update existing list.
        viewModel.entryItemList.value!!.addAll(newEntries)
        viewModel.entryItemList.postValue(viewModel.entryItemList.value)
    }
}
