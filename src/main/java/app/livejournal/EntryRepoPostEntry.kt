/*
 * Posts one journal entry through the XML-RPC postevent call and returns the new item's ditemid as
 * text. It starts from the common parameters that LiveJournal builds, then adds the tags,
 * security, subject and body. Any failure along the way is caught and returned as Result.Failure
 * rather than thrown, including a missing client or an unexpected response.
 */
package app.livejournal

import android.util.Log
import app.config.AppHelper
import app.model.Result
import com.gmail.lk.remie.beblogger.R

class EntryRepoPostEntry(
    private val repo: EntryRepo,
    private val body: String,
    private val tags: String?,
    private val security: String,
    private val subject: String
) {
    suspend operator fun invoke(): Result<String> = try {
        // Line breaks are kept, in the unix form that lineendings names.
        val postText = body.replace("\r\n", "\n")
        // A failed client lookup rethrows its own exception so the outer catch wraps it, and any
        // other Result kind becomes a generic error.
        val xmlRpcClient = when (val clientResult = LiveJournal.getInstance(repo.application).getClient()) {
            is Result.Success -> clientResult.data
            is Result.Failure -> throw clientResult.exception
            else -> throw Exception(repo.application.applicationContext.getString(R.string.undefined_exception))
        }
        val params = LiveJournal.getInstance(repo.application).buildCommonParams()
        // Tags go inside a nested props map under taglist, and a null or empty tag string leaves
        // props unset.
        if (tags != null && tags.isNotEmpty()) {
            params["props"] = hashMapOf(
                "taglist" to tags
            )
        }
        // The journal posted to is the user_name stored in shared preferences.
        params["usejournal"] = "${LiveJournal.getInstance(repo.application).sharedPreferences.getString("user_name", "")}"
        params["security"] = security
        // An empty subject is not sent at all.
        if (subject != "")
            params["subject"] = subject
        params["event"] = postText
        params["lineendings"] = "unix"
        params["tz"] = "guess"
        // Only the usemask security level carries an allowmask, fixed at 1.
        if (security == "usemask")
            params["allowmask"] = 1
        val postResponse = xmlRpcClient.call("LJ.XMLRPC.postevent", params)
        if (postResponse !is HashMap<*, *>)
            throw Exception(repo.application.applicationContext.getString(R.string.server_return_unexpected))
        @Suppress("UNCHECKED_CAST")
        val responseMap = postResponse as Map<String, Any>
        if (AppHelper.debugEnabled)
            Log.v("EntryRepo", "postEntry response: $postResponse")
        // Success requires a ditemid key in the response map, and its value is turned into a
        // string for the caller.
        if (!responseMap.containsKey("ditemid")) {
            throw Exception(repo.application.applicationContext.getString(R.string.server_return_unexpected))
        } else
            Result.Success("${responseMap["ditemid"]}")
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
