/*
 * Loads a page of the user's own journal entries through the LJ.XMLRPC.getevents call and turns
 * each returned event map into an EntryItem. invoke gets a client from the repository and builds
 * the request parameters from shared preferences. It then walks the "events" array, taking a
 * plain-text title and body, the first suitable image or else a YouTube id, and the poster, repost
 * and journal details. It returns Success with a map of entryList, the last entry's unixTime and
 * groupId 0; DataEnd when no events arrive; or Failure wrapping any exception raised along the
 * way.
 */
package app.livejournal

import app.config.AppHelper
import app.model.EntryItem
import app.model.Result
import app.util.StringHelper
import com.gmail.lk.remie.beblogger.R
import org.jsoup.nodes.Element

class SelfEntriesLoader(
    private val repository: LiveJournal,
    private val beforeDate: String,
) {
    /**
     * Never throws. Every exception, including cast and number-parsing errors inside the loop, is
     * caught at the end and returned as Result.Failure, so one malformed event fails the whole
     * page.
     */
    suspend operator fun invoke(): Result<HashMap<String, Any>> {
        try {
            val clientResult = repository.getClient()
            // Any Result other than Success or Failure, such as DataEnd, is turned into a generic
            // exception rather than used as a client.
            val client = when (clientResult) {
                is Result.Success -> clientResult.data
                is Result.Failure -> throw clientResult.exception
                else -> throw Exception(
                    repository.application.applicationContext.getString(R.string.undefined_exception)
                )
            }
            val entryList = mutableListOf<EntryItem>()
            val params = repository.buildCommonParams()
            val preferences = repository.sharedPreferences
            // The symbol-count preference is stored as a string and parsed with toInt. A
            // non-numeric value throws NumberFormatException and ends in Failure.
            params["trim_widgets"] =
                preferences.getString(repository.application.applicationContext.resources.getString(R.string.key_symbol_count), "300")!!.toInt()
            params["lineendings"] = "unix"
            params["parseljtags"] = false
            params["get_video_ids"] = true
            // With a beforeDate the request asks for the last "howmany" entries before that date.
            // Otherwise it uses itemshow. Both counts come from the list-size preference, default
            // "20", and are sent as strings.
            if (beforeDate != "") {
                params["beforedate"] = StringHelper.unixTimeToDate(beforeDate)
                params["selecttype"] = "lastn"
                params["howmany"] = preferences
                    .getString(repository.application.applicationContext.resources.getString(R.string.key_list_size), "20")!!
            } else {
                params["itemshow"] = preferences
                    .getString(repository.application.applicationContext.resources.getString(R.string.key_list_size), "20")!!
            }

            val entryResponse = client.call("LJ.XMLRPC.getevents", params)

            if (entryResponse is HashMap<*, *>) {
                // An absent or non-array "events" value makes this cast throw, which ends in
                // Failure.
                for (entry in entryResponse["events"] as Array<Any>) {
                    @Suppress("UNCHECKED_CAST")
                    entry as HashMap<String, Any>
                    // A missing subject becomes an empty title
                    val title = org.jsoup.Jsoup.parse(
                        try {
                            "" + ((entry["subject"] ?: "") as ByteArray).toString(Charsets.UTF_8)
                        } catch (e: ClassCastException) {
                            "" + (entry["subject"] ?: "")
                        }
                    ).text()
                    // event_timestamp must be an Int, or the cast fails the whole load.
                    val timeStamp = (entry["event_timestamp"] as Int).toLong()
                    var commentCount = ""
                    // With zero replies commentCount stays an empty string rather than "0".
                    if (entry["reply_count"] as Int > 0)
                        commentCount = (entry["reply_count"] as Int).toString()
                    // Line breaks become <br /> before parsing, so they survive as HTML instead of
                    // being collapsed into spaces.
                    val content = org.jsoup.Jsoup.parse(
                        try {
                            "" + (entry["event"] as ByteArray).toString(Charsets.UTF_8)
                                .replace("\r\n", "<br />")
                                .replace("\n", "<br />")
                        } catch (e: ClassCastException) {
                            entry["event"].toString()
                                .replace("\r\n", "<br />")
                                .replace("\n", "<br />")
                        }
                    )
                    var image = ""
                    // First image wider than 100px that is not an "add friend" button
                    loop@ for (img in content.select("img")) {
                        val src = StringHelper.normalizeUrl(img.attr("src"))
                        var width = img.attr("width")
                        try {
                            // Any exception in this block skips only the current image, so the
                            // loop moves on to the next one. For example, a width such as "120px"
                            // fails toInt and the image is skipped.
                            if (!img.parent()!!.attr("href")
                                    .startsWith("https://www.livejournal.com/friends/add.bml?user=")
                            ) {
                                if (width != "") {
                                    if (width.contains("."))
                                        // A fractional width keeps its integer part, so "150.5"
                                        // becomes "150". An image with no width attribute is
                                        // accepted as is.
                                        width = width.split(Regex("\\."))[0]
                                    when {
                                        width == "0" -> continue@loop
                                        // For example, width "101" is kept while "100" and "0" are
                                        // skipped.
                                        width.toInt() > 100 -> {}
                                        width.toInt() <= 100 -> continue@loop
                                    }
                                }
                                image = src
                                break@loop
                            }
                        } catch (e: Exception) {
                            if (AppHelper.debugEnabled)
                                e.printStackTrace()
                        }
                    }
                    // A YouTube embed id is looked for only when no image was found, so an item
                    // carries at most one of the two.
                    val video = if (image == "") {
                        val embed = content.select("lj-embed[source=youtube]").first()
                        embed?.attr("vid") ?: ""
                    } else {
                        ""
                    }

                    // User tags are swapped for links after media selection but before
                    // content.text() runs, so the short text shows the user names.
                    for (userTag in content.select("lj[user]")) {
                        val link = Element("a")
                        link.attr("href", "https://" + userTag.attr("user") + ".livejournal.com")
                        link.text(userTag.attr("user"))
                        userTag.replaceWith(link)
                    }

                    // props must be present and a map; otherwise the cast fails the whole load.
                    val props = entry["props"] as HashMap<*, *>
                    // The keyword may arrive as bytes or as another type. When it is absent the
                    // item's own default is kept.
                    val pictureKeyword = if (props["picture_keyword"] == null) null else try {
                        (props["picture_keyword"] as ByteArray).toString(Charsets.UTF_8)
                    } catch (e: ClassCastException) {
                        "${props["picture_keyword"]}"
                    }
                    val userImage = if (!entry.containsKey("poster_userpic_url"))
                        ""
                    else
                        "" + entry["poster_userpic_url"]

                    var item = EntryItem(entry["ditemid"].toString())
                    // The repost flag is set only when "repost" holds the Int 1.
                    if (entry.containsKey("repost") && entry["repost"] == 1) {
                        item.isRepost = true
                    }
                    if (entry.containsKey("postername")) {
                        // A poster other than the stored user name marks the entry as posted into
                        // this journal by someone else.
                        if (entry["postername"]!! != preferences.getString("user_name", "")) {
                            item.isPostToJournal = true
                        }
                    }
                    if (entry.containsKey("repostername")) {
                        // For a repost the item is rebuilt with the repost's id, keeping the
                        // repost and postToJournal flags set above.
                        item = EntryItem(entry["repost_ditemid"].toString()).also { it.isRepost = item.isRepost; it.isPostToJournal = item.isPostToJournal }
                        item.reposter = entry["repostername"].toString()
                        item.journalName = entry["journalname"].toString()
                    } else {
                        // Entries that are not reposts take the stored user name as their journal
                        // name.
                        item.journalName = "" + preferences.getString("user_name", "")
                    }
                    if (entry.containsKey("postername")) {
                        item.author = entry["postername"].toString()
                    }
                    item.relate = "friends"
                    item.userId = "" + preferences.getString("user_id", "")
                    item.userImage = userImage
                    if (pictureKeyword != null)
                        item.pictureKeyWord = pictureKeyword
                    item.title = title
                    item.shortContent = content.text()
                    // unixTime holds the event timestamp in seconds, as a string.
                    item.unixTime = "" + timeStamp
                    item.commentsCount = commentCount
                    item.entryImage = image
                    item.entryVideo = video
                    item.entryInternalId = entry["itemid"].toString()
                    item.entryURL = entry["url"].toString()
                    if (entry.containsKey("security")) {
                        // "usemask" and "private" mark the entry as secure. Any other value sets
                        // it to false, and an absent key leaves the default.
                        item.isSecure = entry["security"] == "usemask" || entry["security"] == "private"
                    }
                    // The favorite check runs after the id, journal and other fields are filled
                    // in.
                    item.isFavorite = repository.isFavorite(item)
                    // The reposter is compared with the stored user name both as stored and with
                    // hyphens turned into underscores, so stored "my-name" matches reposter
                    // "my_name".
                    if (item.reposter == "${preferences.getString("user_name", "")}"
                        || item.reposter == "${preferences.getString("user_name", "")}".replace("-", "_")) {
                        item.isAppUserRepost = true
                    }
                    entryList.add(item)
                }

                val returnMap = hashMapOf<String, Any>()
                // The timestamp of the last entry in response order is returned, or an empty
                // string when there are none.
                returnMap["unixTime"] = if (entryList.isNotEmpty()) entryList.last().unixTime else ""
                returnMap["entryList"] = entryList
                returnMap["groupId"] = 0

                // An empty events array gives DataEnd rather than an empty Success.
                return if (entryList.isNotEmpty())
                    Result.Success(returnMap)
                else
                    Result.DataEnd(null)
            } else {
                throw Exception(repository.application.applicationContext.getString(R.string.server_return_unexpected))
            }
        } catch (e: Exception) {
            // Stack traces are printed only when debugging is enabled; the exception is returned
            // either way.
            if (AppHelper.debugEnabled)
                e.printStackTrace()
            return Result.Failure(e)
        }
    }
}
