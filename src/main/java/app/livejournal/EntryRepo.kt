package app.livejournal

import android.app.Application
import android.util.Log
import app.config.AppHelper
import app.model.EntryItem
import app.model.Result
import app.model.SingletonHolder
import app.util.StringHelper
import app.util.ViewUtils
import com.gmail.lk.remie.beblogger.R
import org.jsoup.Jsoup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.nodes.Element

class EntryRepo internal constructor(val application: Application) {
    suspend fun editEntry(itemId: String, subject: String?, body: String?, privacy: String?, tags: String?): Result<String> = withContext(Dispatchers.IO) {
        try {
            var mBody: String? = null
            // An empty body is refused, but a null body is allowed and leaves the entry text as it
            // is, because "event" is only sent when body is not null.
            mBody = if (body != null && body == "") {
                throw java.lang.Exception(
                    application.applicationContext.getString(R.string.article_content_must_not_be_empty)
                )
            } else {
                // line breaks are kept, in the unix form that lineendings names
                body?.replace("\r\n", "\n")
            }
            val liveJournal = LiveJournal.getInstance(application)
            val clientResult = liveJournal.getClient()
            val client: de.timroes.axmlrpc.XMLRPCClient
            client = when (clientResult) {
                is Result.Success -> clientResult.data
                is Result.Failure -> throw clientResult.exception
                else -> throw java.lang.Exception(
                    application.applicationContext.getString(R.string.undefined_exception)
                )
            }
            val params = liveJournal.buildCommonParams()
            if (tags != null && tags.isNotEmpty()) {
                val props: MutableMap<String?, Any?> = HashMap()
                props["taglist"] = tags
                params["props"] = props
            }
            // Always set, from the stored user name. If none is stored it is sent as an empty
            // string.
            params["usejournal"] = "" + liveJournal.sharedPreferences.getString("user_name", "")
            if (privacy != null) {
                params["security"] = privacy
            }
            // toInt() throws NumberFormatException on a non-numeric id, and the catch below turns
            // that into a failure.
            val itemIdInt = itemId.toInt()
            params["itemid"] = itemIdInt
            // A null or empty subject leaves the subject out.
            if (subject != null && subject != "") {
                params["subject"] = subject
            }
            if (body != null) {
                params["event"] = "" + mBody
            }
            params["lineendings"] = "unix"
            params["tz"] = "guess"
            // "usemask" needs an allowmask value. 1 is used here.
            if (privacy == "usemask") {
                params["allowmask"] = 1
            }
            // The response is expected as a map. Success means an "itemid" key with no "warnings"
            // key. A response carrying warnings is reported as a failure even when an itemid came
            // back.
            val response = client.call("LJ.XMLRPC.editevent", params)
            val hashMap: HashMap<*, *>
            if (response is HashMap<*, *>) {
                hashMap = response
                if (AppHelper.debugEnabled) Log.v("EntryRepo", "editEntry response: $hashMap")
                if (hashMap.containsKey("itemid")) {
                    if (hashMap.containsKey("warnings")) {
                        throw java.lang.Exception("" + hashMap["warnings"])
                    }
                } else {
                    throw java.lang.Exception(
                        application.applicationContext.getString(R.string.server_return_unexpected)
                    )
                }
            } else {
                throw java.lang.Exception(
                    application.applicationContext.getString(R.string.server_return_unexpected)
                )
            }
            return@withContext Result.Success("" + hashMap["itemid"])
        } catch (e: java.lang.Exception) {
            return@withContext Result.Failure(e)
        }
    }

