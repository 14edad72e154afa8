package app.viewmodel

import android.util.Log
import app.config.AppHelper
import app.model.EntryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val TAG = "UserViewModel"

// Appends the fetched entries on the main thread,
// dropping those with the id of the first loaded entry.
fun doubleEntriesHackTask(viewModel:UserViewModel, currentList:MutableList<EntryItem>) {
    if (AppHelper.debugEnabled) Log.v(TAG, "doubleEntriesHack")
    // Runs on the main thread, which reads the shared list, and appends to it directly.
    GlobalScope.launch(Dispatchers.Main) {
        // The removals change the caller's list.
        // first() throws if the main list is empty. Only entries matching the first loaded entry's
        // id are dropped, not every duplicate.
        currentList.removeAll { it.entryId == viewModel.entryItemList.value!!.first().entryId }
        viewModel.entryItemList.value!!.addAll(currentList)
        // force re-draw list
        viewModel.entryItemList.postValue(viewModel.entryItemList.value)
    }
}
