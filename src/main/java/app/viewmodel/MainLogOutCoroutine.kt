package app.viewmodel

import app.livejournal.LogOutCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainViewModel.logOut() {
    val repo = repository
    // The server expires the session while the cookie still names it; expireSession catches its
    // own failures, so the local session data is dropped and the user logged out either way.
    withContext(Dispatchers.IO) {
        LogOutCoroutine(repo).logOut()
    }

    repo.sharedPreferences.edit()
        .remove("user_id")
        .remove("user_full_name")
        .remove("user_pic")
        .remove("password_md5")
        .remove("cookie")
        .remove("cookieTime")
        .apply()

    // A null login result tells observers no one is logged in.
    loginResult.postValue(null)
}
