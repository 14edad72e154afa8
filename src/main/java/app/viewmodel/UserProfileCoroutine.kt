/*
 * Loads the profile HTML for the current journal on the IO dispatcher and posts either the HTML or
 * the failure message.
 */
package app.viewmodel

import app.livejournal.ProfileLoader
import app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserViewModel.getProfile(isOwnProfile: Boolean) {
    // For the user's own profile, isSaving is true and isBusy false; otherwise it is the reverse.
    isBusy.set(!isOwnProfile)
    isSaving.set(isOwnProfile)

    val journalValue = journal.get()!!
    val result = withContext(Dispatchers.IO) {
        ProfileLoader(journalValue)()
    }

    if (result is Result.Success) {
        profileHtml.postValue(result.data)
    } else if (result is Result.Failure) {
        profileError.postValue(result.exception.message)
    }
}
