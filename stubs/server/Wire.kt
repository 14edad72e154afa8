// Stand-in server, part of the test set-up (see README "Stand-ins"): the XML-RPC and JSON wire
// formats it speaks, on the JDK alone (no Android classes, so it also runs on a plain JVM).
package server

import org.w3c.dom.Element
import java.io.InputStream
import java.util.Base64
import javax.xml.parsers.DocumentBuilderFactory

/** A call that ends in an XML-RPC fault the client reads. */
class Fault(val code: Int, message: String) : Exception(message)

object XmlRpc {
    /** The method name and the params of a `methodCall`. */
    fun parseCall(body: InputStream): Pair<String, List<Any?>> {
        val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body).documentElement
        val name = child(root, "methodName")!!.textContent.trim()
        val params = child(root, "params")?.let { children(it, "param").map { p -> value(child(p, "value")!!) } }
        return name to (params ?: emptyList())
    }

    private fun children(e: Element, tag: String) =
        (0 until e.childNodes.length).map { e.childNodes.item(it) }.filterIsInstance<Element>().filter { it.tagName == tag }

    private fun child(e: Element, tag: String) = children(e, tag).firstOrNull()

    private fun value(v: Element): Any? {
        val typed = (0 until v.childNodes.length).map { v.childNodes.item(it) }.filterIsInstance<Element>().firstOrNull()
            ?: return v.textContent
        val text = typed.textContent
        // Unlike XML-RPC, where base64 carries raw bytes, a base64 value here comes back as a
        // UTF-8 String; a dateTime.iso8601 value has no case of its own, so it falls to the else
        // branch and comes back as its raw text.
        return when (typed.tagName) {
            "int", "i4", "i8" -> text.trim().toInt()
            "boolean" -> text.trim() == "1"
            "double" -> text.trim().toDouble()
            "base64" -> String(Base64.getMimeDecoder().decode(text.trim()), Charsets.UTF_8)
            "struct" -> children(typed, "member").associate { child(it, "name")!!.textContent to value(child(it, "value")!!) }
            "array" -> children(child(typed, "data")!!, "value").map { value(it) }
            "nil" -> null
            else -> text
        }
    }

    fun response(result: Any?) =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param>${value(result)}</param></params></methodResponse>"

    fun fault(code: Int, message: String) =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><fault>" +
            value(mapOf("faultCode" to code, "faultString" to message)) + "</fault></methodResponse>"

    /** Ints as `<int>`, flags as `<boolean>`, text as `<string>`, a [ByteArray] as `<base64>`. */
    private fun value(v: Any?): String = "<value>" + when (v) {
        is Int -> "<int>$v</int>"
        is Long -> "<int>$v</int>"
        is Boolean -> "<boolean>${if (v) 1 else 0}</boolean>"
        is ByteArray -> "<base64>${Base64.getEncoder().encodeToString(v)}</base64>"
        is Map<*, *> -> "<struct>" + v.entries.joinToString("") {
            "<member><name>${escape("" + it.key)}</name>${value(it.value)}</member>"
        } + "</struct>"
        is List<*> -> "<array><data>" + v.joinToString("") { value(it) } + "</data></array>"
        else -> "<string>${escape("" + v)}</string>"
    } + "</value>"

    private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}

/** Just enough JSON for the rating call: objects, arrays, strings, numbers, true/false/null. */
object Json {
    fun write(v: Any?): String = when (v) {
        null -> "null"
        is Number, is Boolean -> "$v"
        is Map<*, *> -> v.entries.joinToString(",", "{", "}") { write("" + it.key) + ":" + write(it.value) }
        is List<*> -> v.joinToString(",", "[", "]") { write(it) }
        else -> "\"" + ("" + v).flatMap {
            when {
                it == '"' || it == '\\' -> listOf('\\', it)
                it < ' ' -> String.format("\\u%04x", it.code).toList()
                else -> listOf(it)
            }
        }.joinToString("") + "\""
    }

    fun parse(text: String): Any? = Reader(text).run { read().also { skip(); require(pos == text.length) { "JSON: trailing text" } } }

    private class Reader(val s: String) {
        var pos = 0
        fun skip() { while (pos < s.length && s[pos].isWhitespace()) pos++ }
        fun expect(c: Char) { skip(); require(pos < s.length && s[pos] == c) { "JSON: '$c' expected at $pos" }; pos++ }
        fun read(): Any? {
            skip()
            require(pos < s.length) { "JSON: value expected" }
            return when (val c = s[pos]) {
                '{' -> {
                    pos++
                    val map = LinkedHashMap<String, Any?>()
                    skip()
                    if (s[pos] == '}') pos++ else do {
                        skip()
                        val key = read() as String
                        expect(':')
                        map[key] = read()
                        skip()
                    } while (s[pos++] == ',')
                    map
                }
                '[' -> {
                    pos++
                    val list = ArrayList<Any?>()
                    skip()
                    if (s[pos] == ']') pos++ else do { list.add(read()); skip() } while (s[pos++] == ',')
                    list
                }
                '"' -> {
                    val out = StringBuilder()
                    pos++
                    while (s[pos] != '"') {
                        if (s[pos] == '\\') {
                            pos++
                            when (val e = s[pos]) {
                                'u' -> { out.append(s.substring(pos + 1, pos + 5).toInt(16).toChar()); pos += 4 }
                                'n' -> out.append('\n')
                                't' -> out.append('\t')
                                'r' -> out.append('\r')
                                'b' -> out.append('\b')
                                'f' -> out.append('\u000c')
                                else -> out.append(e)
                            }
                        } else out.append(s[pos])
                        pos++
                    }
                    pos++
                    out.toString()
                }
                else -> {
                    val start = pos
                    while (pos < s.length && (s[pos].isLetterOrDigit() || s[pos] in "+-.")) pos++
                    when (val word = s.substring(start, pos)) {
                        "true" -> true
                        "false" -> false
                        "null" -> null
                        else -> word.toLongOrNull() ?: word.toDoubleOrNull() ?: throw IllegalArgumentException("JSON: bad value '$c' at $start")
                    }
                }
            }
        }
    }
}
