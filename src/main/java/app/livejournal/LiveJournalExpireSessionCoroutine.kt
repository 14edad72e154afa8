/*
 * Asks the server to expire the session cookie saved in sharedPreferences. It returns the raw
 * sessionexpire reply, which may be null. When no client is available or the call throws, the
 * error is printed and Unit is returned instead, so callers can tell a failure from a null reply.
 */
package app.livejournal

import app.model.Result
import com.gmail.lk.remie.beblogger.R

suspend fun LiveJournal.expireSession(): Any? {
    try {
        when(val clientResult = getClient()) {
            is Result.Success -> {
                val client = clientResult.data
                val paramsMap = buildCommonParams()
                paramsMap.put("expire", arrayOf(sharedPreferences.getString("cookie", "")))
                return client.call("LJ.XMLRPC.sessionexpire", paramsMap)
            }
            is Result.Failure -> {
                throw clientResult.exception
            }
            else -> {
                throw java.lang.Exception(application.applicationContext.getString(R.string.undefined_exception))
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return Unit
}
