/*
 * Tests whether a journal can be read with the current session by asking getevents for a single
 * item, with tags, props and extra info turned off. Any non-null reply counts as success and its
 * content is discarded. A null reply, a client error or any thrown exception becomes
 * Result.Failure.
 */
package app.livejournal

import app.model.Result
import com.gmail.lk.remie.beblogger.R

suspend fun LiveJournal.checkJournal(journalName: String): Result<Nothing?> = try {
    when(val clientResult = getClient()) {
        is Result.Success -> {
            val client = clientResult.data
            val paramsMap = buildCommonParams()
            paramsMap.put("itemshow", 1)
            paramsMap.put("trim_widgets", 10)
            paramsMap.put("notags", true)
            paramsMap.put("noprops", true)
            paramsMap.put("usejournal", journalName)
            paramsMap.put("get_users_info", false)
            paramsMap.put("parseljtags", false)
            paramsMap.put("get_video_ids", false)
            client.call("LJ.XMLRPC.getevents", paramsMap) ?: throw java.lang.Exception(application.applicationContext.getString(R.string.server_return_unexpected))

            Result.Success(null)
        }
        is Result.Failure -> {
            throw clientResult.exception
        }
        else -> {
            throw java.lang.Exception(application.applicationContext.getString(R.string.undefined_exception))
        }
    }
} catch (e: java.lang.Exception) {
    Result.Failure(e)
}
