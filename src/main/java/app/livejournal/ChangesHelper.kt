/*
 * Keeps a session-wide, observable list of entries whose repost, favorite or friend flags changed
 * in the app. addChangedItem launches on the main dispatcher, reloads the entry through EntryRepo
 * and either copies the fresh flags onto a list item with the same entryId or appends the passed
 * item. It then calls notifyObserver on the LiveData; a failed lookup changes nothing. The
 * companion builds one instance per Application through SingletonHolder.
 */
package app.livejournal

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.config.AppHelper
import app.model.EntryItem
import app.model.Result
import app.model.SingletonHolder
import app.model.AdHelper.notifyObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * collects items updated in this app session
 */
class ChangesHelper internal constructor(application: Application) {

    private val job = Job()
    private val scope = CoroutineScope(job + Dispatchers.Main)

    init {
        // makes sure the LiveJournal singleton exists
        LiveJournal.getInstance(application)
    }

    private val repo = EntryRepo.getInstance(application)
    var changedItems = MutableLiveData<MutableList<EntryItem>>().apply {
        value = mutableListOf()
    }

    companion object : SingletonHolder<ChangesHelper, Application>(::ChangesHelper)

    fun addChangedItem(entryItem: EntryItem) = scope.launch {
        var found = false
        when(val entry = repo.getEntry(entryItem)) {
            is Result.Success -> {
                // Every item with a matching entryId is updated in place, so duplicates all get
                // the fetched flags.
                changedItems.value?.forEachIndexed { _, item ->
                    if (item.entryId == entry.data.entryId) {
                        found = true
                        item.isAppUserRepost = entry.data.isAppUserRepost
                        item.isFavorite = entry.data.isFavorite
                        item.isRepost = entry.data.isRepost
                        item.isFriend = entry.data.isFriend
                    }
                }
                // The caller's item is appended, not the fetched entry.
                if (!found) changedItems.value!!.add(entryItem)
                if (AppHelper.debugEnabled) Log.v("ChangesHelper", "addChangedItem changedItems: ${changedItems.value?.size}")
                changedItems.notifyObserver()
            }
            else -> {
            }
        }
        Unit
    }

}
