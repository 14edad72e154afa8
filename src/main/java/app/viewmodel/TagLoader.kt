/*
 * Loads the next batch of entries for the journal and tag held by a TagViewModel. It runs
 * TagEntriesFetch on the IO dispatcher from the model's skip offset, then appends the results and
 * stores the new offset, or marks the end of data or an error. It assigns LiveData values
 * directly, so it must run on the main thread.
 */
package app.viewmodel

import app.livejournal.TagEntriesFetch
import app.model.EntryItem
import app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TagLoader(private val viewModel: TagViewModel) {
    suspend fun load() {
        viewModel.errorMessage.value = ""
        // Both fields must hold non-null values here, otherwise this throws.
        val journal = viewModel.journal.get()!!
        val tag = viewModel.tag.get()!!
        val skip = viewModel.skip

        val result = withContext(Dispatchers.IO) {
            TagEntriesFetch(viewModel.repository, tag, skip, journal).fetch()
        }

        when (result) {
            is Result.Success -> {
                result.data.let {
                    val newSkip = it["skip"] as Int
                    @Suppress("UNCHECKED_CAST") val entryList = it["entryList"] as MutableList<EntryItem>
                    viewModel.skip = newSkip
                    if (viewModel.entries.value == null) {
                        viewModel.entries.value = mutableListOf()
                    }
                    viewModel.entries.value!!.addAll(entryList)
                    // addAll mutates the list in place; reassigning the same list notifies
                    // observers.
                    viewModel.entries.value = viewModel.entries.value
                }
                viewModel.isLoading = false
                viewModel.loadingState.set(false)
            }
            is Result.DataEnd -> {
                viewModel.isLoading = false
                viewModel.endReached = true
                viewModel.loadingState.set(false)
            }
            is Result.Failure -> {
                viewModel.isLoading = false
                viewModel.loadingState.set(false)
                viewModel.errorMessage.value = result.exception.message
            }
        }
    }
}
