/*
 * EntryRepo sends LiveJournal XML-RPC calls to change one journal entry and to fetch one entry,
 * then turns the fetched entry's markup into HTML ready for display. Both suspend methods switch
 * to Dispatchers.IO and get their client, base parameters and preferences from the LiveJournal
 * singleton. Any exception thrown inside them comes back as Result.Failure rather than escaping. A
 * fetch decodes the raw event, parses it with Jsoup and rewrites the body in a fixed order:
 * styles, embeds, user tags, polls, then images. It then copies the subject, tags, privacy, time,
 * preview media and short text into the passed EntryItem.
 */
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
    /**
     * Builds an editevent request from the arguments and returns the item id the server echoes
     * back. A null subject, privacy or tags leaves that key out, and a null body leaves "event"
     * out. An empty body is rejected before any network call is made. Every thrown exception,
     * including a non-numeric itemId, is returned as Result.Failure.
     */
    suspend fun editEntry(itemId: String, subject: String?, body: String?, privacy: String?, tags: String?): Result<String> = withContext(Dispatchers.IO) {
        try {
            var eventText: String? = null
            // The empty-body check throws inside the try, so the caller gets a Failure carrying
            // the localized message. For example, "a\r\nb" becomes "a\nb", which matches the
            // lineendings value set below.
            eventText = if (body != null && body == "") {
                throw java.lang.Exception(
                    application.applicationContext.getString(R.string.article_content_must_not_be_empty)
                )
            } else {
                // line breaks are kept, in the unix form that lineendings names
                body?.replace("\r\n", "\n")
            }
            // A failed client lookup rethrows its own exception so that the outer catch wraps it
            // unchanged. Any other Result subtype falls back to a generic error.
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
            // The shared base parameters come first. Each key added below goes into the same map,
            // so a key set here can overwrite one of them.
            val params = liveJournal.buildCommonParams()
            // An empty tag string is treated like null. Otherwise the raw string is sent unchanged
            // as props.taglist.
            if (tags != null && tags.isNotEmpty()) {
                val props: MutableMap<String?, Any?> = HashMap()
                props["taglist"] = tags
                params["props"] = props
            }
            // The target journal is the user name stored in shared preferences, with an empty
            // default when none is stored.
            params["usejournal"] = "" + liveJournal.sharedPreferences.getString("user_name", "")
            if (privacy != null) {
                params["security"] = privacy
            }
            // The string id is converted to an Int for the request. A non-numeric id throws
            // NumberFormatException, which is returned as a Failure.
            params["itemid"] = itemId.toInt()
            // A null or empty subject leaves the subject out.
            if (subject != null && subject != "") {
                params["subject"] = subject
            }
            // Guarding on body rather than eventText keeps "event" absent when no body was given,
            // so "" + null never sends the text "null".
            if (body != null) {
                params["event"] = "" + eventText
            }
            params["lineendings"] = "unix"
            params["tz"] = "guess"
            // allowmask 1 is added only for the "usemask" security level. Any other privacy sends
            // security alone.
            if (privacy == "usemask") {
                params["allowmask"] = 1
            }
            val response = client.call("LJ.XMLRPC.editevent", params)
            val responseMap: HashMap<*, *>
            if (response is HashMap<*, *>) {
                responseMap = response
                if (AppHelper.debugEnabled) Log.v("EntryRepo", "editEntry response: $responseMap")
                // A reply counts as success only if it has "itemid". If "warnings" is also
                // present, the edit is still reported as a Failure whose message is the warnings
                // value.
                if (responseMap.containsKey("itemid")) {
                    if (responseMap.containsKey("warnings")) {
                        throw java.lang.Exception("" + responseMap["warnings"])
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
            // The id is returned as text, for example 42 becomes "42".
            return@withContext Result.Success("" + responseMap["itemid"])
        } catch (e: java.lang.Exception) {
            return@withContext Result.Failure(e)
        }
    }

    /**
     * Fetches the single entry named by feedItem's journal and entry id, then fills and returns
     * the same feedItem object. The caller's instance is mutated, not copied. An empty events
     * array, a non-map reply or any failed cast or parse ends in Result.Failure.
     */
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
            // selecttype "one" together with ditemid asks for just this entry. parseljtags false
            // leaves the lj-embed, lj and lj-poll tags in the text so that the code below can
            // rewrite them.
            params["selecttype"] = "one"
            params["usejournal"] = feedItem.journalName
            params["ditemid"] = feedItem.entryId
            params["parseljtags"] = false
            params["get_video_ids"] = true
            params["get_polls"] = true
            params["get_users_info"] = true
            val response = client.call("LJ.XMLRPC.getevents", params)
            if (response is HashMap<*, *>) {
                @Suppress("UNCHECKED_CAST")
                val events = response["events"] as Array<Any?>
                if (events.isNotEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    val item = events[0] as HashMap<String?, Any?>
                    if (AppHelper.debugEnabled) Log.v("EntryRepo", "getEntry element: $item")

                    // the event text may arrive as raw UTF-8 bytes
                    var event = item["event"]
                    if (event != null) {
                        try {
                            // A byte array is decoded as UTF-8. Any other type makes the cast
                            // fail, and the catch keeps the original value.
                            event = String(event as ByteArray, Charsets.UTF_8)
                        } catch (e: ClassCastException) {
                        }
                    }
                    // "\r\n" is replaced before "\n". In the reverse order "a\r\nb" would become
                    // "a\r<br />b", while this order gives "a<br />b".
                    val eventHtml = event.toString()
                        .replace("\r\n", "<br />")
                        .replace("\n", "<br />")
                    // Jsoup wraps the fragment in html and body elements, so all rewriting below
                    // works on the body element.
                    val doc = Jsoup.parse(eventHtml)
                    val element = doc.body()

                    // remove color from the body, style and srcset attributes from every element
                    element.removeAttr("color")
                    // getAllElements includes the body itself, so its style and srcset are removed
                    // as well.
                    for (attr in element.getAllElements()) {
                        attr.removeAttr("style")
                        attr.removeAttr("srcset")
                    }

                    // styling youtube embed attribute
                    // styling vimeo embed attribute
                    val embeds = element.getElementsByTag("lj-embed")
                    // getElementsByAttributeValue also matches the embed element itself. A youtube
                    // lj-embed is therefore replaced whole, using the vid attribute read from the
                    // embed.
                    embeds.forEach { embed ->
                        embed.getElementsByAttributeValue("source", "youtube").forEach { source ->
                            val vid = embed.attr("vid")
                            // The "video_player" class marks YouTube players. The preview step
                            // later finds the first of them by this class.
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
                        embed.getElementsByAttributeValue("source", "vimeo").forEach { video ->
                            val vid = video.attr("vid")
                            // Vimeo iframes get no video_player class, so they are never picked as
                            // the preview video.
                            val iframe = Element("iframe")
                                .attr("src", "https://player.vimeo.com/video/$vid")
                                .attr("frameborder", "0")
                                .attr("allowfullscreen", true)
                                .attr("webkitallowfullscreen", true)
                                .attr("mozallowfullscreen", true)
                            video.replaceWith(iframe)
                        }
                        embed.getElementsByAttributeValue("source", "vk.com").forEach { video ->
                            val notice = Element("div")
                                .addClass("no_video")
                                .text(application.applicationContext.getString(R.string.element_cant_be_viewed))
                            // vk.com embeds are not played. A notice div with a localized message
                            // takes their place.
                            video.replaceWith(notice)
                        }
                    }

                    // transform user tags
                    element.select("lj[user]").forEach {
                        val link = Element("a")
                            .attr("href", "https://" + it.attr("user") + ".livejournal.com")
                            .text(it.attr("user"))
                        it.replaceWith(link)
                    }

                    // polls rendering
                    val polls = element.getElementsByTag("lj-poll")
                    // Each lj-poll becomes a div.poll holding a title, a GET form of its questions
                    // and a footer with send and results buttons. The original poll element is
                    // then replaced by that div.
                    polls.forEach { poll ->
                        val name = poll.attr("name")
                        val pollId = poll.attr("id")
                        val questionTags = poll.select("lj-pq") // question elements
                        val questions = Element("div")
                        questionTags.forEach { question ->
                            val questionId = question.attr("id")
                            val questionType = question.attr("type")
                            val questionSize = question.attr("size")
                            val maxlength = question.attr("maxlength")
                            // Elements keeps references to the matched nodes, so answer text can
                            // still be read after the nodes are detached on the next line.
                            val answers = question.select("lj-pi") // answer items
                            // The answer items were already captured in answers above, so they are
                            // taken out of the question here and text() below returns only the
                            // question text.
                            question.select("lj-pi").remove()
                            val questionText = question.text()
                            val questionBox = Element("div")
                                .addClass("questionbox")
                            val questionParagraph = Element("p")
                                .addClass("question")
                                .text(questionText)
                            questionBox.appendChild(questionParagraph)
                            // The type attribute picks the control. "drop" gives a select, "text"
                            // a text input, "check" checkboxes, "scale" a row of radios, and any
                            // other type gives one input per answer, with that type copied as is.
                            when (questionType) {
                                "drop" -> {
                                    // The select is named with the bare question id. A disabled,
                                    // preselected placeholder option is added first, so no real
                                    // answer starts out chosen.
                                    val select = Element("select")
                                        .addClass("question_drop")
                                        .attr("name", questionId)
                                    val placeholder = Element("option")
                                        .attr("disabled", true)
                                        .attr("selected", true)
                                        .text(application.applicationContext.getString(R.string.choose))
                                    select.appendChild(placeholder)
                                    answers.forEach { answer ->
                                        val answerId = answer.attr("id")
                                        val answerText = answer.text()
                                        val itemDiv = Element("div")
                                            .addClass("ljpoll-item")
                                        // The input ids follow the pattern
                                        // pollq-<pollId>-<questionId>-<answerId>. For example,
                                        // poll 7, question 2, answer 5 gives "pollq-7-2-5".
                                        val input = Element("option")
                                            .attr("type", questionType)
                                            .attr(
                                                "id",
                                                "pollq-$pollId-$questionId-$answerId"
                                            )
                                            .attr("name", "pollq-$questionId")
                                            .attr("value", answerId)
                                            .text(answerText)
                                        itemDiv.appendChild(input)
                                        select.appendChild(itemDiv)
                                    }
                                    questionBox.appendChild(select)
                                }
                                "text" -> {
                                    val itemDiv = Element("div")
                                        .addClass("item")
                                    // A text question has no answers, so its id repeats the
                                    // question id in the last place, for example "pollq-7-2-2".
                                    val input = Element("input")
                                        .attr("size", questionSize)
                                        .attr("maxlength", maxlength)
                                        .attr("type", questionType)
                                        .attr(
                                            "id",
                                            "pollq-$pollId-$questionId-$questionId"
                                        )
                                        .attr("name", "pollq-$questionId")
                                        .attr("value", "")
                                    itemDiv.appendChild(input)
                                    questionBox.appendChild(itemDiv)
                                }
                                "check" -> {
                                    answers.forEach { answer ->
                                        val answerId = answer.attr("id")
                                        val answerText = answer.text()
                                        val itemDiv = Element("div")
                                            .addClass("ljpoll-item")
                                        val label = Element("label")
                                            .addClass("poll_label")
                                        val input = Element("input")
                                            .attr("type", "checkbox")
                                            .attr(
                                                "id",
                                                "pollq-$pollId-$questionId-$answerId"
                                            )
                                            .attr("name", "pollq-$questionId")
                                            .attr("value", answerId)
                                            .text(answerText)
                                        label.appendChild(input)
                                        itemDiv.appendChild(label)
                                        questionBox.appendChild(itemDiv)
                                    }
                                }
                                "scale" -> {
                                    // These attributes must be integers. A missing or non-numeric
                                    // value throws NumberFormatException, and a zero "by" throws
                                    // ArithmeticException in the division below; either one fails
                                    // the whole fetch.
                                    val scaleFrom = question.attr("from").toInt()
                                    val scaleTo = question.attr("to").toInt()
                                    val scaleBy = question.attr("by").toInt()
                                    // The integer division drops any remainder. from 0, to 10, by
                                    // 3 gives 3 steps, so i runs 0..3 and the values are 0, 3, 6
                                    // and 9, without 10.
                                    val stepCount = (scaleTo - scaleFrom) / scaleBy
                                    val table = Element("table")
                                    val tr = Element("tr")
                                    tr.addClass("values")
                                    for (i in 0..stepCount) {
                                        // Each step's value is the scale's own, from "from" by "by".
                                        val value = (scaleFrom + i * scaleBy).toString()
                                        val td = Element("td")
                                        val input = Element("input")
                                            .attr("type", "radio")
                                            .attr(
                                                "id",
                                                "pollq-$pollId-$questionId-$value"
                                            )
                                            .attr("name", "pollq-$questionId")
                                            .attr("value", value)
                                        val br = Element("br")
                                        val label = Element("label")
                                            .attr(
                                                "for",
                                                "pollq-$pollId-$questionId-$value"
                                            )
                                            .text(value)
                                        // Each cell holds a radio, a line break and a label. The
                                        // label's "for" equals the radio's id, so tapping the
                                        // number selects the radio.
                                        td.insertChildren(0, input)
                                        td.insertChildren(1, br)
                                        td.insertChildren(2, label)
                                        tr.appendChild(td)
                                    }
                                    table.appendChild(tr)
                                    questionBox.appendChild(table)
                                }
                                else -> {
                                    answers.forEach { answer ->
                                        val answerId = answer.attr("id")
                                        val answerText = answer.text()
                                        val itemDiv = Element("div")
                                            .addClass("ljpoll-item")
                                        val label = Element("label")
                                            .addClass("poll_label")
                                        val input = Element("input")
                                            .attr("type", questionType)
                                            .attr(
                                                "id",
                                                "pollq-$pollId-$questionId-$answerId"
                                            )
                                            .attr("name", "pollq-$questionId")
                                            .attr("value", answerId)
                                            .text(answerText)
                                        label.appendChild(input)
                                        itemDiv.appendChild(label)
                                        questionBox.appendChild(itemDiv)
                                    }
                                }
                            }
                            questions.appendChild((questionBox))
                        }
                        val pollDiv = Element("div")
                            .addClass("poll")
                        val pollTitle = Element("div")
                            .addClass("title")
                            .text("$name")
                        val form = Element("form")
                            .addClass("ljpoll")
                            .attr("id", pollId)
                            .attr("method", "get")
                            .attr("action", "beblogger://internal.url/request_poll/$pollId")
                            .appendChild(questions)
                        pollDiv.appendChild(pollTitle)
                            .appendChild(form)
                        val footer = Element("div")
                            .addClass("footer")
                        // The poll id is escaped by jsStringContent before it is placed inside the
                        // single-quoted script string, both here and for the results button.
                        val button = Element("button")
                            .addClass("submitbox")
                            .attr("onClick", "document.getElementById('${jsStringContent(pollId)}').submit()")
                            .text(application.applicationContext.getString(R.string.send))
                        footer.appendChild(button)
                        val results = Element("button")
                            .addClass("get_results")
                            .attr("onClick", "Android.getPollResults('${jsStringContent(pollId)}')")
                            .text(application.applicationContext.getString(R.string.results))
                        footer.appendChild(results)
                        pollDiv.appendChild(footer)
                        poll.replaceWith(pollDiv)
                    }
                    // replace relative image src uri with the absolute one
                    val images = element.getElementsByTag("img")
                    images.forEach { image ->
                        val src = image.attr("src")
                        val trimmedSrc = src.trim()
                        image.attr("src", trimmedSrc)
                        if (!trimmedSrc.startsWith("http")) {
                            if (trimmedSrc.startsWith("//")) {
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
                        var rawTags = props["taglist"]
                        try {
                            rawTags = String(rawTags as ByteArray, Charsets.UTF_8)
                        } catch (e: ClassCastException) {
                        }
                        // Tags are split on ", ", and trailing empty pieces are dropped. For
                        // example, "a, b, " gives ["a", "b"].
                        val tags = rawTags.toString().split(", ".toRegex()).dropLastWhile { it.isEmpty() }
                        taglist.addAll(listOf(*tags.toTypedArray()))
                    }
                    if (item.containsKey("subject")) {
                        var rawSubject = item["subject"]
                        try {
                            rawSubject = String(rawSubject as ByteArray, Charsets.UTF_8)
                        } catch (e: java.lang.Exception) {
                        }
                        // The subject is parsed as HTML and reduced to text, so "<b>Hi</b> &amp;
                        // co" becomes "Hi & co".
                        val subject = Jsoup.parse(
                            "" + rawSubject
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
                    // When the reply has no "security" key, privacy falls back to the first entry
                    // of the privacy_values array.
                    if (item.containsKey("security")) {
                        feedItem.privacy = "" + item["security"]
                    } else {
                        val privacies =
                            application.applicationContext.resources.getStringArray(R.array.privacy_values)
                        feedItem.privacy = privacies[0]
                    }
                    // The timestamp must be an Int. If it is absent or of another type, the fetch
                    // fails. It is stored as its decimal string.
                    val unixTime = item["event_timestamp"] as Int
                    feedItem.unixTime = (
                        "" + unixTime
                    )

                    // A preview is chosen only when neither an image nor a video is already set,
                    // so values supplied by the caller are kept.
                    if (feedItem.entryImage == "" && feedItem.entryVideo == "") {
                        var entryImage: String
                        val entryVideo: String
                        // This runs after the src rewrite above, so the first image's address is
                        // already absolute before it is normalized.
                        val firstImage = element.getElementsByTag("img").first()
                        if (firstImage != null) {
                            val src = firstImage.attr("src")
                            entryImage = StringHelper.normalizeUrl(src)
                            var width = firstImage.attr("width")
                            try {
                                // parent() is the image's parent element. A missing parent throws
                                // here, and the catch clears the preview image.
                                val parentHref = firstImage.parent()!!.attr("href")
                                // images linking to "add friend" pages are not article images
                                if (!parentHref.startsWith("https://www.livejournal.com/friends/add.bml?user=")) {
                                    // A width such as "150.5" is cut to "150" and kept. "80" or
                                    // "0" clears the preview. A non-numeric width throws, and the
                                    // catch below clears it. An empty width keeps the image.
                                    if (width != "") {
                                        if (width.contains(".")) {
                                            width =
                                                width.split("\\.".toRegex())
                                                    .dropLastWhile { it.isEmpty() }
                                                    .toTypedArray()[0]
                                        }
                                        // skip small images
                                        if (width == "0" || width.toInt() <= 100) {
                                            entryImage = ""
                                        }
                                    }
                                } else {
                                    // Images that link to an add-friend page are not used as the
                                    // preview.
                                    entryImage = ""
                                }
                            } catch (e: java.lang.Exception) {
                                if (AppHelper.debugEnabled) e.printStackTrace()
                                entryImage = ""
                            }
                        } else {
                            entryImage = ""
                        }
                        // fall back to a youtube video only when no image was found; the embed was
                        // already turned into a player, whose address ends with the video id
                        val player = if (entryImage == "") doc.select("iframe.video_player").first() else null
                        // The video id is whatever follows the last slash of the player address,
                        // so ".../embed/abc" gives "abc".
                        entryVideo = if (player != null) player.attr("src").substringAfterLast('/') else ""
                        feedItem.entryImage = entryImage
                        feedItem.entryVideo = entryVideo
                    }
                    // Short text is filled only when it is empty, and favorite status is looked up
                    // only in that same case.
                    if (feedItem.shortContent == "") {
                        val shortContent = element.text()
                        val symbolCountKey = application.applicationContext.resources
                            .getString(R.string.key_symbol_count)
                        val symbolCount = LiveJournal.getInstance(application)
                            .sharedPreferences
                            .getString(
                                symbolCountKey,
                                "300"
                            )
                        // The length comes from a preference, with "300" as the default, and
                        // take() stops at the text's end if the text is shorter. A non-numeric
                        // value throws, and so does a negative one, so the fetch fails.
                        feedItem.shortContent = shortContent.take(symbolCount!!.toInt())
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
                sb.append(String.format("\\u%04x", ch.code))
            }
        }
        return sb.toString()
    }

    /**
     * The companion object extends SingletonHolder with a reference to the internal constructor,
     * which takes the Application.
     */
    companion object : SingletonHolder<EntryRepo, Application>(::EntryRepo)

    /**
     * Builds an EntryRepoPostEntry from this repo, the body, a null, the privacy and the subject,
     * then invokes it and returns its result.
     */
    suspend fun addEntry(subject: String, body: String, privacy: String) = EntryRepoPostEntry(this, body, null, privacy, subject)()
}
