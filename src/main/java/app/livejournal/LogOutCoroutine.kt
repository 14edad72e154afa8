/*
 * Expires the LiveJournal session on the IO dispatcher, then always returns true.
 */
package app.livejournal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LogOutCoroutine(private val repo: LiveJournal) {

    suspend fun logOut(): Boolean {
        withContext(Dispatchers.IO) {
            repo.expireSession()
        }
        return true
    }

}
