/*
 * Fetches the comment being edited for the current entry and, on success, loads its body into the
 * reply text and its author name into the toast message.
 */
package app.viewmodel

import app.model.Result

class GetCommentCoroutine(
    private val viewModel: ThreadViewModel,
    private val onFinished: () -> Unit
) {

    suspend operator fun invoke() {
        // Throws if entryItem or editCommentId is null.
        when (val result = viewModel.repository.getComment(
            viewModel.entryItem.value!!.journalName,
            viewModel.entryItem.value!!.entryId,
            viewModel.editCommentId!!
        )) {
            is Result.Success -> {
                viewModel.replyText = result.data.body
                viewModel.toastMessage.set(result.data.authorName)
                // Runs only after a successful fetch; any other result skips it, so completion is
                // never signalled on failure.
                onFinished()
            }
            else -> {}
        }
    }
}
