package app.viewmodel

import app.model.Result

suspend fun UserViewModel.getUserPic() {
    val journalValue = journal.get()!!
    // Runs on the caller's dispatcher; a non-success result leaves imagePath unchanged.
    val result = repository.getUserPic(journalValue, null)

    if (result is Result.Success) {
        imagePath.set(result.data)
    }
}
