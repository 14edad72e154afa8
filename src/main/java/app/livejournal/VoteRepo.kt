/*
 * Offers poll voting and poll results for one application. Each method builds a single-use command
 * object with this repo and invokes it at once.
 */
package app.livejournal

import android.app.Application
import app.model.SingletonHolder

class VoteRepo(
    val app: Application
) {
    companion object: SingletonHolder<VoteRepo, Application>(::VoteRepo)

    suspend fun vote(pollId: String, answers: HashMap<String, Any?>) = VoteRepoVote(this, pollId, answers)()

    suspend fun getPollResults(pollId: String) = VoteRepoPollResults(this, pollId)()
}
