package app.viewmodel

import android.app.Application
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.livejournal.MailRepo
import app.livejournal.SetMessageStateJob
import app.model.AdHelper
import app.model.MailItem
import app.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Mail screen state shared by MailActivity and its pages: the inbox list loaded through
 * MailRepo.getMail for the period in filterMode (0 month, 1 year, 2 all), selection and the
 * message opened.
 */
class MailViewModel(application: Application) : AndroidViewModel(application) {
    private val viewModelJob = Job()
    val scope = CoroutineScope(viewModelJob + Dispatchers.Main)
    val repository: MailRepo = MailRepo.getInstance(application)

    val mailItems = MutableLiveData<MutableList<MailItem>>()
    val selectedMail = MutableLiveData<MailItem>()
    /** The opened message as the message view's binding reads it. */
    @JvmField val mailItem: LiveData<MailItem> = selectedMail
    val selectionMode = MutableLiveData(false)
    /** Selection mode as the activity (clear button, Back) and its binding see it. */
    val showClear = selectionMode
    /**
     * isEnabled and showClear are the same LiveData object as selectionMode, so they always agree.
     */
    @JvmField val isEnabled: LiveData<Boolean> = selectionMode
    val refreshing = MutableLiveData(false)
    @JvmField val loading = ObservableField(false)
    /**
     * loadingState is the same object as loading, so setting either one changes both.
     */
    @JvmField val loadingState = loading
    @JvmField val idleState = ObservableField(true)
    @JvmField val loaded = ObservableField(false)
    /** No messages after a load; the archive page's binding reads it as hasItems. */
    @JvmField val empty = ObservableField(false)
    @JvmField val hasItems = empty
    val errorMessage = MutableLiveData<String>()
    var filterMode = 0

    /** The next page's lastsync; empty starts from the period in filterMode. */
    private var lastSync = ""

    fun loadMail() = scope.launch {
        // Cleared first so that an earlier error does not stay on screen during a new load.
        errorMessage.value = ""
        loading.set(true)
        idleState.set(false)
        when (val result = repository.getMail(null, lastSync, filterMode)) {
            is Result.Success -> {
                @Suppress("UNCHECKED_CAST")
                val page = result.data["mailList"] as MutableList<MailItem>
                // A missing or non-string value throws here, and then this page's items are not
                // added.
                lastSync = result.data["timeStumpIncreased"] as String
                // Appends to the current list, so pages accumulate until reloadMail resets it.
                // Assigning the value again is what notifies observers.
                mailItems.value = (mailItems.value ?: mutableListOf()).apply { addAll(page) }
            }
            is Result.Failure -> errorMessage.value = result.exception.message
            else -> {}
        }
        // These run after both success and failure, so the progress state ends either way.
        loading.set(false)
        idleState.set(true)
        loaded.set(true)
        // Computed from the whole accumulated list, not from the last page alone.
        empty.set(mailItems.value.isNullOrEmpty())
        refreshing.value = false
    }

    fun reloadMail() {
        // Both are reset before loading; otherwise the new load would continue from the old page
        // and append to the old items.
        lastSync = ""
        mailItems.value = mutableListOf()
        loadMail()
    }

    /** Sends the new state ("R": read) for the selected messages and hands back the updated ones. */
    fun filterByQid(newState: String, selected: ArrayList<MailItem>, onUpdated: (List<MailItem>) -> Unit) = scope.launch {
        when (val result = SetMessageStateJob(repository, selected).setMessageState()) {
            is Result.Success -> onUpdated(result.data)
            is Result.Failure -> errorMessage.value = result.exception.message
            else -> {}
        }
    }

    fun getMessage(callback: (MailItem) -> Unit) = scope.launch { GetMessageMailCoroutine(this@MailViewModel, callback)() }

    override fun onCleared() {
        (viewModelJob + Dispatchers.Main).cancel()
    }

    companion object {
        /** Shows a message's time ("when", Unix seconds) as its date. */
        @BindingAdapter("sequence")
        @JvmStatic
        fun bindSequence(view: TextView, sequence: Int) {
            view.text = AdHelper.formatUnixDate(sequence.toLong())
        }
    }
}
