package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.config.AppHelper
import app.livejournal.DayCountsFetcher
import app.livejournal.LiveJournal
import app.model.AdHelper.notifyObserver
import app.model.EntryItem
import app.model.Result
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

private const val TAG = "UserViewModel"

/**
 * ViewModel that holds the entry lists of an open journal.
 */

class UserViewModel(application: Application) : AndroidViewModel(application) {

    val repository: LiveJournal = LiveJournal.getInstance(application)

    var lastFetchTime: Long? = null
    var isFetching: Boolean = false
    var isFetchingPrevious: Boolean = false
    var hasError: Boolean = false
    var previousExhausted: Boolean = false

    // for coroutines
    private val viewModelJob = Job()
    val viewModelScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    // LiveData properties for data-binding
    var entryItemList  = MutableLiveData<MutableList<EntryItem>>()
    var entryPreviousList  = MutableLiveData<MutableList<EntryItem>>()
    var profileHtml  = MutableLiveData<String>()


    // observable boolean
    val isRefreshingSub = ObservableField(false)
    var isFriend = MutableLiveData(false)
    private val isRefreshing = MutableLiveData(false)

    val journal = ObservableField("")
    val imagePath = ObservableField("")

    // observable booleans
    val isBusy = ObservableField(false)
    val isSaving = ObservableField(false)

    var errorMessage = MutableLiveData<String>()
    var profileError = MutableLiveData<String>()

    // date used in offset navigation
    var before = ObservableField("")
    var afterDate = ObservableField("")

    val isLoadingMore = ObservableField(false)
    var emptyState = ObservableField(false) // set when there are no entries to show

    var isFirstLoad = MutableLiveData(false)

    // days for current page load
    private val calendarDays = MutableLiveData<ArrayList<Calendar>>(ArrayList<Calendar>())
    private val dayIndexes = ArrayList<Int>()

    interface OnCalendarsListener {
        fun onCalendarsChanged(days: ArrayList<Calendar>)
    }

    override fun onCleared() {
        (viewModelJob + Dispatchers.Main).cancel() // cancels the ui job
    }




    /**
     * Loads the entries before the [before] offset.
     * @param reset if true, replaces the loaded list instead of appending to it.
     */
    fun loadEntries(reset: Boolean): Job {
        return viewModelScope.launch {
            if (AppHelper.debugEnabled) Log.v(TAG, "getEntries")
            errorMessage.postValue("")
            emptyState.set(false)
            if (reset) {
                hasError = false
            }
            // Both the main and the previous load fetch with the same before offset; only
            // loadEntries advances it, to the server time of the last page.
            val result = repository.getJournalEntries(journal.get()!!, before.get()!!, false)
            when(result) {
                is Result.Success -> {
                    // The success map must hold a String under unixTime and an entry list under
                    // entryList; any other type throws here inside the coroutine.
                    val serverTime = result.data["unixTime"] as String
                    val currentList = result.data["entryList"] as MutableList<EntryItem>
                    // on first load, fetch the previous page if none is waiting yet
                    if (isFirstLoad.value!! && entryPreviousList.value != null && entryPreviousList.value!!.size == 0) {
                        loadPreviousEntries()
                    }
                    isFetching = false
                    isRefreshingSub.set(false)
                    isBusy.set(false)
                    // Ensures the append path below has a list to add to; a reset overwrites it
                    // anyway.
                    if (entryItemList.value == null) entryItemList.value = ArrayList<EntryItem>()
                    // previousNav keys
                    before.set(serverTime)
                    if (reset) {
                        entryItemList.value = currentList
                    } else {
                        // The merge is posted to the main thread, so the list may not be updated yet
                        // when this coroutine returns.
                        doubleEntriesHackTask(this@UserViewModel, currentList)
                    }
                }
                is Result.DataEnd -> {
                    // no more entries
                    isFetching = false
                    // hasError is set on data end as well as on failure, and cleared only by a
                    // reset.
                    hasError = true
                    when {
                        // On a paging call the loaded entries are kept; only an empty list
                        // switches to the empty state.
                        !reset && entryItemList.value != null -> {
                            if (entryItemList.value != null && entryItemList.value!!.size < 1) {
                                entryItemList.value = ArrayList<EntryItem>() // show no results
                                emptyState.set(true)
                            }
                        }
                        else -> {
                            entryItemList.value = ArrayList<EntryItem>() // show no results
                            emptyState.set(true)
                        }
                    }
                    isRefreshingSub.set(false)
                    isBusy.set(false)
                }
                is Result.Failure -> {
                    isFetching = false
                    isRefreshingSub.set(false)
                    isBusy.set(false)
                    errorMessage.postValue(result.exception.message)
                }
            }
        }
    }


