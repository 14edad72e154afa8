/*
 * Logs the current account in through the LJ.XMLRPC.login call, fills a JournalChangedEvent with
 * the returned id, picture, full name and user name, and saves those four values to shared
 * preferences. The client comes from the service, and every error becomes Failure.
 */
package app.livejournal

import app.config.AppHelper
import app.model.JournalChangedEvent
import app.model.Result
import com.gmail.lk.remie.beblogger.R

internal class UserDataFetch(private val service: LiveJournal) {

    suspend fun fetch(): Result<JournalChangedEvent> {
        try {
            when (val clientResult = service.getClient()) {
                is Result.Success<*> -> {
                    val client = clientResult.data as de.timroes.axmlrpc.XMLRPCClient
                    val arguments = service.buildCommonParams()
                    arguments["getpickwurls"] = 1
                    // getpickwurls asks the server to include userpic URLs along with the common
                    // parameters.
                    val response: Any? = client.call("LJ.XMLRPC.login", arguments)
                    if (response is HashMap<*, *>){
                        // A map without userid is treated as an unexpected server response.
                        if(response.containsKey("userid")) {
                            val rawFullName = response["fullname"]
                            // The full name usually comes as bytes decoded with the default
                            // charset; otherwise its string form is used.
                            val fullName = try {
                                String(rawFullName as ByteArray)
                            } catch (exception: Exception) {
                                if (AppHelper.debugEnabled) {
                                    exception.printStackTrace()
                                }
                                "" + rawFullName
                            }
                            val info = JournalChangedEvent()
                            info.userId = "" + response["userid"]
                            info.userPic = "" + response["defaultpicurl"]
                            info.fullName = "" + fullName
                            info.userName = "" + response["username"]
                            // The prefs are written before returning, so other code that reads
                            // user_name, such as the repost check in tag fetching, sees the new
                            // account; apply writes asynchronously.
                            service.sharedPreferences.edit()
                                .putString("user_id", info.userId)
                                .putString("user_full_name", info.fullName)
                                .putString("user_pic", info.userPic)
                                .putString("user_name", info.userName)
                                .apply()
                            return Result.Success(info)
                        }else{
                            throw Exception(service.application.applicationContext.getString(R.string.server_return_unexpected))
                        }
                    }else{
                        throw Exception(service.application.applicationContext.getString(R.string.server_return_unexpected))
                    }
                }
                is Result.Failure -> {
                    // Rethrown so that the catch below returns it as Failure.
                    throw clientResult.exception
                }
                else -> {
                    throw Exception(service.application.applicationContext.getString(R.string.undefined_exception))
                }
            }
        } catch (exception: Exception) {
            return Result.Failure(exception)
        }
    }
}
