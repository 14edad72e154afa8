/*
 * Adds a user to the friend list or removes one through LJ.XMLRPC.editfriends, then reports
 * whether that user is a friend afterwards. It gets the client and builds the common parameters.
 * It stores a one-element list under the "add" or "delete" key. A reply that is not a map is an
 * error. Any exception comes back as Result.Failure.
 */
package app.livejournal

import app.model.Result
import com.gmail.lk.remie.beblogger.R

internal class OperateFriendListCoroutine(private val repo: LiveJournal, private val delete: Boolean, private val username: String) {

    suspend fun operate(): Result<Boolean> {
        try {
            val client = when (val clientResult = repo.getClient()) {
                is Result.Success -> {
                    clientResult.data
                }
                is Result.Failure ->
                    throw clientResult.exception
                else ->
                    throw Exception(repo.application.applicationContext.getString(R.string.undefined_exception))
            }

            val commonParams = repo.buildCommonParams()

            val action: String
            if (delete)
                action = "delete"
            else
                action = "add"

            // Removal sends plain usernames, while adding sends maps carrying a "username" key.
            if (delete) {
                val usernamesArray: ArrayList<Any> = ArrayList()
                usernamesArray.add(username)
                commonParams[action] = usernamesArray
            } else {
                val usernamesArray: ArrayList<Any> = ArrayList()
                val friendMap: MutableMap<String, Any> = HashMap()
                friendMap["username"] = username
                usernamesArray.add(friendMap)
                commonParams[action] = usernamesArray
            }

            val response = client.call("LJ.XMLRPC.editfriends", commonParams)

            if (response != null && response is HashMap<*, *>) {
                val responseMap: HashMap<String, Any> = response as HashMap<String, Any>
            } else {
                throw Exception(repo.application.applicationContext.getString(R.string.server_return_unexpected))
            }

            // Friends are reloaded before isFriend is asked, so the returned flag is read after
            // the edit.
            repo.getFriends()
            return Result.Success(repo.isFriend(username))
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

}
