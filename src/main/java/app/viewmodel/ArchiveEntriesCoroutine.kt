package app.viewmodel

import android.util.Log
import app.config.AppHelper
import app.livejournal.ArchiveEntriesFetcher
import app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Clears the error, fetches one archive page off the main thread, then updates loading and
 * updating from the result.
 */
suspend fun BaseViewModel.getEntries() {
    Log.v(TAG, "getEntries after")

    errorMessage.postValue("")
    updating.set(false)

    val journalValue = journal.get()!!
    // The log labels year, month and day hold pageIndex, pageSize and selectedId.
    val message = "getArchiveEntries journal: $journalValue, year: $pageIndex, month: $pageSize, day: $selectedId"

    AppHelper.log(
        "LiveJournal",
        message
    )

    val result = withContext(Dispatchers.IO) {
        ArchiveEntriesFetcher(
            repository,
            pageIndex,
            pageSize,
            selectedId,
            journalValue
        )()
    }

    when (result) {
        is Result.Success -> {
            articles.postValue(result.data.toMutableList())
            loading.set(false)
        }
        is Result.DataEnd -> {
            // DataEnd sets updating to true, the reverse of what the start of this call sets.
            updating.set(true)
            loading.set(false)
        }
        is Result.Failure -> {
            loading.set(false)
            errorMessage.postValue(result.exception.message)
        }
    }
}

private const val TAG = "ArchiveViewModel"
