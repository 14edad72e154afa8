package app.viewmodel

import app.model.EntryItem
import app.model.Result

/**
 * Delete post. Calls [onSuccess] when the deletion succeeds.
 */
suspend fun deleteEntryTask(viewModel:MainViewModel, entry: EntryItem, onSuccess: () -> Unit) {
    // Deletion is an edit with an empty subject and an empty event: the line break passes the
    // empty-body check and is stripped, so "event" goes out empty.
    val result = viewModel.store.editEntry(
        itemId = entry.entryInternalId,
        subject = "",
        body = "\n",
        privacy = null,
        tags = null
    )
    // Failure only stores the message; onSuccess is skipped and nothing else is signalled.
    when (result) {
        is Result.Success<*> -> onSuccess()
        is Result.Failure -> viewModel.errorMessage.value = result.exception.message
        else -> {}
    }
}