    suspend fun getEntry(feedItem: EntryItem): Result<EntryItem> = withContext(Dispatchers.IO) {
        try {
            val liveJournal = LiveJournal.getInstance(application)
            val clientResult = liveJournal.getClient()
            val client: de.timroes.axmlrpc.XMLRPCClient
            client = when (clientResult) {
                is Result.Success -> clientResult.data
                is Result.Failure -> throw clientResult.exception
                else -> throw java.lang.Exception(
                    application.applicationContext.getString(R.string.undefined_exception)
                )
            }
            val params = liveJournal.buildCommonParams()
            // Now add params which are relevant to this specific request
            params["lineendings"] = "unix"
            params["selecttype"] = "one"
            params["usejournal"] = feedItem.journalName
            params["ditemid"] = feedItem.entryId
            params["parseljtags"] = false
            params["get_video_ids"] = true
            params["get_polls"] = true
            params["get_users_info"] = true
            val response = client.call("LJ.XMLRPC.getevents", params)
            if (response is HashMap<*, *>) {
                val hashMap = response

                @Suppress("UNCHECKED_CAST")
                val events = hashMap["events"] as Array<Any?>
                if (events.isNotEmpty()) {
                    val eventtt = events[0]
                    @Suppress("UNCHECKED_CAST")
                    val item = eventtt as HashMap<String?, Any?>
                    if (AppHelper.debugEnabled) Log.v("EntryRepo", "getEntry element: $item")

                    // the event text may arrive as raw UTF-8 bytes
                    var event = item["event"]
                    if (event != null) {
                        try {
                            event = String(event as ByteArray, Charsets.UTF_8)
                        } catch (e: ClassCastException) {
                        }
                    }
                    // A missing event makes this the text "null".
                    val good_event = event.toString()
                        .replace("\r\n", "<br />")
                        .replace("\n", "<br />")
                    // Line breaks become <br /> before parsing, because HTML parsing would
                    // otherwise fold them into plain whitespace.
                    val doc = Jsoup.parse(good_event)
                    val element = doc.body()

                    // remove color from the body, style and srcset attributes from every element
                    element.removeAttr("color")
                    // Runs over every element, not only the top one, so inline styling and
                    // responsive image sets cannot override the app's own rendering.
                    for (attr in element.getAllElements()) {
                        attr.removeAttr("style")
                        attr.removeAttr("srcset")
                    }

                    // styling youtube embed attribute
                    // styling vimeo embed attribute
                    val embed = element.getElementsByTag("lj-embed")
                    // Each embed's matching child is replaced with a player element built from the
                    // embed's vid attribute. vk.com sources get a notice instead of a player.
                    embed.forEach { embeds ->
                        embeds.getElementsByAttributeValue("source", "youtube").forEach { source ->
                            val vid = embeds.attr("vid")
                            val iframe = Element("iframe")
                                .addClass("video_player")
                                .attr("src", "https://www.youtube.com/embed/$vid")
                                .attr("frameborder", "0")
                                .attr("allowfullscreen", true)
                                .attr("webkitallowfullscreen", true)
                                .attr("mozallowfullscreen", true)
                            val div = Element("div")
                                .addClass("player_div")
                                .appendChild(iframe)
                            source.replaceWith(div)
                        }
                        embeds.getElementsByAttributeValue("source", "vimeo").forEach { videos ->
                            val vid = videos.attr("vid")
                            val iframe = Element("iframe")
                                .attr("src", "https://player.vimeo.com/video/$vid")
                                .attr("frameborder", "0")
                                .attr("allowfullscreen", true)
                                .attr("webkitallowfullscreen", true)
                                .attr("mozallowfullscreen", true)
                            videos.replaceWith(iframe)
                        }
                        embeds.getElementsByAttributeValue("source", "vk.com").forEach { videos ->
                            val no_video = Element("div")
                                .addClass("no_video")
                                .text(application.applicationContext.getString(R.string.element_cant_be_viewed))
                            videos.replaceWith(no_video)
                        }
                    }

                    // transform user tags
                    element.select("lj[user]").forEach {
                        val elem = Element("a")
                            .attr("href", "https://" + it.attr("user") + ".livejournal.com")
                            .text(it.attr("user"))
                        it.replaceWith(elem)
                    }

                    // polls rendering
                    val polls = element.getElementsByTag("lj-poll")
                    polls.forEach { poll ->
                        val name = poll.attr("name")
                        val pollid = poll.attr("id")
                        val pq = poll.select("lj-pq") // question elements
                        val questions = Element("div")
                        pq.forEach { question ->
                            val pollqid = question.attr("id")
                            val pollqtype = question.attr("type")
                            val pollqsize = question.attr("size")
                            val maxlength = question.attr("maxlength")
                            val pc = question.select("lj-pi") // answer items
                            // The answer items were already captured in pc above, so they are
                            // taken out of the question here and text() below returns only the
                            // question text.
                            question.select("lj-pi").remove()
                            val pollquestion = question.text()
                            val p_question = Element("div")
                                .addClass("questionbox")
                            val p_text = Element("p")
                                .addClass("question")
                                .text(pollquestion)
                            p_question.appendChild(p_text)
                            when (pollqtype) {
                                "drop" -> {
                                    val select = Element("select")
                                        .addClass("question_drop")
                                        .attr("name", pollqid)
                                    val section = Element("option")
                                        .attr("disabled", true)
                                        .attr("selected", true)
                                        .text(application.applicationContext.getString(R.string.choose))
                                    select.appendChild(section)
                                    pc.forEach { p ->
                                        val pid = p.attr("id")
                                        // This pc shadows the answer list and holds one item's
                                        // text.
                                        val pc = p.text()
                                        val p_div = Element("div")
                                            .addClass("ljpoll-item")
                                        val input = Element("option")
                                            .attr("type", pollqtype)
                                            .attr(
                                                "id",
                                                "pollq-$pollid-$pollqid-$pid"
                                            )
                                            .attr("name", "pollq-$pollqid")
                                            .attr("value", pid)
                                            .text(pc)
                                        p_div.appendChild(input)
                                        select.appendChild(p_div)
                                    }
                                    p_question.appendChild(select)
                                }
                                "text" -> {
                                    val p_div = Element("div")
                                        .addClass("item")
                                    val i_text = Element("input")
                                        .attr("size", pollqsize)
                                        .attr("maxlength", maxlength)
                                        .attr("type", pollqtype)
                                        .attr(
                                            "id",
                                            "pollq-$pollid-$pollqid-$pollqid"
                                        )
                                        .attr("name", "pollq-$pollqid")
                                        .attr("value", "")
                                    p_div.appendChild(i_text)
                                    p_question.appendChild(p_div)
                                }
                                "check" -> {
                                    pc.forEach { p ->
                                        val pid = p.attr("id")
                                        val pc = p.text()
                                        val p_div = Element("div")
                                            .addClass("ljpoll-item")
                                        val p_label = Element("label")
                                            .addClass("poll_label")
                                        val p_text = Element("input")
                                            .attr("type", "checkbox")
                                            .attr(
                                                "id",
                                                "pollq-$pollid-$pollqid-$pid"
                                            )
                                            .attr("name", "pollq-$pollqid")
                                            .attr("value", pid)
                                            .text(pc)
                                        p_label.appendChild(p_text)
                                        p_div.appendChild(p_label)
                                        p_question.appendChild(p_div)
                                    }
                                }
                                "scale" -> {
                                    val pollqfrom = question.attr("from").toInt()
                                    val pollqto = question.attr("to").toInt()
                                    val pollqby = question.attr("by").toInt()
                                    // Number of steps between the scale bounds. With from=1, to=10
                                    // and by=1 this is 9, and the inclusive loop below then draws
                                    // 10 radio buttons. A "by" of 0 makes this divide by zero, and
                                    // the exception is returned as a failure.
                                    val pollqnut = (pollqto - pollqfrom) / pollqby
                                    val table = Element("table")
                                    val tr = Element("tr")
                                    tr.addClass("values")
                                    for (i in 0..pollqnut) {
                                        // Each step's value is the scale's own, from "from" by "by".
                                        val value = (pollqfrom + i * pollqby).toString()
                                        val td = Element("td")
                                        val input = Element("input")
                                            .attr("type", "radio")
                                            .attr(
                                                "id",
                                                "pollq-$pollid-$pollqid-$value"
                                            )
                                            .attr("name", "pollq-$pollqid")
                                            .attr("value", value)
                                        val br = Element("br")
                                        val label = Element("label")
                                            .attr(
                                                "for",
                                                "pollq-$pollid-$pollqid-$value"
                                            )
                                            .text(value)
                                        // Input, line break and label are inserted at fixed child
                                        // positions so that each cell reads radio button, then its
                                        // number below it.
                                        td.insertChildren(0, input)
                                        td.insertChildren(1, br)
                                        td.insertChildren(2, label)
                                        tr.appendChild(td)
                                    }
                                    table.appendChild(tr)
                                    p_question.appendChild(table)
                                }
                                else -> {
                                    pc.forEach { p ->
                                        val pid = p.attr("id")
                                        val pc = p.text()
                                        val p_div = Element("div")
                                            .addClass("ljpoll-item")
                                        val p_label = Element("label")
                                            .addClass("poll_label")
                                        val p_text = Element("input")
                                            .attr("type", pollqtype)
                                            .attr(
                                                "id",
                                                "pollq-$pollid-$pollqid-$pid"
                                            )
                                            .attr("name", "pollq-$pollqid")
                                            .attr("value", pid)
                                            .text(pc)
                                        p_label.appendChild(p_text)
                                        p_div.appendChild(p_label)
                                        p_question.appendChild(p_div)
                                    }
                                }
                            }
                            questions.appendChild((p_question))
                        }
                        val poll2 = Element("div")
                            .addClass("poll")
                        val p_title = Element("div")
                            .addClass("title")
                            .text("$name")
                        val form = Element("form")
                            .addClass("ljpoll")
                            .attr("id", pollid)
                            .attr("method", "get")
                            .attr("action", "beblogger://internal.url/request_poll/$pollid")
                            .appendChild(questions)
                        poll2.appendChild(p_title)
                            .appendChild(form)
                        val footer = Element("div")
                            .addClass("footer")
                        val button = Element("button")
                            .addClass("submitbox")
                            .attr("onClick", "document.getElementById('${jsStringContent(pollid)}').submit()")
                            .text(application.applicationContext.getString(R.string.send))
                        footer.appendChild(button)
                        val results = Element("button")
                            .addClass("get_results")
                            .attr("onClick", "Android.getPollResults('${jsStringContent(pollid)}')")
                            .text(application.applicationContext.getString(R.string.results))
                        footer.appendChild(results)
                        poll2.appendChild(footer)
                        poll.replaceWith(poll2)
                    }
                    // replace relative image src uri with the absolute one
                    val images = element.getElementsByTag("img")
                    images.forEach { image ->
                        val src = image.attr("src")
                        // The src is trimmed first so that the scheme checks below see the real
                        // start of the URL.
                        val trimmedSrc = src.trim()
                        image.attr("src", trimmedSrc)
                        val getSrc = image.attr("src")
                        if (!getSrc.startsWith("http")) {
                            val getSrc1 = image.attr("src")
                            // Protocol-relative URLs ("//host/x") get only the scheme added.
                            // Anything else not starting with "http" is treated as host and path.
                            if (getSrc1.startsWith("//")) {
                                image.attr("src", "https:" + image.attr("src"))
                            } else {
                                image.attr("src", "https://" + image.attr("src"))
                            }
                        }
                    }

                    val url = item["url"]
                    @Suppress("UNCHECKED_CAST")
                    val props = item["props"] as HashMap<String?, Any?>
                    val taglist = ArrayList<String>()
                    if (props.containsKey("taglist")) {
                        var tags_2 = props["taglist"]
                        try {
                            tags_2 = String(tags_2 as ByteArray, Charsets.UTF_8)
                        } catch (e: ClassCastException) {
                        }
                        // Tags are split on comma followed by a space. Trailing empty pieces are
                        // dropped.
                        val tega = tags_2.toString().split(", ".toRegex()).dropLastWhile { it.isEmpty() }
                        taglist.addAll(listOf(*tega.toTypedArray()))
                    }
                    if (item.containsKey("subject")) {
                        var subject_not_normalized = item["subject"]
                        try {
                            subject_not_normalized = String(subject_not_normalized as ByteArray, Charsets.UTF_8)
                        } catch (e: java.lang.Exception) {
                        }
                        // The subject is parsed as HTML and only its text is kept, so markup and
                        // entities in the title are flattened.
                        val subject = Jsoup.parse(
                            "" + subject_not_normalized
                        )
                            .text()
                        feedItem.title = "" + subject
                    }
                    feedItem.fullContent = (
                        "" + ViewUtils.formatHtml(
                            element.html()
                        )
                    )
                    feedItem.tagList = taglist
                    feedItem.entryURL = "" + url
                    if (item.containsKey("security")) {
                        feedItem.privacy = "" + item["security"]
                    } else {
                        val privacies =
                            application.applicationContext.resources.getStringArray(R.array.privacy_values)
                        // An entry with no security field gets the first configured privacy value.
                        feedItem.privacy = privacies[0]
                    }
                    // The cast throws if the timestamp is missing or of another type.
                    val unixTime = item["event_timestamp"] as Int
                    feedItem.unixTime = (
                        "" + unixTime
                    )

                    // A preview image or video is only worked out when neither was already set on
                    // the item.
                    if (feedItem.entryImage == "" && feedItem.entryVideo == "") {
                        var entry_image: String
                        val entry_video: String
                        // Only the first image in the body is considered for the preview.
                        val fme = element.getElementsByTag("img").first()
                        if (fme != null) {
                            val src = fme.attr("src")
                            entry_image = StringHelper.normalizeUrl(src)
                            var stack_size = fme.attr("width")
                            try {
                                // parent() is the image's parent element. A missing parent throws
                                // here, and the catch clears the preview image.
                                val img_parent_href = fme.parent()!!.attr("href")
                                // images linking to "add friend" pages are not article images
                                if (!img_parent_href.startsWith("https://www.livejournal.com/friends/add.bml?user=")) {
                                    if (stack_size != "") {
                                        // Width values such as "120.5" are cut to the whole part
                                        // before they are compared.
                                        if (stack_size.contains(".")) {
                                            stack_size =
                                                stack_size.split("\\.".toRegex())
                                                    .dropLastWhile { it.isEmpty() }
                                                    .toTypedArray()[0]
                                        }
                                        // skip small images
                                        if (stack_size == "0" || stack_size.toInt() <= 100) {
                                            entry_image = ""
                                        }
                                    }
                                } else {
                                    entry_image = ""
                                }
                            } catch (e: java.lang.Exception) {
                                if (AppHelper.debugEnabled) e.printStackTrace()
                                entry_image = ""
                            }
                        } else {
                            entry_image = ""
                        }
                        // fall back to a youtube video only when no image was found; the embed was
                        // already turned into a player, whose address ends with the video id
                        val opacity = if (entry_image == "") doc.select("iframe.video_player").first() else null
                        entry_video = if (opacity != null) opacity.attr("src").substringAfterLast('/') else ""
                        feedItem.entryImage = entry_image
                        feedItem.entryVideo = entry_video
                    }
                    if (feedItem.shortContent == "") {
                        val shortContent = element.text()
                        val pref_key = application.applicationContext.resources
                            .getString(R.string.key_symbol_count)
                        val symbolCount = LiveJournal.getInstance(application)
                            .sharedPreferences
                            .getString(
                                pref_key,
                                "300"
                            )
                        // Uses the preference value, or 300 when it is not set. A value that is
                        // not a number throws, and the exception is returned as a failure.
                        val shortContent_size = shortContent.take(symbolCount!!.toInt())
                        feedItem.shortContent = shortContent_size
                        // The favorite flag is only refreshed together with the short content,
                        // when the short content was empty.
                        feedItem.isFavorite = LiveJournal.getInstance(application).isFavorite(feedItem)
                    }
                    return@withContext Result.Success(feedItem)
                } else {
                    throw java.lang.Exception(
                        application.applicationContext.getString(R.string.there_no_article)
                    )
                }
            } else {
                throw java.lang.Exception(
                    application.applicationContext.getString(R.string.server_return_unexpected)
                )
            }
        } catch (e: java.lang.Exception) {
            return@withContext Result.Failure(e)
        }
    }

    private fun jsStringContent(value: String): String {
        val sb = StringBuilder()
        for (ch in value) {
            if (ch in 'a'..'z' || ch in 'A'..'Z' || ch in '0'..'9') {
                sb.append(ch)
            } else {
                // A Kotlin Char is one UTF-16 code unit, so characters outside the basic plane
                // come out as two escaped surrogates, which JavaScript joins back into one
                // character.
                sb.append(String.format("\\u%04x", ch.code))
            }
        }
        return sb.toString()
    }

    /**
     * One shared instance per process, built from the Application.
     */
    companion object : SingletonHolder<EntryRepo, Application>(::EntryRepo)

    suspend fun addEntry(subject: String, body: String, privacy: String) = EntryRepoPostEntry(this, body, null, privacy, subject)()
}
