/*
 * Fetches the inbox page that starts at a message's date and fills in that message's text, subject
 * and dtalkid from the item that shares its qid. invoke gets the client from LiveJournal, adds
 * inbox parameters to the common ones, calls LJ.XMLRPC.getinbox and scans the returned items. Each
 * match updates the passed MailItem in place, is reported to owner.setMessageState and is then
 * marked "R". decodeBytes turns the raw byte fields into text, and every exception, including
 * client failures and bad response shapes, is returned as Result.Failure.
 */
package app.livejournal

import android.util.Log
import app.config.AppHelper
import app.model.MailItem
import app.model.Result
import com.gmail.lk.remie.beblogger.R

internal class GetMailMessageCoroutine(
    private val owner: MailRepo,
    private val message: MailItem,
    private val getTypes: Array<Int>?,
) {
    companion object {
        private const val TAG = "MailRepo"
    }

    suspend operator fun invoke(): Result<MailItem> {
        try {
            // A Failure from getClient is rethrown so the outer catch wraps it; any other result
            // type becomes a localized undefined-exception error.
            val client = when (val clientResult = LiveJournal.getInstance(owner.application).getClient()) {
                is Result.Success -> clientResult.data
                is Result.Failure -> throw clientResult.exception
                else -> throw Exception(
                    owner.application.applicationContext.getString(R.string.undefined_exception)
                )
            }
            val params = LiveJournal.getInstance(owner.application).buildCommonParams()
            // The message's own date is sent as lastsync, with at most 100 items per call and
            // extended data requested; gettype is left out when getTypes is null.
            params["lastsync"] = message.date
            params["itemshow"] = 100
            params["extended"] = true
            getTypes?.let {
                params["gettype"] = it
            }
            val responseMap = client.call("LJ.XMLRPC.getinbox", params) ?: throw Exception(
                owner.application.applicationContext.getString(R.string.server_return_unexpected)
            )
            if (responseMap is HashMap<*, *>) {
                if (AppHelper.debugEnabled) Log.v(TAG, "getMailMessage response: $responseMap")
                // A missing items key, or a value that is not an array, fails the cast and ends as
                // Result.Failure.
                for (item in responseMap["items"] as Array<*>) {
                    if (AppHelper.debugEnabled) Log.v(
                        TAG,
                        "getMailMessage item: $item"
                    )
                    val itemMap = item as HashMap<*, *>
                    // Only items whose qid equals message.qid change it. Other items in the page
                    // are ignored. If none match, message is returned unchanged.
                    if (itemMap["qid"] == message.qid) {
                        if (itemMap.containsKey("body")) {
                            message.details = decodeBytes(itemMap["body"])
                        }
                        // extended.body is applied after the top-level body, so it wins when both
                        // are present.
                        if (itemMap.containsKey("extended")) {
                            val extended = itemMap["extended"] as HashMap<*, *>
                            if (extended.containsKey("body")) {
                                message.details = decodeBytes(extended["body"])
                            }
                            if (extended.containsKey("subject_raw")) {
                                message.subtitle = decodeBytes(extended["subject_raw"])
                            }
                            if (extended.containsKey("dtalkid")) {
                                // A dtalkid that is not an Int throws, and the whole call fails.
                                message.dTalkId = extended["dtalkid"] as Int
                            }
                        }
                        // setMessageState runs before status is set to R, so it sees the message's
                        // previous status; if several items match, both steps repeat and the last
                        // match's fields remain.
                        owner.setMessageState(arrayListOf(message))
                        message.status = "R"
                    }
                }
            } else {
                throw Exception(
                    owner.application.applicationContext.getString(
                        R.string.server_return_unexpected
                    )
                )
            }
            return Result.Success(message)
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    // Byte arrays become UTF-8 text; any other value keeps its string form
    private fun decodeBytes(value: Any?): String {
        // A null value yields the text null and a String passes through unchanged; a failed cast
        // is logged only when AppHelper.debugEnabled is set.
        var decoded = value
        try {
            decoded = String(value as ByteArray, Charsets.UTF_8)
        } catch (e: Exception) {
            if (AppHelper.debugEnabled) e.printStackTrace()
        }
        return "$decoded"
    }
}
