/*
 * Submits answers to a poll with the XML-RPC votepoll call, adding the poll id and the answers map
 * to the common parameters. The response content is never read, so any map counts as success and
 * yields Result.Success(null). A missing client, a non-map response or a thrown exception becomes
 * Result.Failure.
 */
package app.livejournal

import app.model.Result
import com.gmail.lk.remie.beblogger.R

class VoteRepoVote(
    private val repo: VoteRepo,
    private val pollId: String,
    private val answers: HashMap<String, Any?>
) {
    suspend operator fun invoke(): Result<Any?> = try {
        val xmlRpcClient = when (val clientResult = LiveJournal.getInstance(repo.app).getClient()) {
            is Result.Success -> clientResult.data
            is Result.Failure -> throw clientResult.exception
            else -> throw Exception(repo.app.applicationContext.getString(R.string.undefined_exception))
        }
        val params = LiveJournal.getInstance(repo.app).buildCommonParams()
        params["pollid"] = pollId
        params["answers"] = answers
        val response = xmlRpcClient.call("LJ.XMLRPC.votepoll", params)
        if (response !is HashMap<*, *>)
            throw Exception(repo.app.applicationContext.getString(R.string.server_return_unexpected))
        Result.Success<Any?>(null)
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
