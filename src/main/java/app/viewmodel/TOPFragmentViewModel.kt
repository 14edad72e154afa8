/*
 * Holds the paged list of top entries. getData runs TopEntriesLoader on the IO dispatcher with the
 * stored sessionId and page. Back on the main thread, it replaces the list for the first page or
 * appends to it for later pages, then clears the loading flags. A refresh resets the paging
 * position before loading.
 */
package app.viewmodel

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.livejournal.LiveJournal
import app.livejournal.TopEntriesLoader
import app.model.EntryItem
import app.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TOPFragmentViewModel(application: Application): AndroidViewModel(application) {
    /**
     * A supervisor job, so one failed load leaves the others running; onCleared cancels it along
     * with every load under it.
     */
    private val viewModelJob = SupervisorJob()
    private val scope = CoroutineScope(viewModelJob + Dispatchers.Main)
    private val repository: LiveJournal = LiveJournal.getInstance(application)

    var entries = MutableLiveData(mutableListOf<EntryItem>())
    val loadingState = ObservableField(false)
    val refreshing = ObservableField(false)
    var errorMessage = MutableLiveData<String>()

    /**
     * Taken from each successful response and sent with the next request; null and 0 ask for the
     * first page.
     */
    var sessionId: Int? = null
    var page = 0
    var loading = false

    override fun onCleared() {
        (viewModelJob + Dispatchers.Main).cancel()
    }

    fun getData(refresh: Boolean) = scope.launch {
        errorMessage.value = ""
        if (refresh) {
            sessionId = null
            page = 0
            // A load still awaiting its response belongs to the list being replaced.
            viewModelJob.children.forEach { if (it != coroutineContext[Job]) it.cancel() }
        }

        when(val result = withContext(Dispatchers.IO) { TopEntriesLoader(repository, sessionId, page).load() }) {
            is Result.Success -> {
                result.data.let {
                    val nextPage = it["page"] as Int
                    @Suppress("UNCHECKED_CAST") val entryList = it["entryList"] as MutableList<EntryItem>
                    sessionId = it["sessionId"] as Int
                    if (entries.value == null) {
                        entries.value = mutableListOf()
                    }

                    // The page requested (still the old value) decides between replacing and appending
                    if (page == 0) {
                        // An EntryItem built from "ad" is placed third only when the first page
                        // holds more than two entries. For 5 entries the list becomes 6, with it
                        // at index 2; a list of 2 or fewer stays unchanged.
                        if (entryList.size > 2) {
                            entryList.add(2, EntryItem("ad"))
                        }
                        entries.value = entryList

                    } else {
                        entries.value!!.addAll(entryList)
                        // addAll changes the list in place, so assigning the same list back is
                        // what notifies observers.
                        entries.value = entries.value
                    }
                    page = nextPage
                }
                loading = false
                loadingState.set(false)
                refreshing.set(false)
            }
            is Result.DataEnd -> {
                loading = false
                loadingState.set(false)
                refreshing.set(false)
            }
            is Result.Failure -> {
                loading = false
                loadingState.set(false)
                refreshing.set(false)
                // On failure the paging position stays, so the next call requests the same page
                // again.
                errorMessage.value = result.exception.message
            }
        }


    }
}
