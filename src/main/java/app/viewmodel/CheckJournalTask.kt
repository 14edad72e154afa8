package app.viewmodel

import app.livejournal.checkJournal
import app.model.Result
import kotlinx.coroutines.CoroutineScope

/**
 * Checks the journal name open in [MainViewModel].
 * Calls [onSuccess] if the check succeeds, else stores the error message and passes it to [onFailure].
 */
suspend fun checkJournalTask(viewModel:MainViewModel,
                             onSuccess: () -> Unit, onFailure: (result: String?) -> Unit) {
    val journalName = viewModel.searchQuery.get()
    // A null or empty name returns without calling either callback.
    if (journalName == null || journalName == "") return
    val result = viewModel.repository.checkJournal(viewModel.searchQuery.get()!!)
    when (result) {
        is Result.Success<*> -> onSuccess()
        is Result.Failure -> {
            // Stores the message in the view model as well as passing it to the caller; assigning
            // value requires the main thread.
            viewModel.errorMessage.value = result.exception.message
            onFailure(result.exception.message)
        }
        else -> {}
    }
}

/**
 * [checkJournalTask] in the form the open-journal dialog's binding launches: a coroutine block.
 */
class CheckJournalTask(private val viewModel: MainViewModel,
                       private val onSuccess: () -> Unit,
                       private val onFailure: (result: String?) -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = checkJournalTask(viewModel, onSuccess, onFailure)
}