    /**
     * Checks whether the open journal is a friend.
     */
    fun loadIsFriend() {
        isFriend.postValue(repository.isFriend(journal.get()))
    }

    /**
     * Fetches the next set of entries and keeps them in [entryPreviousList],
     * moving the entries waiting there to the main list.
     */
    fun loadPreviousEntries(): Job {
        return viewModelScope.launch {
            val logPrevious = "getPreviousEntries after: ${afterDate.get()}"
            if (AppHelper.debugEnabled) Log.v(TAG, logPrevious)
            errorMessage.postValue("")
            emptyState.set(false)
            val result = repository.getJournalEntries(journal.get()!!, before.get()!!, false)
            when(result) {
                is Result.Success -> {
                    val serverTime = result.data["unixTime"] as String
                    val currentList = result.data["entryList"] as MutableList<EntryItem>
                    afterDate.set(serverTime)
                    if (entryPreviousList.value == null) entryPreviousList.value = ArrayList<EntryItem>()
                    // Entries kept back from the last call are shown now and the new page is held
                    // back, so the main list lags one page behind the prefetch.
                    entryItemList.value!!.addAll(entryPreviousList.value!!)
                    // move waiting entries to main list
                    entryPreviousList.value = ArrayList<EntryItem>()
                    entryPreviousList.value!!.addAll(currentList)
                    // The value is set again so observers see the list filled in place.
                    entryPreviousList.notifyObserver()
                    isFetchingPrevious = false
                    isRefreshingSub.set(false)
                    isBusy.set(false)
                }
                is Result.DataEnd -> {
                    // only set empty observer if main list is also empty
                    if (entryItemList.value == null || entryItemList.value!!.size == 0) {
                        when {
                            entryPreviousList.value != null -> {
                                if (entryPreviousList.value!!.size == 0) emptyState.set(true)
                            }
                            else -> emptyState.set(true)
                        }
                    }
                    previousExhausted = true
                }
                is Result.Failure -> {
                    // Unlike loadEntries, a failure leaves isFetchingPrevious set to true.
                    isFetchingPrevious = true
                    isRefreshingSub.set(false)
                    isBusy.set(false)
                    errorMessage.postValue(result.exception.message)
                }
            }
        }
    }

    /**
     * Marks the days of [month] (1-12) in [year] that hold entries of the open journal.
     */
    fun loadEntryDays(year: Int, month: Int, listener: OnCalendarsListener) = viewModelScope.launch {
        when (val result = DayCountsFetcher(repository, journal.get()!!, year, month)()) {
            is Result.Success -> {
                dayIndexes.clear()
                dayIndexes.addAll(result.data)
                val days = ArrayList<Calendar>()
                for (day in result.data) days.add(Calendar.getInstance().apply { set(year, month - 1, day) })
                calendarDays.value = days
                listener.onCalendarsChanged(days)
            }
            is Result.Failure -> errorMessage.postValue(result.exception.message)
            else -> {}
        }
    }

    /**
     * Clears paging offsets and flags before the reload, so the first fetch starts from an empty
     * before value and replaces the list.
     */
    fun resetState() {
        lastFetchTime = null
        isFirstLoad.value = false
        afterDate.set("") // previous Nav keys
        before.set("")
        hasError = false
        previousExhausted = false
        entryPreviousList.value = ArrayList<EntryItem>()
        loadEntries(true)
    }
}
