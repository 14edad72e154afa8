/*
 * Exposes the LiveJournal repository's friends and friend-of lists as LiveData, along with a
 * search query and two counts. loadFriends is a suspend function, so the caller supplies the
 * coroutine. The scope created here is cancelled in onCleared.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.livejournal.LiveJournal
import app.model.Contact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class FriendListViewModel (application: Application) : AndroidViewModel(application) {
    private val viewModelJob = Job()
    val scope = CoroutineScope(viewModelJob + Dispatchers.Main)


    val repository: LiveJournal = LiveJournal.getInstance(application)
    var searchQuery = MutableLiveData<String>()

    var friends: MutableLiveData<MutableList<Contact>> = repository.getFriendsLiveData()
    var requests: MutableLiveData<MutableList<Contact>>  = repository.friendOfsLiveData

    /**
     * Both counts start at zero and are not derived from the lists anywhere in this class.
     */
    val friendCount = MutableLiveData(0)
    val requestCount = MutableLiveData(0)

    /**
     * Must be called from a coroutine, for example one started with scope.launch.
     */
    suspend fun loadFriends() = FriendListLoadAction(this)()




    /**
     * Cancel all coroutines when the ViewModel is cleared.
     */
    override fun onCleared() {
        (viewModelJob + Dispatchers.Main).cancel()
    }



}
