/*
 * Loads the friends feed page by page and exposes it through LiveData and data-binding fields.
 * loadData runs on this view model's Main-scoped job. It hands the lastUnixTime cursor and the
 * saved group id to FriendsEntriesLoader on Dispatchers.Default. Back on Main, it either replaces
 * the list for a first page or appends to it and advances the cursor. onCleared cancels pending
 * loads through the shared job.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.config.AppHelper
import app.livejournal.FriendsEntriesLoader
import app.livejournal.LiveJournal
import app.model.EntryItem
import app.model.Result
import com.gmail.lk.remie.beblogger.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FriendsViewModel(application: Application): AndroidViewModel(application) {
    /**
     * These are plain flags, not observable. hasError becomes true on DataEnd and is reset only by
     * a refresh.
     */
    var loading = false
    var hasError = false
    private val job = Job()
    /**
     * Every load is a child of job, so cancelling job or its children stops it.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main)
    val repository = LiveJournal.getInstance(application)

    var entryItemList = MutableLiveData<MutableList<EntryItem>> ()
    val loadingState = ObservableField<Boolean> (false)
    val refreshingState = ObservableField<Boolean> (false)
    var errorMessage = MutableLiveData<String> ()
    var groupId = MutableLiveData<Int> ()
    /**
     * This is the paging cursor. An empty string means the next result replaces the list instead
     * of being appended.
     */
    var lastUnixTime = ""
    var emptyState = ObservableField<Boolean>(false)

    override fun onCleared() {
        (job + Dispatchers.Main).cancel()
    }

    fun loadData(refresh: Boolean): Job {
        return scope.launch {
            // loadingState is raised only while nothing is listed yet. Later pages load without
            // it.
            if (entryItemList.value == null || entryItemList.value!!.size == 0) {
                loading = true
                loadingState.set(true)
            }
            errorMessage.postValue("")
            emptyState.set(false)
            if (refresh) {
                lastUnixTime = ""
                hasError = false
                // A load still awaiting its response belongs to the list being replaced.
                job.children.forEach { if (it != coroutineContext[Job]) it.cancel() }
            }
            // The cursor and group id are captured before switching dispatcher, so the loader sees
            // the values from the moment of the call.
            val unixTime = lastUnixTime
            val groupId = readGroupId()
            if (AppHelper.debugEnabled) Log.v("LiveJournal", "getFriendsEntries")
            val result =
                withContext(Dispatchers.Default) {
                    FriendsEntriesLoader(
                        repository,
                        unixTime,
                        groupId
                    )()
                }

            when (result) {
                is Result.Success -> {
                    val map = result.data
                    // The loader returns a map whose unixTime, entryList and groupId entries must
                    // be a String, a mutable EntryItem list and an Int, or these casts throw.
                    val lastUnixTime = map["unixTime"] as String
                    val newEntries = map["entryList"] as MutableList<EntryItem>
                    val groupId = map["groupId"] as Int

                    if (entryItemList.value == null) {
                        entryItemList.init()
                    }

                    // Replace versus append is decided by the cursor as it stands when the result
                    // arrives, not by the captured unixTime.
                    if (this@FriendsViewModel.lastUnixTime == "") {
                        // A placeholder EntryItem("ad") goes at index 2 only when more than two
                        // entries arrived. With 5 entries it becomes the third of 6; with 2
                        // entries none is added.
                        val adIndex = if (newEntries.size > 2) 2 else -1
                        if (adIndex != -1)
                            newEntries.add(adIndex, EntryItem("ad"))
                        entryItemList.value = newEntries
                    } else {
                        if (AppHelper.debugEnabled) Log.v("FriendsViewModel", "doubleEntriesHack")
                        // Drop entries matching the first listed entry, then append the next page
                        GlobalScope.launch(Dispatchers.Main) {
                            newEntries.removeAll { it.entryId == entryItemList.value!!.first().entryId }
                            entryItemList.value!!.addAll(newEntries)
                            // The list is changed in place, so it is posted again to notify
                            // observers.
                            entryItemList.postValue(entryItemList.value)
                        }
                    }

                    // The group id and cursor advance only on Success, so after a Failure the next
                    // call requests the same page.
                    this@FriendsViewModel.groupId.value = groupId
                    this@FriendsViewModel.lastUnixTime = lastUnixTime
                    loading = false
                    loadingState.set(false)
                    refreshingState.set(false)
                }
                is Result.DataEnd -> {
                    loading = false
                    hasError = true
                    // The list is emptied and the empty state shown only on a refresh or when
                    // nothing was listed; otherwise the shown entries stay.
                    if (entryItemList.value == null || entryItemList.value!!.size < 1 || refresh) {
                        entryItemList.init()
                        emptyState.set(true)
                    }
                    loadingState.set(false)
                    refreshingState.set(false)
                }
                is Result.Failure -> {
                    loading = false
                    loadingState.set(false)
                    refreshingState.set(false)
                    errorMessage.postValue(result.exception.message)
                }
            }
        }
    }

    /**
     * Reads the group id stored under R.string.key_group_id, or 0 when none is saved.
     */
    fun readGroupId(): Int {
        val pref = repository.sharedPreferences
        val groupIdKey = repository.application.applicationContext.getString(R.string.key_group_id)
        return pref.getInt(groupIdKey, 0)
    }
}

/**
 * Assigns a new empty ArrayList through setValue, so it must run on the main thread.
 */
private fun MutableLiveData<MutableList<EntryItem>>.init() { value = ArrayList() }
