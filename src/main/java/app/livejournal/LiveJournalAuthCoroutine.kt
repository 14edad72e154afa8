/*
 * Logs in to LiveJournal over XML-RPC with a challenge-response handshake and, on success, loads
 * the user's data. The password is hashed once with md5, a server challenge is fetched, and
 * md5(challenge + passwordMd5) is sent to request a long-lived session cookie. The username,
 * password hash, cookie and current time are saved to sharedPreferences before UserDataFetch runs.
 * Every failure, including having no network, is returned as Result.Failure rather than thrown.
 */
package app.livejournal

import app.model.AdHelper.isNetworkConnected
import app.model.JournalChangedEvent
import app.model.Result
import com.gmail.lk.remie.beblogger.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

suspend fun LiveJournal.auth(password: String, username: String): Result<JournalChangedEvent> = try {
    // Fails before any request is made when the device reports no connection.
    if (!application.applicationContext.isNetworkConnected()) {
        throw java.lang.Exception(application.getString(R.string.no_connection))
    }
    val methodUrl = app.config.ServerAddress.of("https://www.livejournal.com/interface/xmlrpc")
    val client = de.timroes.axmlrpc.XMLRPCClient(URL(methodUrl), 256)
    client.setTimeout(30)
    val passwordMd5 = LiveJournal.md5(password)

    // Get challenge
    val challenge: Any? = client.call("LJ.XMLRPC.getchallenge")
    if (challenge is HashMap<*, *>) {
        val challengeText = challenge["challenge"] as String
        // Only this hash, tied to the one-time challenge, is sent, not the password itself.
        val authResponse = LiveJournal.md5(challengeText + passwordMd5)
        val params = HashMap<String, String>()
        params.put("username", username)
        params.put("auth_challenge", challengeText)
        params.put("auth_response", authResponse)
        params.put("auth_method", "challenge")
        params.put("expiration", "long")
        // Get session
        val session = client.call("LJ.XMLRPC.sessiongenerate", params) ?: throw java.lang.Exception("Server return null")
        if (session is HashMap<*, *>) {
            val cookie = session["ljsession"]
            // A non-string or empty cookie counts as a failed login, and nothing is saved.
            if (cookie is String && cookie.length >= 1) {
                sharedPreferences.edit()
                    .putString("user_name", username)
                    .putString("password_md5", passwordMd5)
                    .putString("cookie", cookie)
                    .putLong("cookieTime", System.currentTimeMillis())
                    .apply()
                // Credentials are already saved at this point, so a failed user-data fetch still
                // leaves them stored.
                when(val result = withContext(Dispatchers.IO) { UserDataFetch(this@auth).fetch() }) {
                    is Result.Success -> {
                        Result.Success(result.data)
                    }

                    is Result.Failure -> {
                        Result.Failure(result.exception)
                    }

                    else -> {
                        Result.Failure(Exception(application.applicationContext.getString(R.string.undefined_exception)))
                    }
                }
            } else {
                throw java.lang.Exception("Server return empty cookie")
            }
        } else {
            throw java.lang.Exception(application.applicationContext.getString(R.string.server_return_unexpected))
        }
    } else {
        throw java.lang.Exception(application.applicationContext.getString(R.string.server_return_unexpected))
    }
} catch (e: Exception) {
    Result.Failure(e)
}
