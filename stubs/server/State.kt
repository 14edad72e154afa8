// Stand-in server, part of the test set-up (see README "Stand-ins"): the service's state, seeded
// from seed.xml beside this file.
package server

import org.w3c.dom.Element
import javax.xml.parsers.DocumentBuilderFactory

class User(val id: Int, val name: String, val password: String, val fullName: String, val type: String, val birthday: String?, val bio: String) {
    val groups = ArrayList<Group>()
    /** Friend name to group mask: bit 0 is "friend", bit n is the user's group n. */
    val friends = LinkedHashMap<String, Int>()
    val pics = ArrayList<Pic>()
}

class Group(val id: Int, val name: String, val sortOrder: Int)
class Pic(val id: Int, val keyword: String)

class Entry(val journal: String, val itemId: Int, val poster: String, var subject: String, var event: String, val time: Long,
            var security: String, var allowMask: Int, var tags: String, val picKeyword: String?) {
    val anum get() = (itemId * 73 + 19) % 256
    val ditemid get() = itemId * 256 + anum
}

/** An entry of [journal] that shows [original] of another journal. */
class Repost(val journal: String, val itemId: Int, val original: Entry, val time: Long)

class Comment(val id: Int, val journal: String, val ditemid: Int, val parent: Int, val poster: String,
              var subject: String, var body: String?, val time: Long)

class Question(val id: Int, val type: String, val text: String, val items: List<Pair<Int, String>>, val from: Int, val to: Int, val by: Int)

class Poll(val id: Int, val name: String, val journal: String, val questions: List<Question>) {
    /** Voter name to question id to answer. */
    val votes = LinkedHashMap<String, MutableMap<Int, String>>()
}

class Message(val qid: Int, val to: String, val type: Int, val time: Long, val from: String, val subject: String, val body: String, var state: String)

class Rating(val journal: String, val ditemid: Int, val country: String)

class State(seed: java.io.InputStream, now: Long) {
    val users = LinkedHashMap<String, User>()
    val entries = ArrayList<Entry>()
    val reposts = ArrayList<Repost>()
    val comments = ArrayList<Comment>()
    val polls = LinkedHashMap<Int, Poll>()
    val messages = ArrayList<Message>()
    val rating = ArrayList<Rating>()
    var update: Map<String, String> = emptyMap()
    var alert = ""
    private var lastId = 1000

    fun nextId() = ++lastId

    fun user(name: String?) = name?.let { users[it.replace('-', '_')] }

    init {
        val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seed).documentElement
        fun Element.all(tag: String) = getElementsByTagName(tag).let { list -> (0 until list.length).map { list.item(it) as Element } }
        fun Element.at(name: String) = getAttribute(name).ifEmpty { null }
        fun Element.time() = now / 1000 - (at("ago") ?: "0").toLong() * 60
        for (u in root.all("user")) {
            val user = User(u.at("id")!!.toInt(), u.at("name")!!, u.at("password")!!, u.at("fullname") ?: "", u.at("type") ?: "P",
                u.at("birthday"), u.all("bio").firstOrNull()?.textContent ?: "")
            u.all("group").forEach { user.groups.add(Group(it.at("id")!!.toInt(), it.at("name")!!, it.at("sortorder")!!.toInt())) }
            u.all("friend").forEach { f ->
                user.friends[f.at("name")!!] = (f.at("groups") ?: "").split(",").filter { it.isNotBlank() }.fold(1) { m, g -> m or (1 shl g.trim().toInt()) }
            }
            u.all("pic").forEach { user.pics.add(Pic(it.at("id")!!.toInt(), it.at("keyword")!!)) }
            users[user.name] = user
        }
        for (e in root.all("entry")) {
            entries.add(Entry(e.at("journal")!!, e.at("id")!!.toInt(), e.at("poster") ?: e.at("journal")!!, e.at("subject") ?: "",
                e.textContent.trim(), e.time(), e.at("security") ?: "public", (e.at("allowmask") ?: "0").toInt(), e.at("tags") ?: "", e.at("pic")))
        }
        for (r in root.all("repost")) {
            val original = entries.first { it.journal == r.at("of") && it.itemId == r.at("item")!!.toInt() }
            reposts.add(Repost(r.at("journal")!!, r.at("id")!!.toInt(), original, r.time()))
        }
        for (c in root.all("comment")) {
            val entry = entries.first { it.journal == c.at("journal") && it.itemId == c.at("item")!!.toInt() }
            comments.add(Comment(c.at("id")!!.toInt(), entry.journal, entry.ditemid, (c.at("parent") ?: "0").toInt(), c.at("poster")!!,
                c.at("subject") ?: "", c.textContent.trim(), c.time()))
        }
        for (p in root.all("poll")) {
            val poll = Poll(p.at("id")!!.toInt(), p.at("name")!!, p.at("journal")!!, p.all("question").map { q ->
                Question(q.at("id")!!.toInt(), q.at("type")!!, q.at("text")!!, q.all("item").map { it.at("id")!!.toInt() to it.textContent.trim() },
                    (q.at("from") ?: "1").toInt(), (q.at("to") ?: "10").toInt(), (q.at("by") ?: "1").toInt())
            })
            p.all("vote").forEach { poll.votes.getOrPut(it.at("user")!!) { HashMap() }[it.at("question")!!.toInt()] = it.at("value")!! }
            polls[poll.id] = poll
        }
        for (m in root.all("message")) {
            messages.add(Message(m.at("id")!!.toInt(), m.at("to")!!, m.at("type")!!.toInt(), m.time(), m.at("from")!!, m.at("subject") ?: "",
                m.textContent.trim(), m.at("state") ?: "N"))
        }
        for (r in root.all("rating")) {
            val entry = entries.first { it.journal == r.at("journal") && it.itemId == r.at("item")!!.toInt() }
            rating.add(Rating(entry.journal, entry.ditemid, r.at("country") ?: "cyr"))
        }
        root.all("update").firstOrNull()?.let { u ->
            update = listOf("code", "path", "changes", "versionAlert", "mainAlertCode").associateWith { u.getAttribute(it) }
            alert = u.textContent.trim()
        }
        lastId = maxOf(lastId, (entries.map { it.itemId } + reposts.map { it.itemId } + comments.map { it.id } + messages.map { it.qid }).maxOrNull() ?: 0)
    }
}
