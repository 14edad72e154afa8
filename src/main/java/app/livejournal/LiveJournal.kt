/*
 * Wraps the journal server's XML-RPC interface for the app and keeps its results. Each network
 * call first gets a client from getClient, which renews or reuses the stored session cookie. It
 * then adds the shared parameters from buildCommonParams plus its own, and turns the returned maps
 * and arrays into Contact, FriendGroup and EntryItem objects. The work runs on the IO dispatcher,
 * and errors come back as Result.Failure instead of being thrown. Friend and group lists are
 * published through LiveData on the main thread, while favorites and drafts go to a local Room
 * database. A single instance per Application is handed out by the companion's SingletonHolder.
 */
package app.livejournal

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import androidx.room.Room
import com.gmail.lk.remie.beblogger.AppDatabase
import com.gmail.lk.remie.beblogger.R
import app.config.AppHelper
import app.model.Contact
import app.model.Draft
import app.model.EntryItem
import app.model.FriendGroup
import app.model.JournalChangedEvent
import app.model.AdHelper.getConnectionStatus
import app.model.AdHelper.isNetworkConnected
import app.model.Result
import app.model.SingletonHolder
import app.util.StringHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import java.math.BigInteger
import java.net.URL
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Built through the companion object, which passes the Application to this constructor, and
 * internal visibility keeps direct construction inside the module.
 */
class LiveJournal internal constructor(val application: Application) {
    /**
     * Holds the login state every call reads: user_name, password_md5, cookie and cookieTime;
     * checkAuth reads user_id and the profile fields from the same default store.
     */
    val sharedPreferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(application.applicationContext)
    /**
     * Being a var, it can be reassigned; favorites, drafts and isFavorite use whatever instance it
     * holds when they run.
     */
    var database = createDatabase()

    /**
     * Starts as an empty list rather than null, so observers, isFriend and getJournalEntries see
     * no friends until getFriends first succeeds; exposed through getFriendsLiveData.
     */
    private val friendsLiveData = MutableLiveData<MutableList<Contact>>().apply { value = ArrayList() }
    val friendOfsLiveData = MutableLiveData<MutableList<Contact>>().apply { value = ArrayList() }
    /**
     * Filled by getFriends with three built-in groups followed by the server's groups, sorted by
     * sortOrder.
     */
    val groupsLiveData = MutableLiveData<MutableList<FriendGroup>>().apply { value = ArrayList() }

