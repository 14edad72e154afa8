/*
 * Fetches the user's LiveJournal inbox through the XML-RPC method LJ.XMLRPC.getinbox and turns
 * each returned item into a MailItem. getMail gets a client and the common parameters from the
 * LiveJournal singleton, then adds a sync start time, a page size and an optional type filter. It
 * walks the response map and returns a Result: Success carries the list and the next sync
 * timestamp, DataEnd means nothing came back, and Failure wraps any thrown exception. Fetching a
 * single message and changing message state are handed to separate job classes that receive this
 * repository.
 */
package app.livejournal

import android.app.Application
import android.util.Log
import app.config.AppHelper
import app.model.MailItem
import app.model.Result
import app.model.SingletonHolder
import com.gmail.lk.remie.beblogger.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class MailRepo internal constructor(val application: Application) {

    /**
     * lastSync is a seconds timestamp sent as text. The outer catch turns every exception into
     * Failure, including cast errors from a response with an unexpected shape.
     */
    suspend fun getMail(types: Array<Int>?, lastSync: String?, checkedPeriod: Int): Result<HashMap<String, Any>> {
        try{
            if (AppHelper.debugEnabled) {
                Log.v("MailRepo", "getMail lastSync: $lastSync, checkedPeriod: $checkedPeriod")
            }
            return withContext(Dispatchers.IO){
                // A Failure's own exception is rethrown so that it reaches the outer catch, and
                // any other Result variant becomes a generic exception with a localized message.
                val client = when (val clientResult = LiveJournal.getInstance(application).getClient()) {
                    is Result.Success -> clientResult.data
                    is Result.Failure -> throw clientResult.exception
                    else -> throw Exception(application.applicationContext.getString(R.string.undefined_exception))
                }
                val parameters = LiveJournal.getInstance(application).buildCommonParams()
                // A null or empty lastSync derives a start time from checkedPeriod. Any other value
                // is sent as given.
                if (!lastSync.isNullOrEmpty()) {
                    parameters["lastsync"] = lastSync
                } else {
                    // Dividing epoch milliseconds by 1000 gives Unix seconds, which is the unit
                    // lastsync is sent in.
                    val currentTime = Calendar.getInstance().time.time / 1000
                    // 0: last 30 days, 1: last year, otherwise from the beginning
                    val dateTimePeriodCriteria = when (checkedPeriod) {
                        // For example, currentTime 1,700,000,000 minus 2,592,000 seconds gives
                        // 1,697,408,000.
                        0 -> currentTime - (30 * 24 * 60 * 60)
                        1 -> currentTime - (365 * 24 * 60 * 60)
                        // A value of 1, one second after the epoch, asks for everything.
                        2 -> 1
                        else -> 1
                    }
                    parameters["lastsync"] =
                        dateTimePeriodCriteria.toString()
                }
                // The server returns at most 100 items per call.
                parameters["itemshow"] = 100
                parameters["extended"] = true
                if (types != null) {
                    parameters["gettype"] = types
                }
                val response = client.call("LJ.XMLRPC.getinbox", parameters)
                // Only a map response is parsed, and anything else fails with
                // server_return_unexpected.
                if (response !is HashMap<*, *>) {
                    throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
                } else {
                    if (AppHelper.debugEnabled) {
                        Log.v("MailRepo", "getMail response: $response")
                    }
                    // If items is missing or has another type, the cast throws, and the call
                    // returns Failure.
                    val items = response["items"] as Array<Any?>
                    val mailList = ArrayList<MailItem>()
                    items.forEach {
                        if (AppHelper.debugEnabled) {
                            Log.v("MailRepo", "getMail item: $it")
                        }
                        val item = it as HashMap<String, Any?>
                        if (AppHelper.debugEnabled) {
                            Log.v("MailRepo", "getMail item: $it")
                        }
                        val mailItem = MailItem((item["qid"] as Int))
                        // The qid, state, type and when fields are read without containsKey
                        // checks. Upper-casing with an English locale keeps status strings
                        // independent of the device locale.
                        mailItem.status = (item["state"] as String).uppercase(Locale.ENGLISH)
                        mailItem.type = (item["type"] as Int)
                        mailItem.date = item["when"] as Int
                        if (item.containsKey("picture")) {
                            mailItem.avatarUrl = item["picture"] as String
                        }
                        // Items without poster_identity_type take their name from from, or their
                        // target from to. Items with it take the decoded display name instead.
                        if (!item.containsKey("poster_identity_type")) {
                            if (item.containsKey("from")) {
                                mailItem.name = item["from"] as String
                            } else if (item.containsKey("to")) {
                                mailItem.target = item["to"] as String
                            }
                        } else {
                            // Prefixing with an empty string turns the decoded value into text,
                            // and a null value becomes the string "null".
                            mailItem.name = "" + decodeField(item["poster_identity_display"])
                        }
                        if (item.containsKey("subject")) {
                            mailItem.subtitle = "" + decodeField(item["subject"])
                        }
                        if (item.containsKey("entry_subject")) {
                            mailItem.articleTitle = "" + decodeField(item["entry_subject"])
                        }
                        if (item.containsKey("visibility")) {
                            mailItem.visibility = item["visibility"] as String
                        }
                        if (item.containsKey("poster")) {
                            mailItem.poster = item["poster"] as String
                        }
                        if (item.containsKey("poster_userpic_url")) {
                            // When both picture and poster_userpic_url are present, the later
                            // poster_userpic_url wins.
                            mailItem.avatarUrl = item["poster_userpic_url"] as String
                        }
                        if (item.containsKey("visibility")) {
                            mailItem.visibility = (item["visibility"] as String)
                        }
                        if (item.containsKey("action")) {
                            mailItem.action = (item["action"] as String)
                        }
                        if (item.containsKey("journal")) {
                            mailItem.journalName = (item["journal"] as String)
                        }
                        mailList.add(mailItem)
                    }
                    return@withContext if (mailList.isNotEmpty()){
                        // The last item's date plus one becomes the next lastSync. For example,
                        // date 1,700,000,000 gives "1700000001", so that item is not fetched
                        // again.
                        Result.Success(
                            hashMapOf<String, Any>(
                                "timeStumpIncreased" to ((mailList[mailList.size - 1].date + 1).toString()),
                                "mailList" to mailList
                            )
                        )
                    } else {
                        Result.DataEnd(null)
                    }
                }
            }
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    // Decodes a UTF-8 byte array; on failure the raw value is returned
    private fun decodeField(value: Any?): Any? {
        return try {
            // A value that is not a ByteArray, such as a String or null, fails the cast and passes
            // through unchanged.
            String(value as ByteArray, Charsets.UTF_8)
        } catch (e: Exception) {
            if (AppHelper.debugEnabled) {
                e.printStackTrace()
            }
            value
        }
    }

    /**
     * A GetMailMessageCoroutine is built with this repository and invoked at once, and its return
     * value is returned unchanged.
     */
    suspend fun getMailMessage(item: MailItem, types: Array<Int>?) = GetMailMessageCoroutine(this, item, types)()

    /**
     * Nothing is caught here, so exceptions from the job reach the caller. Unlike getMail, the
     * call returns no Result.
     */
    suspend fun setMessageState(messages: ArrayList<MailItem>) {
        if (AppHelper.debugEnabled) {
            Log.v("MailRepo", "setMessageState qidArray: $messages")
        }
        withContext(Dispatchers.IO){
            // The request runs on the IO dispatcher, and this call returns once it completes.
            SetMessageStateJob(this@MailRepo, messages).setMessageState()
        }
    }

    /**
     * The companion inherits instance handling from SingletonHolder and uses the constructor
     * reference as its factory.
     */
    companion object : SingletonHolder<MailRepo, Application>(::MailRepo)
}
