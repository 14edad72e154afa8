/*
 * Marks a batch of mail items as read on the server with one XML-RPC call and copies the server's
 * verdict for each item back onto it. It collects each message's qid, gets the client from
 * LiveJournal, and sends "LJ.XMLRPC.setmessageread" with the common params plus the qid array. It
 * then walks the result array. Every failure, including an unexpected response shape or a bad
 * cast, is returned as Result.Failure rather than thrown.
 */
package app.livejournal

import android.util.Log
import app.config.AppHelper
import app.model.MailItem
import app.model.Result
import com.gmail.lk.remie.beblogger.R

class SetMessageStateJob(private val repo: MailRepo, private val messages: ArrayList<MailItem>) {
    suspend fun setMessageState(): Result<ArrayList<MailItem>> {
        try {
            val qidArray = arrayListOf<Int>()
            messages.forEach { message ->
                qidArray.add(message.qid)
            }
            val getClientResult = LiveJournal.getInstance(repo.application).getClient()
            // Any Result that is neither Success nor Failure is turned into an exception with a
            // localised message.
            val client: de.timroes.axmlrpc.XMLRPCClient = when (getClientResult) {
                is Result.Success -> {
                    getClientResult.data
                }
                is Result.Failure -> {
                    throw getClientResult.exception
                }
                else-> {
                    throw Exception(repo.application.applicationContext.getString(R.string.undefined_exception))
                }
            }
            val params = LiveJournal.getInstance(repo.application).buildCommonParams()
            // The qids are sent as an Object array so the client serialises them as an XML-RPC
            // array.
            params["qid"] = qidArray.toArray()
            val response = client.call("LJ.XMLRPC.setmessageread", params)
            if (response !is HashMap<*, *>) {
                throw Exception(repo.application.applicationContext.getString(R.string.server_return_unexpected))
            }
            if (AppHelper.debugEnabled) {
                Log.v("MailRepo", "setMessageState response: $response")
            }
            @Suppress("unchecked_cast") val resultResponse = response["result"] as Array<Any?>
            resultResponse.forEach { reply ->
                @Suppress("unchecked_cast") val resultMap = reply as HashMap<String, Any?>
                // Only the exact reply "set read" yields "R"; any other or missing value yields
                // "N". Replies are matched to messages by qid. Replies with unknown qids are
                // ignored, and messages without a reply keep their old status.
                val status = if(resultMap["result"] == "set read") "R" else "N"
                val message = messages.firstOrNull { it.qid == resultMap["qid"] }
                message?.status = status
            }
            // Returns the same list that was passed in, now updated in place.
            return Result.Success(messages)
        } catch (exception: Exception) {
            return Result.Failure(exception)
        }
    }
}
