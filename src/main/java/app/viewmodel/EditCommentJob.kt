package app.viewmodel

import app.model.Result

class EditCommentJob(
    private val viewModel: ArticleViewModel,
    private val onSuccess: (success: String) -> Unit,
    private val onFailure: () -> Unit
) {
    suspend fun run() {

        // Requires entryItem, editCommentId and commentSubject to be set beforehand; any null throws
        // here.
        val result = viewModel.commentRepository.editComment(
            viewModel.entryItem.value!!.journalName,
            viewModel.editCommentId!!,
            viewModel.commentSubject.get()!!,
            viewModel.commentBody
        )

        when (result) {
            is Result.Success -> {
                // On success the edit state is cleared and isEditMode reset so the next edit starts
                // clean.
                viewModel.commentSubject.set("")
                viewModel.commentBody = ""
                viewModel.parentCommentId = null
                viewModel.editCommentId = null
                viewModel.isEditMode.set(false)

                onSuccess(result.data)
            }

            is Result.Failure -> {
                // Failure keeps the draft fields so the user can retry the edit.
                viewModel.errorMessage.postValue(result.exception.message)
                onFailure()
            }
            else -> {}
        }
    }
}
