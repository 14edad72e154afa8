/*
 * Holds the editor screen's state: entry, title, body, privacy, tags, reply and edit ids, and
 * progress flags. It starts draft and entry actions on a main-thread coroutine scope tied to the
 * view model. Each action object receives this view model and reads or writes its fields directly,
 * so those fields are shared state. Privacy starts from the saved preference, falling back to the
 * privacy_all string.
 */
package app.viewmodel

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.livejournal.LiveJournal
import app.livejournal.CommentsRepo
import app.livejournal.EntryRepo
import app.model.EntryItem
import com.gmail.lk.remie.beblogger.AppDatabase
import com.gmail.lk.remie.beblogger.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class EditorViewModel (application: Application) : AndroidViewModel(application) {
    private val viewModelJob = Job()
    /**
     * Coroutines run on the main dispatcher and are children of viewModelJob, so cancelling that
     * job in onCleared stops them all.
     */
    val scope = CoroutineScope(viewModelJob + Dispatchers.Main)


    val repository: LiveJournal = LiveJournal.getInstance(application)
    val commentRepository = CommentsRepo.getInstance(application)
    val entryApi = EntryRepo.getInstance(application)


    var isEntry = true
    val isEditMode = ObservableField<Boolean>(false)
    val htmlMode = ObservableField<Boolean>(false)
    val entryItem = MutableLiveData<EntryItem>()
    /**
     * Title and body start empty rather than null; EditEntryTask and SaveDraftAction force-unwrap
     * them.
     */
    var title = ObservableField<String>("")
    var body = ObservableField<String>("")
    var originalTitle: String? = null
    var originalBody: String? = null
    var parentCommentId: String? = null
    var editCommentId: String? = null
    /**
     * Seeded with postValue in init, so the value can still be null until the main thread handles
     * the post; actions that force-unwrap privacy would then throw.
     */
    var privacy = MutableLiveData<String>()
    val tags = ArrayList<String>()
    var draftBody = ""

    val isLoading = ObservableField<Boolean>(false)
    val isEditable = ObservableField<Boolean>(true)
    val isSaving = ObservableField<Boolean>(false)
    val isPublishing = ObservableField<Boolean>(false)
    var errorMessage = MutableLiveData<String>()
    var extraText: String? =null
    var extraData: String? =null

    init {
        // set defaults as set in shared prefs


        val prefs = PreferenceManager.getDefaultSharedPreferences(application)
        val privacy = prefs.getString(application.getString(R.string.key_publish_privacy),
            application.getString(R.string.privacy_all))
        this.privacy.postValue(privacy)
    }


    /**
     * Each launcher returns the launched Job, so a caller can join or cancel that single action.
     */
    fun loadDraft(onLoaded: AppDatabase.OnLoadListener) = scope.launch { LoadDraftAction(this@EditorViewModel, onLoaded)() }

    fun saveDraft() = scope.launch { SaveDraftAction(this@EditorViewModel)() }

    fun loadEntry(onLoaded: (newEntry: EntryItem) -> Unit) = scope.launch { LoadEntryAction(this@EditorViewModel, onLoaded)() }

    /**
     * Cancel all coroutines when the ViewModel is cleared.
     */
    override fun onCleared() {
        (viewModelJob + Dispatchers.Main).cancel()
    }
}
