/*
 * Pages through the user's own journal entries for a list screen. getData loads one page on the IO
 * dispatcher, using lastUnixTime as the cursor. The first page replaces entryItemList with an ad
 * marker inserted, and later pages are appended through DoubleEntriesJob. Every response resets
 * isLoading, loadingFlag and refreshing. DataEnd sets endReached and flags emptyState when there
 * are no entries. A refresh clears the cursor and cancels the other coroutines under the view
 * model's Job.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.config.AppHelper
import app.livejournal.LiveJournal
import app.livejournal.SelfEntriesLoader
import app.model.EntryItem
import app.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelfViewModel(application: Application) : AndroidViewModel(application) {
    var isLoading = false
    /**
     * Set on DataEnd and cleared by a refresh.
     */
    var endReached = false

    private val job = Job()
    private val viewModelScope = CoroutineScope(job + Dispatchers.Main)
    private val repository: LiveJournal = LiveJournal.getInstance(application)

    override fun onCleared() {
        (job + Dispatchers.Main).cancel()
    }

    var entryItemList = MutableLiveData<MutableList<EntryItem>>(ArrayList())
    val loadingFlag: ObservableField<Boolean> = ObservableField(false)
    val refreshing = ObservableField(false)
    var errorMessage = MutableLiveData<String>()

    /**
     * Paging cursor. An empty value means the first page is next, and after each successful page
     * it holds the unixTime from that response.
     */
    var lastUnixTime = ""

    fun getData(isRefresh: Boolean) = viewModelScope.launch {
        // Clears the previous error and empty state before the new load starts.
        errorMessage.postValue("")
        emptyState.set(false)

        if (isRefresh) {
            lastUnixTime = ""
            endReached = false
            // A load still awaiting its response belongs to the list being replaced.
            job.children.forEach { if (it != coroutineContext[Job]) it.cancel() }
        }

        loadingFlag.set(true)

        // Captured before the suspension so that this request uses the cursor as it stood when the
        // load began.
        val before = lastUnixTime

        if (AppHelper.debugEnabled)
            Log.v("LiveJournal", "getSelfEntries before: $before")

        val response = withContext(Dispatchers.IO) {
            // On success the result map carries unixTime and entryList, and the casts below throw
            // if either key is missing or has another type.
            SelfEntriesLoader(repository, before)()
        }

        when (response) {
            is Result.Success -> {
                val currentUnixTime = response.data["unixTime"] as String

                @Suppress("UNCHECKED_CAST")
                val newEntryItems =
                    response.data["entryList"] as MutableList<EntryItem>

                if (entryItemList.value == null) {
                    entryItemList.postValue(ArrayList())
                }

                // This makes it so that ONLY on the first load (first page), AdView is added.
                if (lastUnixTime == "") {
                    // Example: a 5-entry page becomes 6 items with the ad marker at index 2, while
                    // pages of 0 to 2 entries get no marker.
                    if (newEntryItems.size > 2)
                        newEntryItems.add(2, EntryItem("ad"))

                    entryItemList.postValue(
                        newEntryItems
                    )
                }

                // Later pages: drop entries that repeat the list's first one, then append them
                // on the main thread.
                else {
                    if (AppHelper.debugEnabled)
                        Log.v("SelfViewModel", "doubleEntriesHack")

                    // Launched in GlobalScope, so this append is not cancelled by onCleared or by
                    // a refresh.
                    GlobalScope.launch(Dispatchers.Main) {
                        DoubleEntriesJob(this@SelfViewModel, newEntryItems).run()
                    }
                }

                // Advanced before the launched append runs, so the next page request does
                // not wait for it.
                lastUnixTime = currentUnixTime

                isLoading = false
                loadingFlag.set(false)
                refreshing.set(false)
            }

            is Result.DataEnd -> {
                isLoading = false
                endReached = true

                // Null safety
                val currentEntries = entryItemList.value

                // The empty state shows when the list is missing or has no items, for example when
                // a first load ends with DataEnd before any page.
                if (currentEntries != null) {
                    // If empty, flag the empty state
                    if (currentEntries.size < 1)
                        emptyState.set(true)
                } else {
                    emptyState.set(true)
                }

                loadingFlag.set(false)
                refreshing.set(false)
            }

            is Result.Failure -> {
                isLoading = false
                loadingFlag.set(false)
                refreshing.set(false)

                errorMessage.postValue(response.exception.message)
            }
        }
    }

    /**
     * Initialized in the constructor like the other properties, so it exists before any getData
     * coroutine uses it.
     */
    var emptyState = ObservableField(false)
}
