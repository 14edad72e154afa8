/*
 * Fetches archive entries for the selected journal and date on the IO dispatcher and maps the
 * result onto ArchiveViewModel's observable state. It first clears the error message and the
 * updating flag. Success posts the entries, DataEnd sets updating, and Failure posts the exception
 * message; each of these branches clears loading.
 */
package app.viewmodel

import android.util.Log
import app.config.AppHelper
import app.livejournal.ArchiveEntriesFetcher
import app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ArchiveViewModel.getEntries() {
    Log.v(TAG, "getEntries after")

    errorMessage.postValue("")
    updating.set(false)

    // journal must be set before this is called; a null value throws here.
    val journalValue = journal.get()!!
    val message = "getArchiveEntries journal: $journalValue, year: $year, month: $month, day: $day"

    AppHelper.log(
        "LiveJournal",
        message
    )

    val result = withContext(Dispatchers.IO) {
        ArchiveEntriesFetcher(
            repository,
            year,
            month,
            day,
            journalValue
        )()
    }

    when (result) {
        is Result.Success -> {
            articles.postValue(result.data.toMutableList())
            loading.set(false)
        }
        is Result.DataEnd -> {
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
