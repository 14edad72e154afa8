package app.viewmodel

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.livejournal.LiveJournal
import app.model.EntryItem
import com.gmail.lk.remie.beblogger.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A SupervisorJob keeps one failed child coroutine from cancelling its siblings.
 */
class ArchiveViewModel(application: Application) : AndroidViewModel(application) {

    /** Day of the archive page; null leaves the day out of the request */
    var day: Int? = null

    /** Coroutine job and scope */
    private val viewModelJob = SupervisorJob()
    /**
     * Work started here resumes on the main thread, so blocking calls must switch dispatcher.
     */
    val viewModelScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    /** implementation of LiveJournal Network */
    val repository = LiveJournal.getInstance(application)

    /** List of Entry-like items */
    var articles = MutableLiveData<MutableList<EntryItem?>>()

    /** Currently selected journal */
    val journal = ObservableField<String>("")

    /** Whether or not the program is currently fetching data */
    val loading = ObservableField<Boolean>(false)

    /** Error message for the view */
    var errorMessage = MutableLiveData<String>()

    /** Whether an update is in progress */
    var updating = ObservableField<Boolean>(false)

    /** Year of the archive page */
    var year = 0

    /** Month of the archive page */
    var month = 0

    /**
     * The load starts on the main thread and stops when onCleared cancels viewModelJob. Under the
     * SupervisorJob, a failure here leaves other running loads alone.
     */
    fun loadEntries() = viewModelScope.launch { getEntries() }

    /**
     * Both toggles pass this view model and the caller's callback on unchanged; this class holds
     * no toggle state of its own.
     */
    fun toggleRepost(entry: EntryItem, onDone: () -> Unit) = archiveRepostOperation(this, entry, onDone)

    /**
     * onSaved goes to the favorite operation as given.
     */
    fun toggleFavorite(entry: EntryItem, onSaved: AppDatabase.OnSaveListener) = archiveFavoriteOperation(this, entry, onSaved)

    /**
     * Cancelling the combined context cancels viewModelJob, stopping every coroutine launched from
     * viewModelScope once the view model is cleared.
     */
    override fun onCleared() {
        (viewModelJob + Dispatchers.Main).cancel()
    }
}
