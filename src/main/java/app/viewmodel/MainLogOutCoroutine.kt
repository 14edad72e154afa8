package app.viewmodel

import app.livejournal.LogOutCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainViewModel.logOut() {
    val repo = repository
    // Local session data is dropped first, so the user counts as logged out even if the server
    // call fails.
    repo.sharedPreferences.edit()
        .remove("user_id")
        .remove("user_full_name")
        .remove("user_pic")
        .remove("password_md5")
        .remove("cookie")
        .remove("cookieTime")
        .apply()

    withContext(Dispatchers.IO) {
        LogOutCoroutine(repo).logOut()
    }

    // A null login result tells observers no one is logged in.
    loginResult.postValue(null)
}
