/*
 * Loads the editor's draft off the main thread, puts it into the editor view model and passes it
 * to the load listener; any result other than Success is dropped and the listener is not called.
 */
package app.viewmodel

import app.livejournal.DraftFetcher
import app.model.Result
import com.gmail.lk.remie.beblogger.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadDraftAction internal constructor(
    private val viewModel: EditorViewModel,
    private val callback: AppDatabase.OnLoadListener) {

    suspend operator fun invoke() {
        val result = withContext(Dispatchers.IO) { DraftFetcher(viewModel.repository).invoke() }
        when (result) {
            is Result.Success -> {
                viewModel.entryItem.setValue(result.data)
                // Privacy is copied from the draft only when the draft has an entry id.
                if (result.data.entryId != "") viewModel.privacy.value = result.data.privacy
                callback.onLoaded(result.data)
            }
        }
    }


}
