/*
 * Deletes one comment through the LJ.XMLRPC.deletecomments call. It takes the XML-RPC client from
 * the LiveJournal singleton and adds journal and a numeric dtalkid to the common parameters. It
 * succeeds only when the reply map's status is "OK". Every exception, including a client failure,
 * is returned as Result.Failure instead of being thrown. The top-level deleteComment builds the
 * helper and runs it in one call.
 */
package app.livejournal

import app.model.Result
import com.gmail.lk.remie.beblogger.R

internal class DeleteCommentCoroutine(private val repo: CommentsRepo, private val journal: String, private val commentId: String) {

    suspend fun delete(): Result<*> {
        try {
            val client = when (val clientResult = LiveJournal.getInstance(repo.application).getClient()) {
                is Result.Success -> {
                    clientResult.data
                }
                is Result.Failure ->
                    throw clientResult.exception
                else ->
                    throw Exception(repo.application.applicationContext.getString(R.string.undefined_exception))
            }
            val commonParams = LiveJournal.getInstance(repo.application).buildCommonParams()
            commonParams["journal"] = journal
            // A non-numeric id such as "abc" makes parseInt throw, which ends as Result.Failure.
            commonParams["dtalkid"] = Integer.parseInt(commentId)

            val response = client.call("LJ.XMLRPC.deletecomments", commonParams)

            if (response != null && response is HashMap<*, *>) {
                val responseMap: HashMap<String, Any> = response as HashMap<String, Any>

                // A missing key or any other status value is treated as an unexpected server
                // reply.
                if (responseMap.containsKey("status") && responseMap["status"] == "OK")
                    return Result.Success(null)
                else
                    throw Exception(repo.application.applicationContext.getString(R.string.server_return_unexpected))
            } else {
                throw Exception(repo.application.applicationContext.getString(R.string.server_return_unexpected))
            }
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

}

suspend fun deleteComment(repo: CommentsRepo, journal: String, commentId: String) = DeleteCommentCoroutine(repo, journal, commentId).delete()