    /**
     * Sets the shared showImages flag every time an instance is made: with auto-images on, images
     * show only when getConnectionStatus returns 2; otherwise the show-images setting decides,
     * defaulting to true. Example: auto on and status 1 gives false whatever show-images says.
     */
    init {
        val context: Context = application
        showImages =
            if (PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(context.getString(R.string.key_auto_images), false)
            ) context.getConnectionStatus() == 2
            else PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_show_images), true)
    }

    /**
     * Builds a new client on every call and wraps it in Result. It fails at once with the
     * no_connection message when no network is reported. Session headers are added only when a
     * user name, password hash and cookie are all stored; otherwise the client is returned without
     * them and calls carry no session.
     */
    suspend fun getClient(): Result<de.timroes.axmlrpc.XMLRPCClient> =
        withContext(Dispatchers.IO) {
            try {
                val context = application.applicationContext
                if (!context.isNetworkConnected()) {
                    throw Exception(application.getString(R.string.no_connection))
                }

                val client = de.timroes.axmlrpc.XMLRPCClient(URL(app.config.ServerAddress.of("https://www.livejournal.com/interface/xmlrpc")), 256)
                client.setTimeout(30)
                if (sharedPreferences.contains("user_name") && sharedPreferences.contains("password_md5") && sharedPreferences.contains("cookie")) {
                    // the session cookie is renewed once it is older than about a day
                    if (System.currentTimeMillis() > sharedPreferences.getLong("cookieTime", 0) + 86000000) {
                        // A missing cookieTime defaults to 0, so the first call after login always
                        // requests a new session; a cookie saved at time T is reused until T plus
                        // 86000000 ms.
                        val challengeObject = client.call("LJ.XMLRPC.getchallenge")
                        if (challengeObject is HashMap<*, *>) {
                            val challenge = challengeObject["challenge"] as String
                            // The response is the challenge followed by the stored password hash,
                            // hashed again with md5; only that result and the challenge go into
                            // params, not the stored hash itself.
                            val response = challenge + sharedPreferences.getString("password_md5", "")
                            val authResponse = md5(response)

                            val params = HashMap<String, Any>()
                            params["username"] = "" + sharedPreferences.getString("user_name", "")
                            params["auth_challenge"] = challenge
                            params["auth_response"] = authResponse
                            params["auth_method"] = "challenge"
                            params["expiration"] = "long"

                            val sessionObject = client.call("LJ.XMLRPC.sessiongenerate", params)
                                ?: throw Exception("Server return null")
                            if (sessionObject is HashMap<*, *>) {
                                val cookie = sessionObject["ljsession"]
                                // A non-string or empty ljsession counts as failure; only a
                                // non-empty string is saved, together with the current time so the
                                // next call can judge its age.
                                if (cookie is String && cookie.length >= 1) {
                                    sharedPreferences.edit().putString("cookie", cookie)
                                        .putLong("cookieTime", System.currentTimeMillis()).apply()
                                    client.setCustomHttpHeader("Cookie", "ljsession=$cookie")
                                } else throw Exception("Server return empty cookie")
                            } else {
                                throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
                            }
                        } else throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
                    } else {
                        client.setCustomHttpHeader("Cookie", "ljsession=" + sharedPreferences.getString("cookie", ""))
                    }

                    // Added on both the renewed and the reused cookie path, after the Cookie
                    // header, so every authenticated request carries all three headers.
                    client.setCustomHttpHeader("Cookie2", "\$Version=\"1\"")
                    client.setCustomHttpHeader("X-LJ-Auth", "cookie")
                }
                Result.Success(client)
            } catch (exception: Exception) {
                Result.Failure(exception)
            }
        }

    /**
     * Returns a new map on each call, so callers add their own keys freely. username and
     * auth_method=cookie are added only when both user_name and cookie are stored; without them
     * the request names no user.
     */
    fun buildCommonParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["clientversion"] = "TEST"
        params["ver"] = 1

        if (sharedPreferences.contains("user_name") && sharedPreferences.contains("cookie")) {
            params["username"] = "" + sharedPreferences.getString("user_name", "")
            params["auth_method"] = "cookie"
        }

        return params
    }

    /**
     * Fetches friends, friend-ofs and groups in one getfriends call, converts and sorts them, then
     * publishes all three lists to LiveData. Success carries null because callers read the
     * LiveData instead. A missing array or an element of the wrong type fails its cast, and the
     * whole call returns Failure with no list updated.
     */
    suspend fun getFriends(): Result<*> {
        if (AppHelper.debugEnabled) {
            Log.v("LiveJournal", "getFriends")
        }
        return withContext(Dispatchers.IO) {
            try {
                // The else branch covers any other Result subtype, such as DataEnd, which
                // getClient as written never returns.
                val client =
                    when (val clientResult = getClient()) {
                        is Result.Success -> clientResult.data
                        is Result.Failure -> throw clientResult.exception
                        else -> throw Exception(application.applicationContext.getString(R.string.undefined_exception))
                    }
                val params = buildCommonParams()
                // These three flags ask the server to put friend-ofs, groups and birthdays into
                // the same response.
                params["includefriendof"] = true
                params["includegroups"] = true
                params["includebdays"] = true

                val friendsObject = client.call("LJ.XMLRPC.getfriends", params)
                if (friendsObject is HashMap<*, *>) {
                    if (AppHelper.debugEnabled) {
                        Log.v("LiveJournal", "getFriends response: $friendsObject")
                    }
                    var friends: MutableList<Contact> = ArrayList()
                    var friendOfs: MutableList<Contact> = ArrayList()
                    var groups: MutableList<FriendGroup> = ArrayList()
                    val groupsArray = friendsObject["friendgroups"] as Array<*>
                    val friendsArray = friendsObject["friends"] as Array<*>
                    val friendOfsArray = friendsObject["friendofs"] as Array<*>

                    for (item in friendsArray) {
                        val friendEntry = item as HashMap<*, *>
                        if (AppHelper.debugEnabled) {
                            Log.v("LiveJournal", "getFriends friend: $friendEntry")
                        }

                        friends.add(contactOf(friendEntry))
                    }

                    for (item in friendOfsArray) {
                        val friendOfEntry = item as HashMap<*, *>
                        if (AppHelper.debugEnabled) {
                            Log.v("LiveJournal", "getFriends friendOfs: $friendOfEntry")
                        }

                        friendOfs.add(contactOf(friendOfEntry))
                    }

                    // Three fixed groups go in before the server's: All with id 0, personal
                    // journals with 101 and communities with 102, each with sortOrder 0. Because
                    // sortedBy is stable, they keep this order and stay ahead of any server group
                    // whose sortOrder is 0 or more.
                    groups.add(FriendGroup(application.applicationContext.getString(R.string.all)).apply {
                        id = 0
                        sortOrder = 0
                    })
                    groups.add(FriendGroup(application.applicationContext.getString(R.string.personal_journals)).apply {
                        id = 101
                        sortOrder = 0
                    })
                    groups.add(FriendGroup(application.applicationContext.getString(R.string.communities)).apply {
                        id = 102
                        sortOrder = 0
                    })

                    for (item in groupsArray) {
                        if (AppHelper.debugEnabled) {
                            Log.v("LiveJournal", "getFriends groupUnit: $item")
                        }
                        val groupUnit = item as HashMap<*, *>

                        // The name may come as bytes or as another value: bytes are decoded as
                        // UTF-8, anything else is turned into text by string concatenation, so a
                        // missing name becomes the text "null".
                        var groupName = groupUnit["name"]
                        try {
                            groupName = String(groupName as ByteArray, Charsets.UTF_8)
                        } catch (e: ClassCastException) {
                            // the name is not a byte array, it is used as it is
                        }
                        val group = FriendGroup("" + groupName)
                        // id and sortorder must be Int; any other type throws ClassCastException
                        // and the whole call returns Failure.
                        group.id = groupUnit["id"] as Int
                        group.sortOrder = groupUnit["sortorder"] as Int
                        groups.add(group)
                    }

                    // Sorting happens only after all items are collected: friends and friend-ofs
                    // by userName, groups by sortOrder.
                    friends = friends.sortedBy { it.userName }.toMutableList()
                    friendOfs = friendOfs.sortedBy { it.userName }.toMutableList()
                    groups = groups.sortedBy { it.sortOrder }.toMutableList()

                    // LiveData.value may only be set on the main thread, so the block switches
                    // from IO; all three lists are replaced together in one step.
                    withContext(Dispatchers.Main) {
                        friendsLiveData.value = friends
                        friendOfsLiveData.value = friendOfs
                        groupsLiveData.value = groups
                    }
                } else throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
                return@withContext Result.Success(null)
            } catch (exception: Exception) {
                if (AppHelper.debugEnabled) {
                    exception.printStackTrace()
                }
                return@withContext Result.Failure(exception)
            }
        }
    }

    /**
     * Maps one server friend record to a Contact. The constructor gets the user field, while
     * userName comes from username. fullname is decoded as UTF-8 when it is a byte array. A
     * missing key becomes the text "null" through string concatenation, except birthday, which is
     * set only when the key is present.
     */
    private fun contactOf(friendUnit: Map<*, *>): Contact {
        var fullName = friendUnit["fullname"]
        try {
            fullName = String(fullName as ByteArray, Charsets.UTF_8)
        } catch (e: ClassCastException) {
            // the name is not a byte array, it is used as it is
        }
        val contact = Contact("" + friendUnit["user"])
        contact.displayName = "" + fullName
        contact.userName = "" + friendUnit["username"]
        contact.imageUrl = "" + friendUnit["defaultpicurl"]
        if (friendUnit.containsKey("birthday")) contact.birthday =
            "" + friendUnit["birthday"]
        friendUnit.containsKey("type")
        return contact
    }

    /**
     * Accessor for the private friends LiveData; getJournalEntries reads its current value to mark
     * entries from friends.
     */
    fun getFriendsLiveData(): MutableLiveData<MutableList<Contact>> = friendsLiveData

    /**
     * Hands the change to OperateFriendListCoroutine with this instance, the delete flag and the
     * user name, and returns whatever its operate call returns.
     */
    suspend fun operateFriendList(delete: Boolean, username: String) = OperateFriendListCoroutine(this, delete, username).operate()

    /**
     * Stores the chosen group under the key_group_id setting; apply writes to disk asynchronously.
     */
    fun saveGroupId(groupId: Int) {
        sharedPreferences.edit().putInt(application.getString(R.string.key_group_id), groupId).apply()
    }

    /**
     * Loads one page of entries for a journal. It returns a map with entryList, unixTime as the
     * cursor for the next page and groupId 0, or DataEnd when the page is empty. An empty syncTime
     * asks for the newest entries; otherwise isArchive picks between syncitems mode, starting from
     * syncTime, and lastn mode with entries before syncTime.
     */
    suspend fun getJournalEntries(
        journal: String,
        syncTime: String,
        isArchive: Boolean
    ): Result<HashMap<String, Any>> {
        if (AppHelper.debugEnabled) {
            Log.v("LiveJournal", "getJournalEntries isArchive: $isArchive syncTime: $syncTime")
        }
        return withContext(Dispatchers.IO) {
            try {
                val client =
                    when (val clientResult = getClient()) {
                        is Result.Success -> clientResult.data
                        is Result.Failure -> throw clientResult.exception
                        else -> throw Exception(application.applicationContext.getString(R.string.undefined_exception))
                    }
                val list = ArrayList<EntryItem>()
                val params = buildCommonParams()

                params["lineendings"] = "unix"
                // List size and symbol count are stored as strings and parsed with toInt, so a
                // non-numeric value throws and the call returns Failure.
                val listSizeStr = sharedPreferences.getString(
                    application.applicationContext.resources.getString(R.string.key_list_size),
                    "20"
                )!!

                // Example with list size 20: an empty syncTime sends itemshow=20. Archive mode
                // sends selecttype syncitems, lastsync=syncTime, itemshow as the string "20" and
                // howmany=20. Otherwise it sends beforedate from
                // StringHelper.unixTimeToDate(syncTime), selecttype lastn and howmany=20.
                if (syncTime != "") {
                    if (isArchive) {
                        params["selecttype"] = "syncitems"
                        params["lastsync"] = syncTime
                        params["itemshow"] = listSizeStr
                    } else {
                        params["beforedate"] = StringHelper.unixTimeToDate(syncTime)
                        params["selecttype"] = "lastn"
                    }
                    params["howmany"] = listSizeStr.toInt()
                } else {
                    params["itemshow"] = listSizeStr.toInt()
                }

                val trimWidgetsStr = sharedPreferences.getString(
                    application.applicationContext.resources.getString(R.string.key_symbol_count),
                    "300"
                )!!

                // The symbol count setting, 300 by default, is sent as the trim_widgets length.
                params["trim_widgets"] = trimWidgetsStr.toInt()
                params["notags"] = true
                params["noprops"] = false
                params["getpickws"] = 1
                params["getpickwurls"] = 1
                params["usejournal"] = journal
                params["get_users_info"] = true
                params["parseljtags"] = false
                params["get_video_ids"] = true

                val journalObject = client.call("LJ.XMLRPC.getevents", params)
                if (journalObject is HashMap<*, *>) {
                    val events = journalObject["events"] as Array<*>
                    for (item in events) {
                        val eventsItem = item as HashMap<*, *>

                        // A subject may be missing, bytes or text: missing becomes empty, bytes
                        // are decoded as UTF-8, and a failed decode keeps the raw value. Jsoup
                        // then drops any markup, so the title is plain text.
                        var subject = eventsItem["subject"]
                        if (subject != null) {
                            try {
                                subject = String(subject as ByteArray, Charsets.UTF_8)
                            } catch (e: Exception) {
                                if (AppHelper.debugEnabled) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            subject = ""
                        }
                        val title = Jsoup.parse("" + subject).text()
                        // event_timestamp and reply_count must be Int or the whole call fails; a
                        // reply count of 0 or less gives an empty commentsCount instead of "0".
                        val time = (eventsItem["event_timestamp"] as Int).toLong()
                        val replyCount = eventsItem["reply_count"] as Int
                        val commentsCount = if (replyCount > 0) replyCount.toString() else ""

                        var event = eventsItem["event"]
                        try {
                            event = String(event as ByteArray, Charsets.UTF_8)
                        } catch (e: Exception) {
                            if (AppHelper.debugEnabled) {
                                e.printStackTrace()
                            }
                        }

                        // Line breaks become br tags before parsing, so the text summary and the
                        // layout keep them; each \r\n pair is replaced first, so its carriage
                        // return goes away with it.
                        val document = Jsoup.parse(
                            "" + event.toString().replace("\r\n", "<br />").replace("\n", "<br />")
                        )

                        // the first picture that is not an "add friend" button and is wider than 100 pixels
                        var entryImage = ""
                        // Images inside a link to the add-friend page are skipped. A width such as
                        // "120.5" is cut at the dot to "120", and a width of 0 or up to 100 moves
                        // on to the next image, while an image with no width attribute is taken at
                        // once. Example: widths 80 then 640 select the second image. A missing
                        // parent or a width that fails toInt throws inside the try, and the loop
                        // goes on to the next image.
                        for (img in document.select("img")) {
                            val src = StringHelper.normalizeUrl(img.attr("src"))
                            var width = img.attr("width")
                            try {
                                val href = img.parent()!!.attr("href")
                                if (!href.startsWith("https://www.livejournal.com/friends/add.bml?user=")) {
                                    if (width != "") {
                                        if (width.contains(".")) {
                                            width = width.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                                                .toTypedArray()[0]
                                        }
                                        if (width == "0") continue
                                        if (("" + width).toInt() <= 100) continue
                                    }
                                    entryImage = src
                                    break
                                }
                            } catch (e: Exception) {
                                if (AppHelper.debugEnabled) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        var videoId = ""
                        // An embed is searched only when no image was chosen, and only the first
                        // embed's vid is taken, so an entry gets either an image or a video id,
                        // never both.
                        if (entryImage == "") {
                            val embed = document.select("lj-embed[source=youtube]").first()
                            if (embed != null) {
                                videoId = embed.attr("vid")
                            }
                        }

                        // Each lj user tag is replaced by a plain link to that user's journal
                        // subdomain, with the user name as its text, before document.text() builds
                        // the summary below.
                        for (ljUser in document.select("lj[user]")) {
                            val link = Element("a")
                            link.attr("href", "https://" + ljUser.attr("user") + ".livejournal.com")
                            link.text(ljUser.attr("user"))
                            ljUser.replaceWith(link)
                        }

                        // props must be present and be a map; a missing props fails the cast and
                        // the whole call returns Failure.
                        var pictureKeyword = (eventsItem["props"] as HashMap<*, *>)["picture_keyword"]
                        if (pictureKeyword != null) {
                            try {
                                pictureKeyword = String(pictureKeyword as ByteArray, Charsets.UTF_8)
                            } catch (e: ClassCastException) {
                                // the keyword is not a byte array, it is used as it is
                            }
                        }

                        val userPic =
                            if (eventsItem.containsKey("poster_userpic_url")) "" + eventsItem["poster_userpic_url"] else ""
                        val entry = EntryItem("" + eventsItem["ditemid"])
                        // A repost value of 1 marks a repost and skips the poster check; otherwise
                        // a postername different from the journal name sets isPostToJournal.
                        if (eventsItem.containsKey("repost") && eventsItem["repost"] == 1) {
                            entry.isRepost = true
                        } else if (eventsItem.containsKey("postername")) {
                            val posterName = eventsItem["postername"]!!
                            if (posterName != journal) {
                                entry.isPostToJournal = true
                            }
                        }
                        if (eventsItem.containsKey("repostername")) {
                            entry.reposter = "" + eventsItem["repostername"]
                        }
                        entry.journalName = "" + journal
                        // When both keys exist, postername wins over poster as the author because
                        // it is assigned second.
                        if (eventsItem.containsKey("poster")) {
                            entry.author = "" + eventsItem["poster"]
                        }
                        if (eventsItem.containsKey("postername")) {
                            entry.author = "" + eventsItem["postername"]
                        }
                        if (eventsItem.containsKey("identity_display")) {
                            entry.identityDisplay = "" + eventsItem["identity_display"]
                        }
                        entry.userImage = "" + userPic
                        if (pictureKeyword != null) {
                            entry.pictureKeyWord = "" + pictureKeyword
                        }
                        entry.title = "" + title
                        entry.shortContent = "" + document.text()
                        entry.unixTime = "" + time
                        entry.commentsCount = "" + commentsCount
                        entry.entryImage = "" + entryImage
                        entry.entryVideo = "" + videoId
                        entry.entryInternalId = "" + eventsItem["itemid"]
                        entry.entryURL = "" + eventsItem["url"]
                        // Only usemask and private count as secure; any other value sets false,
                        // and a missing key leaves the entry's default.
                        if (eventsItem.containsKey("security")) {
                            entry.isSecure =
                                eventsItem["security"] == "usemask" || eventsItem["security"] == "private"
                        }
                        // Runs a synchronous database query for every entry, which is allowed here
                        // because the loop is on the IO dispatcher.
                        entry.isFavorite = isFavorite(entry)

                        // Reads the friends LiveData from the IO thread, so it reflects the last
                        // getFriends result, or an empty list before one.
                        val friend = getFriendsLiveData().value?.firstOrNull {
                            it.userName == entry.journalName
                        }
                        if (friend != null) {
                            entry.isFriend = true
                        }

                        // The author counts as the app user when it equals the stored user name as
                        // it is or with hyphens turned into underscores; for example, a stored
                        // "my-name" matches an author "my_name".
                        if (entry.author == "" + sharedPreferences.getString("user_name", "") ||
                            entry.author == sharedPreferences.getString("user_name", "").toString().replace("-", "_")
                        ) {
                            entry.isOwnEntry = true
                        }
                        list.add(entry)
                    }
                    // Archive pages are reversed before the cursor is taken, so list[0] below is
                    // the last item the server returned.
                    if (isArchive) list.reverse()
                } else throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))

                // The cursor differs by mode: in archive mode the first entry's Unix seconds are
                // multiplied by 1000 and formatted as a local yyyy-MM-dd HH:mm:ss string;
                // otherwise the last entry's raw Unix time is passed on unchanged.
                var unixTime = ""
                if (list.size > 0) {
                    unixTime = if (isArchive) {
                        val netDate = Date(list[0].unixTime.toLong() * 1000)
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(netDate)
                    } else {
                        list[list.size - 1].unixTime
                    }
                }

                val valueMap = HashMap<String, Any>()
                valueMap["unixTime"] = unixTime
                valueMap["entryList"] = list
                valueMap["groupId"] = 0

                // An empty page returns DataEnd instead of Success, so callers can tell the end of
                // the data from a failure.
                if (list.size > 0) return@withContext Result.Success(valueMap)
                else return@withContext Result.DataEnd(null)
            } catch (exception: Exception) {
                if (AppHelper.debugEnabled) {
                    exception.printStackTrace()
                }
                return@withContext Result.Failure(exception)
            }
        }
    }

    /**
     * Returns the user's default picture URL, or the URL whose keyword equals picKeyword. pickws
     * and pickwurls are read as parallel arrays, so index i of one matches index i of the other.
     * With a null keyword or no match, the default URL is returned, and a missing default gives
     * the text "null".
     */
    suspend fun getUserPic(user: String, picKeyword: String?): Result<String> =
        withContext(Dispatchers.IO) {
            try {
                val client =
                    when (val clientResult = getClient()) {
                        is Result.Success -> clientResult.data
                        is Result.Failure -> throw clientResult.exception
                        else -> throw Exception(application.applicationContext.getString(R.string.undefined_exception))
                    }
                val params = buildCommonParams()
                params["journal"] = user
                params["ignorecanuse"] = 1

                val imageObject = client.call("LJ.XMLRPC.getuserpics", params)
                if (imageObject is HashMap<*, *>) {
                    var userPic = imageObject["defaultpicurl"].toString()

                    if (picKeyword != null) {
                        val pictureWordsArray = imageObject["pickws"] as Array<*>
                        val pictureUrlsArray = imageObject["pickwurls"] as Array<*>
                        for (index in pictureWordsArray.indices) {
                            var pictureWord = pictureWordsArray[index]
                            try {
                                pictureWord = String(pictureWord as ByteArray, Charsets.UTF_8)
                            } catch (e: ClassCastException) {
                                // the keyword is not a byte array, it is compared as it is
                            }
                            if (pictureWord == picKeyword) {
                                userPic = pictureUrlsArray[index].toString()
                                break
                            }
                        }
                    }
                    return@withContext Result.Success(userPic)
                } else throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
            } catch (exception: Exception) {
                if (AppHelper.debugEnabled) {
                    exception.printStackTrace()
                }
                return@withContext Result.Failure(exception)
            }
        }

    /**
     * Supplies the single instance through SingletonHolder using the constructor reference, and
     * holds the state shared by all instances.
     */
    companion object : SingletonHolder<LiveJournal, Application>(::LiveJournal) {
        /**
         * Written only in init, so it reflects the settings and connection at the time the last
         * instance was created, and stays true before then.
         */
        var showImages = true
            private set

        /**
         * Returns the MD5 digest as 32 lowercase hex digits. BigInteger with signum 1 reads the
         * bytes as a positive number, and %032x restores leading zeros the number would drop: a
         * digest starting with byte 0x0a prints as "0a…" and not "a…". toByteArray encodes the
         * input as UTF-8.
         */
        fun md5(s: String): String {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(s.toByteArray())
            return String.format("%032x", BigInteger(1, digest))
        }
    }

    /**
     * Rebuilds the logged-in account from preferences, or returns null when user_id is missing or
     * empty. Only user_id decides login; each other missing field becomes an empty string because
     * getString defaults to "".
     */
    fun checkAuth(): JournalChangedEvent? {
        if (AppHelper.debugEnabled) {
            Log.v("LiveJournal", "checkAuth")
        }

        val context = application.applicationContext
        if (AppHelper.debugEnabled) {
            Log.v("AppFunctions", "checkAuth")
        }
        return if (PreferenceManager.getDefaultSharedPreferences(context).contains("user_id") &&
            PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", "") != ""
        ) {
            JournalChangedEvent().apply {
                userId = "" + PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("user_id", "")
                userPic = "" + PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("user_pic", "")
                fullName = "" + PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("user_full_name", "")
                userName = "" + PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("user_name", "")
                passwordMd5 = "" + PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("password_md5", "")
            }
        } else {
            null
        }
    }

    /**
     * A null id always gives false; otherwise the current friends LiveData value is searched, and
     * a null list also gives false through the == true comparison.
     */
    fun isFriend(userId: String?): Boolean {
        return if (userId == null) {
            false
        } else {
            val friendsList = friendsLiveData.value
            // A match on the user name counts as a friend.
            friendsList?.any { it.userName == userId } == true
        }
    }

    /**
     * Opens database.db with migrations from version 12 to 14 and from 14 to 15; Room fails on
     * open when a stored version has no migration path. Each call builds a new instance.
     */
    fun createDatabase(): AppDatabase {
        return Room.databaseBuilder(application, AppDatabase::class.java, "database.db")
            .addMigrations(AppDatabase.MIGRATION_12_14)
            .addMigrations(AppDatabase.MIGRATION_14_15)
            .build()
    }

    /**
     * Toggles the favorite state. A favorite is deleted by journal name and entry id; otherwise
     * the flag is set to true before the insert, so the stored row carries it. If the DAO is null,
     * the flag still flips without a write, and with no try block a database exception reaches the
     * caller.
     */
    suspend fun operateFavorite(entry: EntryItem): Result<EntryItem> =
        withContext(Dispatchers.IO) {
            if (entry.isFavorite) {
                database.getFavoritesDao()?.delete(entry.journalName, entry.entryId)
                entry.isFavorite = false
            } else {
                entry.isFavorite = true
                database.getFavoritesDao()?.insert(entry)
            }

            return@withContext Result.Success(entry)
        }

    /**
     * Runs a synchronous DAO query, so it must be called off the main thread, as getJournalEntries
     * does from IO.
     */
    fun isFavorite(entryItem: EntryItem): Boolean {
        return database.getFavoritesDao()?.getFavorite(entryItem.journalName, entryItem.entryId) != null
    }

    /**
     * Creates or removes a repost of the entry in the app user's own journal, naming the entry by
     * its journal subdomain, entry id and .html.
     */
    suspend fun repost(entry: EntryItem): Result<HashMap<String, Any>> =
        withContext(Dispatchers.IO) {
            try {
                val client =
                    when (val clientResult = getClient()) {
                        is Result.Success -> clientResult.data
                        is Result.Failure -> throw clientResult.exception
                        else -> throw Exception(application.applicationContext.getString(R.string.undefined_exception))
                    }
                val params = buildCommonParams()
                params["usejournal"] = "" + sharedPreferences.getString("user_name", "")
                params["url"] = "https://" + entry.journalName + ".livejournal.com/" + entry.entryId + ".html"
                params["lineendings"] = "unix"
                params["tz"] = "guess"

                // Whether to create or delete a repost depends on whether the user has reposted it.
                val repostObject = client.call(if (entry.isAppUserRepost) "LJ.XMLRPC.deleterepost" else "LJ.XMLRPC.createrepost", params)
                if (repostObject is HashMap<*, *>) {
                    if (AppHelper.debugEnabled) {
                        Log.v("LiveJournal", "repost response: $repostObject")
                    }
                    // Only an OK status counts. A delete key reports removal; otherwise the result
                    // is add, together with the entry id, so the caller can update that entry.
                    if (repostObject.containsKey("status") && repostObject["status"] == "OK") {
                        val hashMap = HashMap<String, Any>()
                        if (repostObject.containsKey("delete")) {
                            hashMap["status"] = "delete"
                        } else {
                            hashMap["status"] = "add"
                            hashMap["entryId"] = entry.entryId
                        }
                        return@withContext Result.Success(hashMap)
                    } else {
                        throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
                    }
                } else {
                    throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
                }
            } catch (exception: Exception) {
                if (AppHelper.debugEnabled) {
                    exception.printStackTrace()
                }
                return@withContext Result.Failure(exception)
            }
        }

    /**
     * Keeps at most one draft: clearAll runs before any insert, and only journal name, title,
     * privacy and full content are copied from the entry.
     */
    suspend fun saveDraft(entry: EntryItem?) {
        withContext(Dispatchers.IO) {
            // A null entry only clears the stored draft, as after publishing.
            database.getDraftDao()?.clearAll()
            if (entry != null) {
                Draft().apply {
                    journalName = entry.journalName
                    title = entry.title
                    privacy = entry.privacy
                    fullContent = entry.fullContent
                }.let { draft ->
                    database.getDraftDao()?.insert(draft)
                }
            }
        }
    }
}
