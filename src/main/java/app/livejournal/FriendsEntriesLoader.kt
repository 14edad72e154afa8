/*
 * Fetches one page of the friends feed through the journal's client with the
 * "LJ.XMLRPC.getfriendspage" call and turns each returned entry into an EntryItem. Request
 * parameters come from the constructor (paging point and group filter) and from shared preferences
 * (page size and trim length). Each entry's subject and body are decoded, parsed with Jsoup, and
 * searched for a preview image or, failing that, a YouTube id. The page is returned as a map
 * holding the list, the last entry's time and the group id. Every exception is caught and returned
 * as Result.Failure.
 */
package app.livejournal

import app.config.AppHelper
import app.model.EntryItem
import app.model.Result
import app.util.StringHelper
import com.gmail.lk.remie.beblogger.R
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import kotlin.math.pow

class FriendsEntriesLoader(private val journal: LiveJournal, private val before: String, private val groupId: Int) {

    /**
     * Only a Result.Success from getClient leads to a request; a Failure's exception is rethrown
     * and any other result becomes an exception, so both end in the catch block below.
     */
    suspend operator fun invoke(): Result<HashMap<String, Any>> {
        try {
            val clientResult = journal.getClient()
            when (clientResult) {
                is Result.Success -> {
                    val entryList = ArrayList<EntryItem>()
                    val client = clientResult.data
                    val params = journal.buildCommonParams().apply {
                        this["lineendings"] = "unix"
                        this["parseljtags"] = false
                        this["get_video_ids"] = true
                        // An empty string means no paging point, so the server's newest entries
                        // are requested.
                        if (before != "") this["before"] = before

                        // Zero means no filter, 101 and 102 select a journal type, and any other
                        // id becomes a one-bit group mask.
                        if (groupId == 0) {
                            // all data without filter
                        } else if (groupId == 101) {
                            this["journaltype"] = "P"
                        } else if (groupId == 102) {
                            this["journaltype"] = "C"
                        } else {
                            // The id is the bit position; for example, groupId 3 gives 2^3 = 8.
                            this["groupmask"] = 2.0.pow(groupId).toInt()
                        }

                        // A stored value that is not a number makes toInt throw, so the whole load
                        // ends as a Failure.
                        val listSize =
                            journal.sharedPreferences.getString(journal.application.applicationContext.resources.getString(R.string.key_list_size), "20")!!
                        this["itemshow"] = listSize.toInt()
                        val symbolCount =
                            journal.sharedPreferences.getString(journal.application.applicationContext.resources.getString(R.string.key_symbol_count), "300")!!
                        this["trim_widgets"] = symbolCount.toInt()

                    }

                    val responseMap = client.call("LJ.XMLRPC.getfriendspage", params)

                    if (responseMap is HashMap<*, *>) {
                        val items = responseMap["entries"] as Array<*>
                        for (data in items) {
                            data as HashMap<String, Any>
                            // An entry without a subject gets an empty title.
                            var subject = data["subject_raw"] ?: ""
                            try {
                                // A decoded subject is built with the platform default charset.
                                subject = String(subject as ByteArray)
                            } catch (e: Exception) {
                                // a subject that is not a byte array is used as it came
                            }
                            // Parsing and taking text() strips markup, so "<b>Hi</b>" becomes
                            // "Hi".
                            val title = Jsoup.parse("$subject").text()
                            // This cast has no fallback, so an entry without an integer logtime
                            // fails the whole page.
                            val time = data["logtime"] as Int
                            // A missing or malformed userpic map gives an empty user id rather
                            // than an error.
                            val userid = try {
                                "${(data["userpic"] as HashMap<String, Any>)["userid"]}"
                            } catch (e: Exception) {
                                ""
                            }
                            val comments = data["reply_count"] as Int
                            // A count of zero becomes an empty string.
                            val commentsCount = if (comments > 0) comments.toString() else ""
                            var eventRaw = data["event_raw"]
                            try {
                                eventRaw = String(eventRaw as ByteArray)
                            } catch (e: ClassCastException) {
                                // a text that is not a byte array is used as it came
                            }
                            // "\r\n" must be replaced before "\n"; otherwise "a\r\nb" would become
                            // "a\r<br />b" with a stray carriage return.
                            val entryText = eventRaw.toString().replace("\r\n", "<br />").replace("\n", "<br />")
                            val content = Jsoup.parse("" + entryText)
                            var entryImage = ""
                            var entryVideo = ""
                            // The first image that passes every filter becomes the preview, then
                            // the loop stops.
                            for (img in content.getElementsByTag("img")) {
                                val url = StringHelper.normalizeUrl(img.attr("src"))
                                val attrWidth = img.attr("width")
                                try {
                                    val pattern = "\\.".toRegex()
                                    val width = if (attrWidth.contains(".")) {
                                        // A fractional width keeps only its integer part, so
                                        // "120.5" is checked as "120".
                                        attrWidth.split(pattern).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                                    } else attrWidth

                                    // Only images wrapped in an add-friend link are skipped here;
                                    // an image with no link has an empty href.
                                    val href = img.parent()!!.attr("href")
                                    if (href.startsWith("https://www.livejournal.com/friends/add.bml?user=")) {
                                        continue
                                    }
                                    //находим первое изображение, не являющееся аватаром и не меньшим 100px
                                    if (width == "0") { // исключаем миниатюры размером меньше 1px
                                        continue
                                    }

                                    // An image without a width attribute is accepted; one with a
                                    // width of 100 or less is skipped, while 101 passes.
                                    if (width != "") {
                                        val intWidth = Integer.parseInt("$width")
                                        if (intWidth <= 100) {
                                            continue
                                        }
                                    }
                                    entryImage = url
                                    break
                                } catch (e: Exception) {
                                    // A width that is not a number, such as "auto", throws here,
                                    // and the loop moves on to the next image.
                                    if (AppHelper.debugEnabled) e.printStackTrace()
                                }

                            }
                            // A video is looked for only when no image was chosen, so an entry
                            // carries at most one of the two.
                            if (entryImage == "") {
                                val youtube = content.select("lj-embed[source=youtube]").first()
                                if (youtube != null) {
                                    entryVideo = youtube.attr("vid")
                                }
                            }

                            var pictureKeyWord = (data["props"] as HashMap<*, *>)["picture_keyword"]
                            try {
                                if (pictureKeyWord != null) {
                                    pictureKeyWord = String(pictureKeyWord as ByteArray)
                                }
                            } catch (e: ClassCastException) {
                                e.printStackTrace()
                            }

                            // LJ user tags become links to the user's journal
                            for (userTag in content.select("lj[user]")) {
                                val link = Element("a")
                                link.attr("href", "https://".plus(userTag.attr("user") + ".livejournal.com"))
                                link.text(userTag.attr("user"))
                                userTag.replaceWith(link)
                            }
                            val userPic = if (data.containsKey("poster_userpic_url")) "${data["poster_userpic_url"]}" else ""
                            val security = data["security"]
                            val item = EntryItem("${data["ditemid"]}")
                            if (data.containsKey("repost") && data["repost"] == 1) {
                                item.isRepost = true
                            }
                            if (data.containsKey("postername")) {
                                // This flag is set when the poster differs from the journal the
                                // entry sits in.
                                if (data["postername"]!! != data["journalname"]) {
                                    item.isPostToJournal = true
                                }
                            }
                            if (data.containsKey("repostername")) {
                                item.reposter = "${data["repostername"]}"
                            }
                            if (data.containsKey("postername")) {
                                item.author = "${data["postername"]}"
                            }
                            if (data.containsKey("identity_display")) {
                                item.identityDisplay = "${data["identity_display"]}"
                            }
                            item.relate = "friends"
                            item.journalName = "${data["journalname"]}"
                            item.userId = "$userid"
                            item.userImage = "$userPic"
                            if (pictureKeyWord != null) {
                                item.pictureKeyWord = "$pictureKeyWord"
                            }
                            item.title = "$title"
                            item.shortContent = "${content.text()}"
                            item.unixTime = "$time"
                            item.commentsCount = "$commentsCount"
                            item.entryImage = "$entryImage"
                            item.entryVideo = "$entryVideo"
                            item.entryURL = "${data["journalurl"]}/${data["ditemid"]}.html"
                            if (security != null && "usemask" == security || "private" == security) {
                                item.isSecure = true
                            }

                            // This check runs after every field is filled, so isFavorite sees the
                            // finished item.
                            item.isFavorite = journal.isFavorite(item)
                            // The stored user name is also compared with hyphens turned into
                            // underscores, so "my-name" matches the reposter "my_name".
                            if (item.reposter == "${journal.sharedPreferences.getString("user_name", "")}"
                                    || item.reposter == "${journal.sharedPreferences.getString("user_name", "")}".replace("-", "_")) {
                                item.isAppUserRepost = true
                            }


                            entryList.add(item)
                        }
                        if (entryList.isEmpty()) return Result.DataEnd(null)
                        val result = HashMap<String, Any>().apply {
                            // This holds the logtime of the last entry in the order the server
                            // returned them.
                            put("unixTime", entryList.last().unixTime)
                            put("entryList", entryList)
                            put("groupId", groupId)
                        }
                        return if (entryList.size > 0) Result.Success(result) else Result.DataEnd(null)
                    } else throw Exception(journal.application.applicationContext.getString(R.string.server_return_unexpected))
                }
                is Result.Failure -> {
                    throw clientResult.exception
                }
                else -> throw Exception(journal.application.applicationContext.getString(R.string.undefined_exception))
            }
        } catch (e: Exception) {
            // Stack traces are printed only in debug builds; the caller always gets a Result.
            if (AppHelper.debugEnabled) {
                e.printStackTrace()
            }
            return Result.Failure(e)
        }
    }

}
