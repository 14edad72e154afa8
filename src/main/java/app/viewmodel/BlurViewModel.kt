/*
 * Holds a search query, a load flag and the favorites list for a screen. The favorites list is
 * read from the shared LiveJournal instance's favorites DAO once, when the view model is built.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.livejournal.LiveJournal
import app.model.EntryItem

class BlurViewModel(application: Application) : AndroidViewModel(application) {
    var isLoaded = false
    private val repository: LiveJournal = LiveJournal.getInstance(application)
    var searchQuery = MutableLiveData<String>()

    var favorites: LiveData<MutableList<EntryItem>>?

    init {
        val dao = repository.database.getFavoritesDao()
        favorites = dao.getAllFAsc()
    }


}
