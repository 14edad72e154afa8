package app.viewmodel

import app.model.Result

class CommentLoadContinuation(
    private val viewModel: ArticleViewModel,
    private val onComplete: () -> Unit
) {
    /**
     * Requires entryItem and lastQuery to be non-null, otherwise this throws.
     */
    suspend fun run() {
        val result = viewModel.commentRepository.getComment(
            viewModel.entryItem.value!!.journalName,
            viewModel.entryItem.value!!.entryId,
            viewModel.lastQuery!!
        )

        when (result) {
            is Result.Success -> {
                val comment = result.data
                viewModel.searchQuery = comment.body
                viewModel.commentText.set(comment.authorName)
                // Called only on success; a failure leaves search and comment text unchanged.
                onComplete()
            }
            is Result.Failure -> { /* silently ignore */ }
            else -> {}
        }
    }
}
