/*
 * Fetches one journal's entries for a year and month, and optionally a day, through
 * LJ.XMLRPC.getevents, and turns each returned event into an EntryItem. invoke first gets a client
 * from the LiveJournal object and adds request fields to the common parameters. It then walks the
 * events array, decoding byte-array fields as UTF-8, choosing a preview image or a YouTube video
 * id, and rewriting lj user tags as links. It also fills repost, friend and favorite flags. Any
 * exception, including one from a single malformed event, becomes Result.Failure.
 */
package app.livejournal

import app.config.AppHelper
import app.model.EntryItem
import app.model.Result
import com.gmail.lk.remie.beblogger.R
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/**
 * When day is null the day field is left out of the request; user is sent as usejournal and also
 * becomes each item's journalName.
 */
class ArchiveEntriesFetcher(private val journal: LiveJournal, private val year: Int, private val month: Int, private val day: Int?, private val user: String) {
    /**
     * Returns Success with a non-empty list, DataEnd when the server sends an empty events array,
     * and Failure otherwise.
     */
    suspend operator fun invoke(): Result<List<EntryItem>> {
        return try {
            when (val clientResult = journal.getClient()) {
                is Result.Success -> {
                    val items = mutableListOf<EntryItem>()
                    val params = journal.buildCommonParams().apply {
                        this["lineendings"] = "unix"
                        this["selecttype"] = "day"
                        this["year"] = year
                        this["month"] = month
                        if (day != null) {
                            this["day"] = day
                        }
                        // The preference holds a string, defaulting to "300"; a stored value that
                        // isn't a number makes toInt throw, which ends as Failure.
                        this["trim_widgets"] = journal.sharedPreferences.getString(journal.application.applicationContext.resources.getString(R.string.key_symbol_count), "300")!!.toInt()
                        this["notags"] = true
                        this["noprops"] = false
                        this["getpickws"] = 1
                        this["getpickwurls"] = 1
                        this["usejournal"] = user
                        this["get_users_info"] = true
                        this["parseljtags"] = false
                        this["get_video_ids"] = true
                    }
                    // The reply is untyped; only a map is treated as a valid answer, and anything
                    // else goes to the else branch below.
                    val result = clientResult.data.call("LJ.XMLRPC.getevents", params)
                    if (result is HashMap<*, *>) {
                        @Suppress("UNCHECKED_CAST")
                        val events: Array<Any?> = result["events"] as Array<Any?>
                        events.forEach { event ->
                            @Suppress("UNCHECKED_CAST")
                            event as HashMap<String, Any?>
                            // A missing subject becomes an empty string; a subject that isn't a
                            // byte array keeps its value and is later turned into text through the
                            // string template.
                            var subjectText: Any? = event["subject"]
                            if (subjectText != null) {
                                try {
                                    subjectText = (subjectText as ByteArray).toString(Charsets.UTF_8)
                                } catch (e: Exception) {
                                    if (AppHelper.debugEnabled) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                subjectText = ""
                            }
                            // Parsing and taking text() strips markup, so a subject of "<b>Hi</b>"
                            // becomes "Hi".
                            val subject = Jsoup.parse("$subjectText").text()
                            // The timestamp must arrive as an Int; any other type throws and fails
                            // the whole fetch.
                            val timestamp: Long = (event["event_timestamp"] as Int).toLong()

                            // Zero replies give an empty string, while 5 replies give "5"; a
                            // missing reply_count fails the cast.
                            val commentsNumber: String = event["reply_count"].let {
                                if (it as Int > 0) "$it" else ""
                            }

                            // The body has no null check like the subject; a value that isn't a
                            // byte array is kept and converted with toString below.
                            var eventText: Any? = event["event"]
                            try {
                                eventText = (eventText as ByteArray).toString(Charsets.UTF_8)
                            } catch (e: Exception) {
                                if (AppHelper.debugEnabled) {
                                    e.printStackTrace()
                                }
                            }
                            // "\r\n" must be replaced before "\n", or each Windows line ending
                            // would leave a stray "\r" in front of the break.
                            val eventContent = eventText.toString().replace("\r\n", "<br />").replace("\n", "<br />")
                            val eventContentDocument = Jsoup.parse("" + eventContent)


                            // Stays empty when no image qualifies, which lets the video lookup
                            // below run.
                            var entryImage = ""
                            // Check image: the first one that is wide enough and isn't inside an "add friend" link
                            for (img in eventContentDocument.select("img")) {
                                val image = img.attr("src").replace("_\\.", "@.")
                                val width = img.attr("width")
                                try {
                                    val parent = img.parent()!!
                                    val parentUrl = parent.attr("href") // Some times it will be "https://www.livejournal.com/friends/add.bml?user=some_user"
                                    // Images wrapped in a link to the friends/add.bml page are
                                    // skipped.
                                    if (parentUrl.startsWith("https://www.livejournal.com/friends/add.bml?user=")) {
                                        continue
                                    }
                                    // An image with no width attribute is accepted at once.
                                    if (width != "") {
                                        var cleanWidth = width
                                        // A decimal width keeps its integer part, so "250.5"
                                        // splits into "250" and "5" and becomes "250". A width
                                        // like ".5" leaves an empty string, parseInt throws, and
                                        // the catch moves on to the next image.
                                        if (cleanWidth.contains(".")) {
                                            val split = cleanWidth.split("\\.".toRegex())
                                            split.slice(IntRange(0, split.indexOfLast { it.isNotEmpty() })).also {
                                                cleanWidth = it[0]
                                            }
                                        }
                                        if (cleanWidth == "0") {
                                            continue
                                        }
                                        // Widths of 100 or less are skipped, so 100 is rejected
                                        // and 101 is accepted. A value like "100%" throws
                                        // NumberFormatException, which skips the image.
                                        if (Integer.parseInt("$cleanWidth") <= 100) {
                                            continue
                                        }
                                    }
                                    // The first image that passes every check wins.
                                    entryImage = image
                                    break
                                } catch (e: Exception) {
                                    if (AppHelper.debugEnabled) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            // Check video
                            var entryVideo = ""
                            // The video is looked up only when no image was found; it takes the
                            // vid attribute of the first YouTube lj-embed.
                            if (entryImage == "") {
                                eventContentDocument.select("lj-embed[source=youtube]").getOrNull(0)?.let {
                                    entryVideo = it.attr("vid")
                                }
                            }

                            // Change all lj user html tags to real links
                            eventContentDocument.select("lj[user]").forEach {
                                it.replaceWith(Element("a").also { element ->
                                    element.attr("href", "https://${it.attr("user")}.livejournal.com")
                                    element.text(it.attr("user"))
                                })
                            }

                            // A missing props map makes this cast throw and fails the whole fetch.
                            @Suppress("UNCHECKED_CAST")
                            val props = event["props"] as HashMap<String, Any>

                            // The keyword is decoded only when it is a byte array; other types are
                            // kept as they are.
                            var pictureKeyWord: Any? = props["picture_keyword"]
                            if (pictureKeyWord != null) {
                                try {
                                    pictureKeyWord = (pictureKeyWord as ByteArray).toString(Charsets.UTF_8)
                                } catch (e: ClassCastException) {
                                }
                            }

                            // An event without poster_userpic_url leaves the avatar empty.
                            val avatar = if (event.containsKey("poster_userpic_url")) {
                                event["poster_userpic_url"].toString()
                            } else ""

                            val entryItem = EntryItem("${event["ditemid"]}").also {
                                // The repost flag takes priority. Only a non-repost whose
                                // postername differs from the journal user is marked as posted to
                                // the journal.
                                if (event.containsKey("repost") && event["repost"] == 1) {
                                    it.isRepost = true
                                } else if (event.containsKey("postername") && event["postername"]!! != user) {
                                    it.isPostToJournal = true
                                }
                                if (event.containsKey("repostername")) {
                                    it.reposter = "${event["repostername"]}"
                                }
                                it.journalName = user
                                if (event.containsKey("poster")) {
                                    it.author = "${event["poster"]}"
                                }
                                // When both poster and postername are present, postername wins
                                // because it is assigned last.
                                if (event.containsKey("postername")) {
                                    it.author = "${event["postername"]}"
                                }
                                it.userImage = avatar
                                if (pictureKeyWord != null) {
                                    it.pictureKeyWord = "$pictureKeyWord"
                                }
                                it.title = "$subject"
                                it.shortContent = eventContentDocument.text()
                                it.unixTime = timestamp.toString()
                                it.commentsCount = commentsNumber
                                it.entryImage = entryImage
                                it.entryVideo = entryVideo
                                it.entryInternalId = "${event["itemid"]}"
                                it.entryURL = "${event["url"]}"
                                if (event.containsKey("security")) {
                                    // Only usemask and private count as secure; public entries, or
                                    // a missing security key, keep the default.
                                    it.isSecure = event["security"] == "usemask" || event["security"] == "private"
                                }
                                // isFavorite receives the item only after the fields above are
                                // filled.
                                it.isFavorite = journal.isFavorite(it)
                                // A match on a friend's user name marks the author as a friend.
                                val friend = journal.getFriendsLiveData().value?.firstOrNull { item ->
                                    item.userName == it.author
                                }
                                // If the friends LiveData holds no value yet, friend is null and
                                // isFriend keeps its default.
                                if (friend != null) {
                                    it.isFriend = true
                                }
                                // The stored user name is matched as is and with "-" replaced by
                                // "_", so "my-name" also matches a reposter "my_name".
                                if (it.reposter == "${journal.sharedPreferences.getString("user_name", "")}" || it.reposter == journal.sharedPreferences.getString("user_name", "").toString().replace("-", "_")) {
                                    it.isAppUserRepost = true
                                }
                            }
                            items.add(entryItem)
                        }

                        // An empty events array yields DataEnd instead of an empty Success.
                        return if (items.size > 0) Result.Success(items) else Result.DataEnd()
                    } else {
                        // A reply that isn't a map throws here and is turned into Failure by the
                        // outer catch.
                        throw Exception(journal.application.applicationContext.getString(R.string.server_return_unexpected))
                    }
                }
                is Result.Failure -> {
                    // The client's exception is rethrown so the catch below wraps it in a new
                    // Failure.
                    throw clientResult.exception
                }
                else -> {
                    // Any other Result kind from getClient is treated as an error.
                    throw Exception(journal.application.applicationContext.getString(R.string.undefined_exception))
                }
            }
        } catch (e: Exception) {
            // A single exception discards every item collected so far.
            return Result.Failure(e)
        }
    }
}
