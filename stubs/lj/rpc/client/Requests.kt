// Stand-in for the JSON-RPC client library that no registry serves (see README "Stand-ins"),
// written from its one caller, TopEntriesLoader: a call is built from params and a method, posted
// to the service's JSON-RPC address (through the setting app.config.ServerAddress), and its result
// returned.
package lj.rpc.client

import app.config.ServerAddress
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class Requests(private val id: Int) {
    var method = ""
    private val params = JSONObject()

    fun putParam(name: String, value: Int) {
        params.put(name, value)
    }

    fun addParam(name: String, value: String) {
        params.put(name, value)
    }

    /** Posts the call and returns its result; an error answer is thrown. */
    fun build(): Any? {
        val connection = URL(ServerAddress.of(ENDPOINT)).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.connectTimeout = 30000
        connection.readTimeout = 30000
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        val call = JSONObject().put("jsonrpc", "2.0").put("method", method).put("params", params).put("id", id)
        connection.outputStream.use { it.write(call.toString().toByteArray()) }
        val reply = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        if (reply.has("error")) throw Exception(reply.getJSONObject("error").optString("message"))
        return reply.get("result")
    }

    companion object {
        const val ENDPOINT = "https://www.livejournal.com/__api/"
    }
}
