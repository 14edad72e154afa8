/*
 * Fetches one page of the homepage rating over the Requests RPC client and turns each rating entry
 * into an EntryItem, marking favorites and friends through the owning LiveJournal object. load
 * runs the whole path inside one try block: connectivity check, request build, JSON parsing and
 * body trimming. It then wraps the entries together with the next page number and the session id
 * used. A caller can pass that sessionId and page back in to fetch the following page.
 */
package app.livejournal

import android.util.Log
import app.config.AppHelper
import app.model.EntryItem
import app.model.Result
import app.model.AdHelper.isNetworkConnected
import com.gmail.lk.remie.beblogger.R
import lj.rpc.client.Requests
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Loads one page of the rating list and maps each entry to an EntryItem; every failure, including
 * no connection, comes back as Result.Failure instead of being thrown.
 */
class TopEntriesLoader(private val owner: LiveJournal, private val sessionId: Int?, private val page: Int) {

    suspend fun load(): Result<HashMap<String, Any>> {
        return try {
            if (!owner.application.applicationContext.isNetworkConnected())
                throw Exception(owner.application.applicationContext.getString(R.string.no_connection))
            val entryList = ArrayList<EntryItem>()
            // With no session yet, a random six-digit id is drawn. The request id is that id's
            // digits followed by the page's digits, so session 123456 on page 2 gives 1234562.
            val performSessionId = sessionId ?: (100000..999999).random()
            val performReqId: Int = ("" + performSessionId + page).toInt()
            val req = Requests(performReqId)
            req.putParam("page", page)
            req.addParam("country", owner.sharedPreferences.getString(owner.application.applicationContext.resources.getString(R.string.key_country), "cyr")!!)
            req.addParam("pagesize", owner.sharedPreferences.getString(owner.application.applicationContext.resources.getString(R.string.key_list_size), "20")!!)
            req.addParam("user", "" + owner.sharedPreferences.getString("user_name", ""))
            req.method = "homepage.get_rating"
            var respObj = req.build()
            Log.v("LiveJournal", "getTOPEntries response: ")
            // A response that is not a JSONObject is turned into a failure with a readable message
            // rather than a cast error.
            if (respObj !is JSONObject) {
                throw Exception(owner.application.applicationContext.getString(R.string.server_return_unexpected))
            }
            val ratingArray: JSONArray = respObj.getJSONArray("rating")
            for (i in 0 until ratingArray.length()) {
                val ratingItem = ratingArray.getJSONObject(i)
                val ljuserObject: JSONObject = ratingItem.getJSONArray("ljuser").getJSONObject(0)
                var entryUserPic = ratingItem["userpic"]
                val subject = ("" + ratingItem["subject"]).trim()
                // A missing userpic reads back as the text null. In that case the first poster's
                // userpic is tried, and an empty string is used if the poster array, its first
                // element or its userpic is absent.
                if (entryUserPic.toString() == "null") {
                    try {
                        entryUserPic = ratingItem.getJSONArray("poster").getJSONObject(0)["userpic"]
                    } catch (ex: JSONException) {
                        if (AppHelper.debugEnabled) ex.printStackTrace()
                        entryUserPic = ""
                    }
                }
                var body: String = ratingItem["body"].toString()
                // Line breaks become <br /> tags first, then any CR or LF characters left after
                // trimming are stripped, so the preview stays on one line.
                body = body.replace("\r\n", "<br />")
                body = body.replace("\n", "<br />")
                body = body.trim().replace("[\\r\\n]".toRegex(), "")
                body = body.replace("(<br>)+".toRegex(), "").trim()
                // Long bodies are cut to 300 characters and, unless character 300 is already a
                // space, backed up to the last space before " ..." is appended. A 400-character
                // body with a word spanning position 300 therefore ends at the space before that
                // word.
                if (body.length > 300) {
                    val desiredLength = 300
                    body = body.substring(0, desiredLength)
                    // cut back to the last word boundary
                    if (body.contains(" ") && body[desiredLength - 1] != ' ') body = body.substring(0, body.lastIndexOf(" "))
                    body = "$body ..."
                }
                val entryCommentCount: String = "" + ratingItem["reply_count"]
                val entryObject = EntryItem("" + ratingItem["post_id"])
                entryObject.journalName = "" + ljuserObject["journal"]
                entryObject.userImage = "" + entryUserPic
                entryObject.title = "" + subject
                entryObject.unixTime = "" + ratingItem["timestamp"]
                entryObject.shortContent = "" + body
                entryObject.commentsCount = "" + entryCommentCount
                entryObject.entryURL = "" + ratingItem["post_url"]
                // The image is kept only when image_size holds the string 3; otherwise the field
                // is empty.
                entryObject.entryImage = "" + if (ratingItem["image_size"] == "3") ratingItem["image_url"] else ""
                entryObject.isSecure = false
                entryObject.isFavorite = owner.isFavorite(entryObject)
                // An entry counts as a friend's when the journal name matches the user name of a
                // loaded friend.
                if (owner.getFriendsLiveData().value?.any { it.userName == entryObject.journalName } == true) {
                    entryObject.isFriend = true
                }
                entryList.add(entryObject)
            }
            val resultMap = HashMap<String, Any>()
            // page is advanced by one and the session id is returned, so a call for the next page
            // can build its request id from the same prefix.
            resultMap["page"] = page + 1
            resultMap["entryList"] = entryList
            resultMap["sessionId"] = performSessionId

            // An empty page yields DataEnd instead of Success with an empty list.
            if (entryList.size > 0) {
                Result.Success(resultMap)
            } else {
                Result.DataEnd(null)
            }
        } catch (ex: Exception) {
            AppHelper.log("TopEntriesLoader", "load: $ex")
            Result.Failure(ex)
        }
    }
}
