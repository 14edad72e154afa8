// Stand-in server, part of the test set-up (see README "Stand-ins"): a small working stand-in for
// the blogging service and its update server, so that the app can run against this machine with
// the setting beblogger.server (app.config.ServerAddress) pointing here. It serves only what the
// app calls: the XML-RPC methods at /interface/xmlrpc, profile pages at /<journal>/profile/, the
// rating JSON-RPC at /__api/, the update files at /app/Version and /app/MainAlert.html, and the
// userpic images its answers name. Its state starts from seed.xml and lives in memory.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.jsoup.Jsoup
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class StandInServer(port: Int) {
    val state = State(StandInServer::class.java.getResourceAsStream("seed.xml")!!, System.currentTimeMillis())
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val challenges = HashMap<String, Long>()
    /** Session cookie to user name and end time (seconds). */
    val sessions = HashMap<String, Pair<String, Long>>()

    /** The address the app's setting takes, e.g. http://127.0.0.1:8080. */
    val address get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.executor = Executors.newFixedThreadPool(4)
        http.createContext("/") { ex ->
            try {
                // Each request holds the lock on state for its whole handling, so requests are
                // served one at a time even with four worker threads, unlike the real service,
                // which serves many callers at once.
                synchronized(state) { serve(ex) }
            } catch (e: Exception) {
                e.printStackTrace()
                reply(ex, 500, "text/plain", "" + e)
            } finally {
                ex.close()
            }
        }
    }

    fun start() = apply { http.start() }

    fun stop() {
        http.stop(0)
        (http.executor as java.util.concurrent.ExecutorService).shutdown()
    }

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        val base = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${http.address.port}")
        when {
            ex.requestMethod == "POST" && path == "/interface/xmlrpc" -> {
                val text = try {
                    val (method, params) = XmlRpc.parseCall(ex.requestBody)
                    val cookie = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
                        .map { it.trim() }.firstOrNull { it.startsWith("ljsession=") }?.removePrefix("ljsession=")
                    XmlRpc.response(call(method, params, cookie, base))
                } catch (f: Fault) {
                    XmlRpc.fault(f.code, "" + f.message)
                }
                reply(ex, 200, "text/xml; charset=utf-8", text)
            }
            ex.requestMethod == "POST" && path == "/__api/" -> {
                val req = Json.parse(ex.requestBody.readBytes().toString(Charsets.UTF_8)) as Map<*, *>
                val answer = try {
                    if (req["method"] != "homepage.get_rating") throw Fault(-32601, "Method not found")
                    mapOf("jsonrpc" to "2.0", "result" to rating(req["params"] as Map<*, *>, base), "id" to req["id"])
                } catch (f: Fault) {
                    mapOf("jsonrpc" to "2.0", "error" to mapOf("code" to f.code, "message" to f.message), "id" to req["id"])
                }
                reply(ex, 200, "application/json; charset=utf-8", Json.write(answer))
            }
            path == "/app/Version" -> reply(ex, 200, "application/json; charset=utf-8",
                Json.write(state.update.mapValues { (k, v) -> if (k == "code" || k == "mainAlertCode") v.toLong() else v }))
            path == "/app/MainAlert.html" -> reply(ex, 200, "text/html; charset=utf-8", "<html><body>${state.alert}</body></html>")
            path.startsWith("/userpic/") -> {
                val pic = path.split("/")[2].toInt()
                val image = BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB)
                // The userpic is generated on each request as a 100 by 100 square of one colour,
                // picked from the picture id in the path; the real service sends the picture the
                // user uploaded.
                image.createGraphics().run { color = Color.getHSBColor(pic * 0.27f, 0.6f, 0.8f); fillRect(0, 0, 100, 100); dispose() }
                val out = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }
                ex.responseHeaders["Content-Type"] = "image/png"
                ex.sendResponseHeaders(200, out.size().toLong())
                ex.responseBody.write(out.toByteArray())
            }
            path.matches(Regex("/[^/]+/profile/?")) -> {
                val user = state.user(path.split("/")[1])
                if (user == null) reply(ex, 404, "text/html; charset=utf-8", "<html><body>Unknown journal</body></html>")
                else reply(ex, 200, "text/html; charset=utf-8", profile(user, base))
            }
            else -> reply(ex, 404, "text/plain", "Not found")
        }
    }

    private fun reply(ex: HttpExchange, status: Int, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders["Content-Type"] = type
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    // ---- XML-RPC ----

    private fun call(method: String, params: List<Any?>, cookie: String?, base: String): Any? {
        val p = params.firstOrNull() as? Map<*, *> ?: if (method == "LJ.XMLRPC.getchallenge") emptyMap<String, Any>()
            else throw Fault(203, "Invalid parameters: a struct is expected")
        fun viewer() = auth(p, cookie) ?: throw Fault(100, "Invalid username")
        return when (method) {
            "LJ.XMLRPC.getchallenge" -> {
                val now = now()
                val challenge = "c0:$now:60:" + UUID.randomUUID().toString().replace("-", "")
                challenges[challenge] = now + 60
                mapOf("challenge" to challenge, "server_time" to now.toInt(), "expire_time" to (now + 60).toInt(), "auth_scheme" to "c0")
            }
            "LJ.XMLRPC.sessiongenerate" -> {
                val user = viewer()
                val cookie2 = "v1:u${user.id}:s${state.nextId()}:a" + UUID.randomUUID().toString().replace("-", "").take(10)
                sessions[cookie2] = user.name to now() + if (p["expiration"] == "long") 30 * 86400 else 86400
                mapOf("ljsession" to cookie2)
            }
            "LJ.XMLRPC.sessionexpire" -> {
                val user = viewer()
                val expire = (p["expire"] as? List<*>)?.map { "" + it } ?: sessions.filterValues { it.first == user.name }.keys.toList()
                expire.filter { sessions[it]?.first == user.name }.forEach { sessions.remove(it) }
                emptyMap<String, Any>()
            }
            "LJ.XMLRPC.login" -> {
                val user = viewer()
                val answer = linkedMapOf<String, Any>("userid" to user.id, "username" to user.name, "fullname" to user.fullName,
                    "defaultpicurl" to picUrl(user, base), "friendgroups" to groups(user))
                if (flag(p["getpickwurls"])) {
                    answer["pickws"] = user.pics.map { it.keyword }
                    answer["pickwurls"] = user.pics.map { "$base/userpic/${it.id}/${user.id}" }
                }
                answer
            }
            "LJ.XMLRPC.getfriends" -> {
                val user = viewer()
                fun contact(u: User, mask: Int?) = linkedMapOf<String, Any>("user" to u.name, "username" to u.name, "fullname" to u.fullName,
                    "defaultpicurl" to picUrl(u, base)).apply {
                    if (u.type == "C") put("type", "community")
                    if (flag(p["includebdays"]) && u.birthday != null) put("birthday", u.birthday)
                    if (mask != null) put("groupmask", mask)
                }
                val answer = linkedMapOf<String, Any>("friends" to user.friends.mapNotNull { (n, m) -> state.user(n)?.let { contact(it, m) } })
                if (flag(p["includefriendof"])) answer["friendofs"] = state.users.values.filter { user.name in it.friends }.map { contact(it, null) }
                if (flag(p["includegroups"])) answer["friendgroups"] = groups(user)
                answer
            }
            "LJ.XMLRPC.editfriends" -> {
                val user = viewer()
                (p["delete"] as? List<*>).orEmpty().forEach { user.friends.remove("" + it) }
                val added = (p["add"] as? List<*>).orEmpty().map { add ->
                    val friend = state.user("" + (add as Map<*, *>)["username"]) ?: throw Fault(203, "Unknown user: " + add["username"])
                    user.friends.putIfAbsent(friend.name, 1)
                    mapOf("username" to friend.name, "fullname" to friend.fullName)
                }
                mapOf("added" to added)
            }
            "LJ.XMLRPC.getfriendspage" -> {
                val user = viewer()
                val friends = user.friends.filter { (n, m) ->
                    val f = state.user(n) ?: return@filter false
                    when {
                        p["journaltype"] != null -> f.type == p["journaltype"]
                        p["groupmask"] != null -> m and int(p["groupmask"])!! != 0
                        else -> true
                    }
                }.keys
                val before = int(p["before"]) ?: Int.MAX_VALUE
                posts(user).filter { it.journal in friends && it.time < before }.sortedByDescending { it.time }
                    .drop(int(p["skip"]) ?: 0).take(int(p["itemshow"]) ?: 100)
                    .let { rows -> mapOf("entries" to rows.map { friendsRow(it, base) }) }
            }
            "LJ.XMLRPC.getevents" -> getEvents(p, auth(p, cookie), base)
            "LJ.XMLRPC.postevent" -> {
                val user = viewer()
                val journal = writable(user, p)
                val tags = "" + ((p["props"] as? Map<*, *>)?.get("taglist") ?: "")
                val entry = Entry(journal.name, state.nextId(), user.name, "" + (p["subject"] ?: ""), "" + (p["event"] ?: ""), now(),
                    "" + (p["security"] ?: "public"), int(p["allowmask"]) ?: 0, tags, null)
                state.entries.add(entry)
                mapOf("itemid" to entry.itemId, "anum" to entry.anum, "ditemid" to entry.ditemid, "url" to entryUrl(entry.journal, entry.ditemid))
            }
            "LJ.XMLRPC.editevent" -> {
                val user = viewer()
                val journal = writable(user, p)
                val entry = state.entries.firstOrNull { it.journal == journal.name && it.itemId == int(p["itemid"]) }
                    ?: throw Fault(203, "No such entry: " + p["itemid"])
                if (entry.poster != user.name && journal != user) throw Fault(300, "Access denied")
                if (p.containsKey("event") && ("" + p["event"]).isBlank()) {
                    state.entries.remove(entry)
                    state.comments.removeIf { it.journal == entry.journal && it.ditemid == entry.ditemid }
                    state.reposts.removeIf { it.original == entry }
                    mapOf("itemid" to entry.itemId)
                } else {
                    p["event"]?.let { entry.event = "" + it }
                    p["subject"]?.let { entry.subject = "" + it }
                    p["security"]?.let { entry.security = "" + it; entry.allowMask = int(p["allowmask"]) ?: 0 }
                    (p["props"] as? Map<*, *>)?.get("taglist")?.let { entry.tags = "" + it }
                    mapOf("itemid" to entry.itemId, "anum" to entry.anum, "ditemid" to entry.ditemid, "url" to entryUrl(entry.journal, entry.ditemid))
                }
            }
            "LJ.XMLRPC.createrepost", "LJ.XMLRPC.deleterepost" -> {
                val user = viewer()
                val journal = writable(user, p)
                val url = Regex("https?://([^./]+)\\.[^/]+/(\\d+)\\.html").find("" + p["url"]) ?: throw Fault(203, "Invalid url: " + p["url"])
                val original = state.entries.firstOrNull { it.journal == state.user(url.groupValues[1])?.name && it.ditemid == url.groupValues[2].toInt() }
                    ?: throw Fault(203, "No such entry: " + p["url"])
                if (!visible(original, user)) throw Fault(300, "Access denied")
                val existing = state.reposts.firstOrNull { it.journal == journal.name && it.original == original }
                if (method == "LJ.XMLRPC.deleterepost") {
                    state.reposts.remove(existing ?: throw Fault(203, "No repost of " + p["url"]))
                    mapOf("status" to "OK", "delete" to 1)
                } else {
                    if (existing != null) throw Fault(203, "Already reposted: " + p["url"])
                    val repost = Repost(journal.name, state.nextId(), original, now())
                    state.reposts.add(repost)
                    mapOf("status" to "OK", "url" to entryUrl(journal.name, repost.itemId * 256 + (repost.itemId * 73 + 19) % 256))
                }
            }
            "LJ.XMLRPC.getcomments" -> {
                val user = auth(p, cookie)
                val entry = entryOf(p, user)
                val all = state.comments.filter { it.journal == entry.journal && it.ditemid == entry.ditemid }
                if (!p.containsKey("page")) {
                    val one = all.firstOrNull { it.id == int(p["dtalkid"]) } ?: throw Fault(203, "No such comment: " + p["dtalkid"])
                    return mapOf("comments" to listOf(commentRow(one, 1, base)))
                }
                val tops = all.filter { c -> if (p["dtalkid"] != null) c.id == int(p["dtalkid"]) else c.parent == 0 }
                val size = int(p["page_size"]) ?: 20
                val pages = maxOf(1, (tops.size + size - 1) / size)
                val page = (int(p["page"]) ?: 1).coerceIn(1, pages)
                val rows = ArrayList<Map<String, Any>>()
                fun walk(c: Comment, level: Int) {
                    rows.add(commentRow(c, level, base))
                    all.filter { it.parent == c.id }.sortedBy { it.time }.forEach { walk(it, level + 1) }
                }
                tops.sortedBy { it.time }.drop((page - 1) * size).take(size).forEach { walk(it, 1) }
                mapOf("comments" to rows, "page" to page, "pages" to pages, "topitems" to tops.size)
            }
            "LJ.XMLRPC.addcomment" -> {
                val user = viewer()
                val entry = entryOf(p, user)
                val parent = int(p["parent"]) ?: 0
                if (parent != 0 && state.comments.none { it.id == parent && it.ditemid == entry.ditemid && it.journal == entry.journal })
                    throw Fault(203, "No such comment: $parent")
                val comment = Comment(state.nextId(), entry.journal, entry.ditemid, parent, user.name, "" + (p["subject"] ?: ""), "" + (p["body"] ?: ""), now())
                state.comments.add(comment)
                mapOf("status" to "OK", "dtalkid" to comment.id, "commentlink" to entryUrl(entry.journal, entry.ditemid) + "?thread=${comment.id}")
            }
            "LJ.XMLRPC.editcomment" -> {
                val user = viewer()
                val comment = commentOf(p)
                if (comment.poster != user.name || comment.body == null) throw Fault(300, "Access denied")
                comment.subject = "" + (p["subject"] ?: comment.subject)
                comment.body = "" + (p["body"] ?: comment.body)
                mapOf("status" to "OK", "dtalkid" to comment.id)
            }
            "LJ.XMLRPC.deletecomments" -> {
                val user = viewer()
                val comment = commentOf(p)
                if (comment.poster != user.name && comment.journal != user.name) throw Fault(300, "Access denied")
                comment.body = null
                comment.subject = ""
                mapOf("status" to "OK")
            }
            "LJ.XMLRPC.getinbox" -> {
                val user = viewer()
                val types = (p["gettype"] as? List<*>)?.map { int(it) }
                val since = int(p["lastsync"]) ?: 0
                state.messages.filter { it.to == user.name && it.time >= since && (types == null || it.type in types) }.sortedBy { it.time }
                    .take(int(p["itemshow"]) ?: 100).map { m ->
                        linkedMapOf<String, Any>("qid" to m.qid, "state" to m.state, "type" to m.type, "when" to m.time.toInt(),
                            "from" to m.from, "subject" to m.subject, "body" to m.body).apply {
                            state.user(m.from)?.let { put("picture", picUrl(it, base)) }
                            if (flag(p["extended"])) put("extended", mapOf("body" to m.body, "subject_raw" to m.subject, "dtalkid" to 0))
                        }
                    }.let { mapOf("items" to it) }
            }
            "LJ.XMLRPC.setmessageread" -> {
                val user = viewer()
                mapOf("result" to (p["qid"] as? List<*>).orEmpty().map { qid ->
                    val m = state.messages.firstOrNull { it.qid == int(qid) && it.to == user.name }
                    m?.state = "R"
                    mapOf("qid" to int(qid), "result" to if (m != null) "set read" else "not found")
                })
            }
            "LJ.XMLRPC.votepoll" -> {
                val user = viewer()
                val poll = pollOf(p)
                val answers = p["answers"] as? Map<*, *> ?: throw Fault(200, "Missing required argument: answers")
                val votes = HashMap<Int, String>()
                for ((k, v) in answers) {
                    val q = poll.questions.firstOrNull { it.id == int(k) } ?: throw Fault(203, "No such question: $k")
                    val answer = "" + v
                    val ok = when (q.type) {
                        "text" -> true
                        "scale" -> answer.toIntOrNull()?.let { it in q.from..q.to && (it - q.from) % q.by == 0 } == true
                        else -> answer.split(",").all { a -> q.items.any { "" + it.first == a.trim() } }
                    }
                    if (!ok) throw Fault(203, "Invalid answer to question ${q.id}: $answer")
                    votes[q.id] = answer
                }
                poll.votes[user.name] = votes
                mapOf("status" to "OK")
            }
            "LJ.XMLRPC.getpoll" -> {
                val poll = pollOf(p)
                val counts = poll.questions.associate { q ->
                    val answers = poll.votes.values.mapNotNull { it[q.id] }
                    ("" + q.id) to when (q.type) {
                        "text" -> answers.groupingBy { URLEncoder.encode(it, "UTF-8") }.eachCount()
                        "scale" -> answers.groupingBy { it }.eachCount()
                        else -> q.items.associate { (id, _) -> ("" + id) to answers.count { a -> a.split(",").any { it.trim() == "" + id } } }.filterValues { it > 0 }
                    }
                }.filterValues { it.isNotEmpty() } // as the service counts: only answers given, only questions answered
                mapOf("pollid" to poll.id, "name" to poll.name, "questions" to poll.questions.map { q ->
                    linkedMapOf<String, Any>("pollqid" to q.id, "sortorder" to q.id, "type" to q.type, "text" to q.text).apply {
                        if (q.items.isNotEmpty()) put("items", q.items.mapIndexed { i, (id, text) -> mapOf("pollitid" to id, "sortorder" to i, "item" to text) })
                    }
                }, "results" to mapOf("counts" to counts, "users" to poll.votes.size))
            }
            "LJ.XMLRPC.getuserpics" -> {
                val user = state.user("" + p["journal"]) ?: throw Fault(206, "Unknown journal: " + p["journal"])
                mapOf("defaultpicurl" to picUrl(user, base), "pickws" to user.pics.map { it.keyword },
                    "pickwurls" to user.pics.map { "$base/userpic/${it.id}/${user.id}" })
            }
            else -> throw Fault(207, "Unknown method: $method")
        }
    }

    /** The caller by challenge or by session cookie; null when the call names no user. */
    private fun auth(p: Map<*, *>, cookie: String?): User? {
        val name = p["username"] as? String ?: return null
        val user = state.user(name) ?: throw Fault(100, "Invalid username")
        when (p["auth_method"]) {
            "challenge" -> {
                val challenge = "" + p["auth_challenge"]
                val end = challenges.remove(challenge) ?: throw Fault(105, "Invalid or expired challenge")
                if (end < now() || p["auth_response"] != md5(challenge + md5(user.password))) throw Fault(101, "Invalid password")
            }
            "cookie" -> {
                val session = sessions[cookie]
                if (session == null || session.first != user.name || session.second < now()) throw Fault(106, "Invalid or expired session")
            }
            else -> throw Fault(203, "Invalid auth_method: " + p["auth_method"])
        }
        return user
    }

    private fun getEvents(p: Map<*, *>, viewer: User?, base: String): Map<String, Any> {
        val journal = state.user("" + (p["usejournal"] ?: viewer?.name ?: throw Fault(200, "Missing required argument: usejournal")))
            ?: throw Fault(206, "Unknown journal: " + p["usejournal"])
        val rows = posts(viewer).filter { it.journal == journal.name }
        val dayFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        fun date(key: String) = p[key]?.let { dayFormat.parse("" + it).time / 1000 }
        val picked = when (val type = p["selecttype"]) {
            null, "lastn" -> rows.filter { it.time < (date("beforedate") ?: Long.MAX_VALUE) }.sortedByDescending { it.time }
                .take(int(if (type == null) p["itemshow"] else p["howmany"]) ?: 20)
            "one" -> rows.filter { it.ditemid == int(p["ditemid"]) || (p["ditemid"] == null && it.itemId == int(p["itemid"])) }
            "day" -> rows.filter { row ->
                val c = Calendar.getInstance().apply { timeInMillis = row.time * 1000 }
                c.get(Calendar.YEAR) == int(p["year"]) && c.get(Calendar.MONTH) + 1 == int(p["month"]) &&
                    (p["day"] == null || c.get(Calendar.DAY_OF_MONTH) == int(p["day"]))
            }.sortedByDescending { it.time }
            "tag" -> rows.filter { row -> row.tags.split(",").any { it.trim() == p["tags"] } }.sortedByDescending { it.time }
                .drop(int(p["skip"]) ?: 0).take(int(p["itemshow"]) ?: 20)
            "syncitems" -> rows.filter { it.time > (date("lastsync") ?: 0) }.sortedBy { it.time }.take(int(p["itemshow"]) ?: 100)
            else -> throw Fault(203, "Invalid selecttype: $type")
        }
        return mapOf("events" to picked.map { row ->
            eventRow(row, base).apply {
                if (flag(p["get_polls"])) put("event", expandPolls("" + get("event")))
            }
        })
    }

    // ---- shapes ----

    /** An entry or a repost as one row of a journal. */
    private class Post(val journal: String, val itemId: Int, val entry: Entry, val repost: Boolean, val time: Long) {
        val ditemid get() = itemId * 256 + (itemId * 73 + 19) % 256
        val tags get() = entry.tags
    }

    /** Every entry and repost [viewer] may read. */
    private fun posts(viewer: User?) =
        state.entries.filter { visible(it, viewer) }.map { Post(it.journal, it.itemId, it, false, it.time) } +
            state.reposts.filter { visible(it.original, viewer) }.map { Post(it.journal, it.itemId, it.original, true, it.time) }

    private fun visible(e: Entry, viewer: User?): Boolean = when (e.security) {
        "public" -> true
        "private" -> viewer != null && (viewer.name == e.journal || viewer.name == e.poster)
        else -> viewer != null && (viewer.name == e.journal || e.allowMask and (state.user(e.journal)?.friends?.get(viewer.name) ?: 0) != 0)
    }

    private fun eventRow(post: Post, base: String): MutableMap<String, Any> {
        val e = post.entry
        val poster = state.user(e.poster)!!
        val row = linkedMapOf<String, Any>("itemid" to post.itemId, "ditemid" to post.ditemid, "anum" to post.ditemid % 256,
            "subject" to e.subject, "event" to e.event, "event_timestamp" to post.time.toInt(),
            "eventtime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(post.time * 1000), "reply_count" to replies(e),
            "props" to linkedMapOf<String, Any>("taglist" to e.tags).apply { e.picKeyword?.let { put("picture_keyword", it) } },
            "url" to entryUrl(e.journal, e.ditemid), "security" to e.security, "poster" to e.poster, "postername" to e.poster,
            "journalname" to e.journal, "poster_userpic_url" to picUrl(poster, base, e.picKeyword))
        if (e.security == "usemask") row["allowmask"] = e.allowMask
        if (post.repost) {
            row["repost"] = 1
            row["repostername"] = post.journal
            row["repost_ditemid"] = e.ditemid
        }
        return row
    }

    private fun friendsRow(post: Post, base: String): Map<String, Any> {
        val e = post.entry
        return eventRow(post, base).apply {
            remove("subject")
            remove("event")
            remove("event_timestamp")
            if (e.subject != "") put("subject_raw", e.subject) // the service leaves out an empty subject
            put("event_raw", e.event)
            put("logtime", post.time.toInt())
            put("journalurl", "https://" + e.journal.replace('_', '-') + ".livejournal.com")
            put("userpic", mapOf("userid" to state.user(e.poster)!!.id))
            if (post.repost) put("ditemid", e.ditemid)
        }
    }

    private fun commentRow(c: Comment, level: Int, base: String) =
        linkedMapOf<String, Any>("dtalkid" to c.id, "parentdtalkid" to c.parent, "level" to level, "datepostunix" to c.time.toInt(),
            "postername" to c.poster, "subject" to c.subject, "state" to if (c.body == null) "D" else "A").apply {
            c.body?.let { put("body", it) }
            state.user(c.poster)?.let { put("userpic", picUrl(it, base)) }
        }

    private fun groups(user: User) = user.groups.map { mapOf("id" to it.id, "name" to it.name, "sortorder" to it.sortOrder, "public" to 0) }

    private fun replies(e: Entry) = state.comments.count { it.journal == e.journal && it.ditemid == e.ditemid && it.body != null }

    /** `<lj-poll-N>` written in an entry, opened into the poll's questions. */
    private fun expandPolls(event: String) = Regex("<lj-poll-(\\d+)>").replace(event) { m ->
        val poll = state.polls[m.groupValues[1].toInt()] ?: return@replace m.value
        "<lj-poll name=\"${poll.name}\" id=\"${poll.id}\">" + poll.questions.joinToString("") { q ->
            "<lj-pq id=\"${q.id}\" type=\"${q.type}\"" + (if (q.type == "scale") " from=\"${q.from}\" to=\"${q.to}\" by=\"${q.by}\"" else "") +
                (if (q.type == "text") " size=\"30\" maxlength=\"200\"" else "") + ">${q.text}" +
                q.items.joinToString("") { (id, text) -> "<lj-pi id=\"$id\">$text</lj-pi>" } + "</lj-pq>"
        } + "</lj-poll>"
    }

    private fun picUrl(user: User, base: String, keyword: String? = null): String {
        val pic = user.pics.firstOrNull { it.keyword == keyword } ?: user.pics.firstOrNull() ?: return ""
        return "$base/userpic/${pic.id}/${user.id}"
    }

    private fun entryUrl(journal: String, ditemid: Int) = "https://" + journal.replace('_', '-') + ".livejournal.com/$ditemid.html"

    // ---- lookups ----

    /** The journal a call writes to: the caller's own, or a community the caller belongs to. */
    private fun writable(user: User, p: Map<*, *>): User {
        val journal = state.user("" + (p["usejournal"] ?: user.name)) ?: throw Fault(206, "Unknown journal: " + p["usejournal"])
        if (journal != user && !(journal.type == "C" && user.name in journal.friends)) throw Fault(300, "Access denied")
        return journal
    }

    private fun entryOf(p: Map<*, *>, viewer: User?): Entry {
        val journal = state.user("" + p["journal"]) ?: throw Fault(206, "Unknown journal: " + p["journal"])
        return state.entries.firstOrNull { it.journal == journal.name && it.ditemid == int(p["ditemid"]) && visible(it, viewer) }
            ?: throw Fault(203, "No such entry: " + p["ditemid"])
    }

    private fun commentOf(p: Map<*, *>): Comment {
        val journal = state.user("" + p["journal"]) ?: throw Fault(206, "Unknown journal: " + p["journal"])
        return state.comments.firstOrNull { it.journal == journal.name && it.id == int(p["dtalkid"]) }
            ?: throw Fault(203, "No such comment: " + p["dtalkid"])
    }

    private fun pollOf(p: Map<*, *>) = state.polls[int(p["pollid"])] ?: throw Fault(203, "No such poll: " + p["pollid"])

    // ---- rating and profile ----

    private fun rating(params: Map<*, *>, base: String): Map<String, Any> {
        val size = int(params["pagesize"]) ?: 20
        val rows = state.rating.filter { it.country == (params["country"] ?: "cyr") }.mapNotNull { r ->
            state.entries.firstOrNull { it.journal == r.journal && it.ditemid == r.ditemid && it.security == "public" }
        }.drop((int(params["page"]) ?: 0) * size).take(size)
        return mapOf("rating" to rows.map { e ->
            val poster = state.user(e.poster)!!
            mapOf("ljuser" to listOf(mapOf("journal" to e.journal)), "userpic" to picUrl(poster, base, e.picKeyword).ifEmpty { null },
                "poster" to listOf(mapOf("userpic" to picUrl(poster, base))), "subject" to e.subject, "body" to preview(e.event),
                "reply_count" to replies(e), "post_id" to e.ditemid, "timestamp" to e.time, "post_url" to entryUrl(e.journal, e.ditemid),
                "image_size" to "0", "image_url" to "")
        })
    }

    /** The rating's preview is text: markup goes, an lj user tag gives the user's name. */
    private fun preview(event: String) = Jsoup.parse(event.replace(Regex("<lj user=\"([^\"]*)\"\\s*/?>"), "$1")).text()

    /**
     * The profile page holds only these few blocks, with plain counts and links, where the real
     * service's profile page carries far more markup and content.
     */
    private fun profile(user: User, base: String): String {
        val friendOf = state.users.values.count { user.name in it.friends }
        fun links(names: Collection<String>) = names.joinToString(", ") { "<a href=\"https://${it.replace('_', '-')}.livejournal.com\">$it</a>" }
        val communities = state.users.values.filter { it.type == "C" && user.name in it.friends }.map { it.name }
        return "<html><body>" +
            "<div class=\"b-profile-intro-section\"><img src=\"${picUrl(user, base)}\"><h1>${user.fullName}</h1><p>${user.name}</p></div>" +
            "<div class=\"b-profile-stat\">${state.entries.count { it.journal == user.name }} entries, " +
            "${state.comments.count { it.poster == user.name }} comments, ${user.friends.size} friends, $friendOf friend of</div>" +
            "<div class=\"b-profile-userinfo\">" + (user.birthday?.let { "Birthday: $it" } ?: "") + "</div>" +
            "<div class=\"b-profile-bio-content\">${user.bio}</div>" +
            "<div profile-social-connections=\"socconns\">Friends: ${links(user.friends.keys)}</div>" +
            "<div profile-social-connections=\"comms\">Communities: ${links(communities)}</div>" +
            "<div profile-social-connections=\"subs\">Friend of: ${links(state.users.values.filter { user.name in it.friends }.map { it.name })}</div>" +
            "</body></html>"
    }

    companion object {
        fun now() = System.currentTimeMillis() / 1000

        fun md5(s: String): String = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray())))

        /** A number the app may send as an int or as text. */
        fun int(v: Any?): Int? = ("" + v).trim().toIntOrNull()

        fun flag(v: Any?) = v == true || int(v) == 1

        /** Runs the server alone: `StandInServer PORT`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Stand-in server at ${server.address}; run the app with -Dbeblogger.server=${server.address}")
        }
    }
}
