/*
 * Sends the current friend state and journal name to the repository's friend-list operation and
 * stores the state it returns.
 */
package app.viewmodel

import app.model.Result
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Updates the friend list for the current journal and stores the returned friend state
 */
fun userFriendListOperation(viewModel: UserViewModel) = viewModel.viewModelScope.launch {
    val repository = viewModel.repository
    val journalName = viewModel.journal.get()!!
    // Throws if the journal or friend state is still null, before any request is made.
    val isFriend = viewModel.isFriend.value!!

    // The repository call runs on the IO dispatcher, off the main thread.
    val result = withContext(Dispatchers.IO) {
        repository.operateFriendList(isFriend, journalName)
    }

    when (result) {
        is Result.Success -> { viewModel.isFriend.postValue(result.data) }
        is Result.Failure -> { }
        else -> {}
    }
}
