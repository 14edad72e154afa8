package app.viewmodel

import app.livejournal.DraftFetcher
import app.model.Result
import com.gmail.lk.remie.beblogger.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadEntryAction internal constructor(
    private val viewModel: EditorViewModel,
    private val callback: AppDatabase.OnLoadListener) {

    suspend operator fun invoke() {
        val repo = viewModel.repository
        // The draft is fetched on the IO dispatcher, then applied back on the caller's context,
        // which setValue requires to be main.
        val item = withContext(Dispatchers.IO) { DraftFetcher(repo).invoke() }
        // On failure nothing is updated and the listener is never called.
        when (item) {
            is Result.Success -> {
                viewModel.entryItem.setValue(item.data)
                if (item.data.entryId != "") viewModel.privacy.value = item.data.privacy
                callback.onLoaded(item.data)
            }
        }
    }


}
