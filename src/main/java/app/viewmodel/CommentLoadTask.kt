package app.viewmodel

import app.model.Result

/**
 * Loads the comment being edited into the article view model, then runs onComplete once the fields
 * are filled.
 */
class CommentLoadTask(
    private val viewModel: ArticleViewModel,
    private val onComplete: () -> Unit
) {
    /**
     * Requires entryItem and editCommentId to be non-null, otherwise this throws.
     */
    suspend fun run() {
        val result = viewModel.commentRepository.getComment(
            viewModel.entryItem.value!!.journalName,
            viewModel.entryItem.value!!.entryId,
            viewModel.editCommentId!!
        )

        when (result) {
            is Result.Success -> {
                val comment = result.data
                // Both fields are set before onComplete runs, so the callback sees the loaded
                // comment.
                viewModel.commentBody = comment.body
                viewModel.commentText.set(comment.authorName)
                // Called only on success; a failure leaves the comment body and text unchanged.
                onComplete()
            }
            is Result.Failure -> { /* silently ignore */ }
            else -> {}
        }
    }
}
