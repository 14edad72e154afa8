package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.config.AppHelper
import app.livejournal.EntryRepo
import app.livejournal.LiveJournal
import app.livejournal.LiveJournalAuthCoroutine
import app.model.EntryItem
import app.model.FriendGroup
import app.model.JournalChangedEvent
import app.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val job = Job()
    /**
     * Scope tied to job so that cancelling job in onCleared stops every coroutine launched here;
     * work runs on the main thread unless moved with withContext.
     */
    private val viewModelScope = CoroutineScope(job + Dispatchers.Main)

    private val repository: LiveJournal = LiveJournal.getInstance(application)
    private val store: EntryRepo = EntryRepo.getInstance(application)

    override fun onCleared() {
        (job + Dispatchers.Main).cancel()
    }

    val loginResult: MutableLiveData<JournalChangedEvent> = MutableLiveData()
    var loading: ObservableField<Boolean> = ObservableField(true)
    /**
     * Shares the repository's LiveData object, so group updates posted by the repository reach
     * observers directly.
     */
    val entries: MutableLiveData<List<FriendGroup>> = repository.groupsLiveData
    var searchQuery: ObservableField<String> = ObservableField("")
    var currentUser: MutableLiveData<EntryItem> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData(null)

    fun onActivityReady() {
        if (AppHelper.debugEnabled)
            Log.v("MainViewModel", "activityReady")

        viewModelScope.launch {
            CheckAuthCoroutine(this@MainViewModel)
        }
    }

    fun startAuth(
        login: String,
        password: String,
        onSuccess: (result: JournalChangedEvent) -> Unit,
        onFail: (message: String?) -> Unit,
    ) = viewModelScope.launch {
        // The auth call runs on the IO dispatcher; the result is handled back on the main thread,
        // where setting LiveData values directly is allowed.
        when (val result = withContext(Dispatchers.IO) {
            LiveJournalAuthCoroutine(repository, password, login)
        }) {
            is Result.Success -> {
                val successResult = result.data

                // Published before the friends load starts and before onSuccess runs, so observers
                // see the login event first.
                loginResult.value = successResult

                // Launched as a separate coroutine, so onSuccess runs without waiting for the
                // friends load.
                viewModelScope.launch {
                    MainFriendsCoroutine(this@MainViewModel)
                }

                onSuccess(successResult)
            }

            is Result.Failure -> {
                // The failure is exposed both through errorMessage and through the callback; the
                // message may be null.
                errorMessage.value = result.exception.message
                onFail(result.exception.message)
            }
        }
    }
}
