/*
 * Holds the state of a tag's entry list for TagLoader: the scope it runs on, the repository, the
 * journal and tag, the accumulated entries and the paging offset.
 */
package app.viewmodel

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.livejournal.LiveJournal
import app.model.EntryItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class TagViewModel(application: Application) : AndroidViewModel(application) {
    private val job = SupervisorJob()
    val scope = CoroutineScope(job + Dispatchers.Main)
    val repository: LiveJournal = LiveJournal.getInstance(application)

    var entries = MutableLiveData<MutableList<EntryItem>>()
    val journal = ObservableField<String>("")
    val tag = ObservableField<String>("")
    val loadingState = ObservableField<Boolean>(false)
    var errorMessage = MutableLiveData<String>()

    /**
     * skip is the offset for the next fetch, taken from each success; endReached is set once a
     * fetch reports no more data.
     */
    var skip = 0
    var isLoading = false
    var endReached = false

    override fun onCleared() {
        (job + Dispatchers.Main).cancel()
    }
}
