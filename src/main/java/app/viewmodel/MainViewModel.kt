/*
 * Holds the account state for the main screen. It checks a saved session or logs in, publishes the
 * resulting JournalChangedEvent through loginResult and account, and hands entry actions to helper
 * functions. All coroutines run in a private scope on the main dispatcher under one Job, and
 * onCleared cancels that Job. After each successful login or auth check, getFriends is launched in
 * the same scope. Failures from login and the auth check go to errorMessage.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.config.AppHelper
import app.livejournal.EntryRepo
import app.livejournal.LiveJournal
import app.livejournal.UserDataFetch
import app.livejournal.auth
import app.model.EntryItem
import app.model.FriendGroup
import app.model.JournalChangedEvent
import app.model.Result
import com.gmail.lk.remie.beblogger.AppDatabase
import com.appodeal.ads.Appodeal
import com.gmail.lk.remie.beblogger.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// in Android:
// there is a special class for UI components = AndroidViewModel
// it protects data from config changes and has context internally
// it is preferred way for long-running jobs
class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Parent of every coroutine started through viewModelScope, so cancelling it in onCleared
     * stops them all.
     */
    private val job = Job()
    private val viewModelScope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Read-only access to the private scope for code outside the class.
     */
    val scope: CoroutineScope get() = viewModelScope

    val repository: LiveJournal = LiveJournal.getInstance(application)
    val store: EntryRepo = EntryRepo.getInstance(application)

    override fun onCleared() {
        (job + Dispatchers.Main).cancel()
    }

    /**
     * Holds null when checkAuth finds no session, otherwise the event from a login or a user-data
     * fetch.
     */
    val loginResult: MutableLiveData<JournalChangedEvent> = MutableLiveData()
    /** The logged-in account as the navigation header binding reads it. */
    @JvmField val account: LiveData<JournalChangedEvent> = loginResult
    var loading: ObservableField<Boolean> = ObservableField(true)
    val groups: MutableLiveData<MutableList<FriendGroup>> = repository.groupsLiveData
    var searchQuery: ObservableField<String> = ObservableField("")
    var currentUser: MutableLiveData<EntryItem> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData(null)
    val nativeAd: MutableLiveData<EntryItem> = MutableLiveData()

    /**
     * The !! throws if the save listener reports null data.
     */
    fun addToFavorites(entry: EntryItem, onSaved: (EntryItem) -> Unit) = mainFavoriteOperation(this, entry, object : AppDatabase.OnSaveListener {
        override fun onSaved(data: EntryItem?) = onSaved(data!!)
    })

    /**
     * deleteEntryTask runs inside viewModelScope, so it is cancelled with the view model.
     */
    fun deleteEntry(entry: EntryItem, onSuccess: () -> Unit) = viewModelScope.launch { deleteEntryTask(this@MainViewModel, entry, onSuccess) }

    fun repostEntry(entry: EntryItem, onDone: () -> Unit) = mainRepostOperation(this, entry, onDone)

    /**
     * The consent questions are settled: the ad service gets the answer, which counts as given only
     * for EU users who agreed.
     */
    fun startAppODealInit() {
        val app = getApplication<Application>()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        Appodeal.updateConsent(prefs.getBoolean(app.getString(R.string.location_eu), false)
                && prefs.getBoolean(app.getString(R.string.gdpr_granted), false))
    }

    fun onActivityReady() {
        if (AppHelper.debugEnabled)
            Log.v("MainViewModel", "activityReady")

        // checkAuth launches its own coroutine, so this outer launch returns almost at once.
        viewModelScope.launch {
            checkAuth()
        }
    }

    fun logIn(
        login: String,
        password: String,
        onSuccess: (result: JournalChangedEvent) -> Unit,
        onFail: (message: String?) -> Unit,
    ) = viewModelScope.launch {
        when (val result = withContext(Dispatchers.IO) {
            // repository.auth takes the password before the login.
            repository.auth(password, login)
        }) {
            is Result.Success -> {
                val successResult = result.data

                // Set with value rather than postValue because this code is back on the main
                // dispatcher.
                loginResult.value = successResult

                // getFriends runs in a separate child coroutine, so onSuccess is called without
                // waiting for it.
                viewModelScope.launch {
                    getFriends()
                }

                onSuccess(successResult)
            }

            is Result.Failure -> {
                errorMessage.value = result.exception.message
                onFail(result.exception.message)
            }
            else -> {}
        }
    }

	fun checkAuth() {
		viewModelScope.launch {
			if (AppHelper.debugEnabled) Log.v("MainViewModel", "checkAuth")
			// A null result means no saved session, and then the fetch is skipped.
			val auth = repository.checkAuth()
			if(auth == null) {
				loginResult.value = null
			} else {
				val result: Result<JournalChangedEvent> =
					withContext(Dispatchers.IO) {UserDataFetch(repository).fetch()}
				when (result) {
					is Result.Success -> {
						loginResult.value = result.data
						viewModelScope.launch {
							getFriends()
						}
					}
					is Result.Failure -> {
						errorMessage.value = (result.exception.message)
					}
					else -> {}
				}
			}
		}
	}
}
