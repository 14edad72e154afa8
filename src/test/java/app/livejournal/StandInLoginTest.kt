package app.livejournal

import app.config.ServerAddress
import de.timroes.axmlrpc.XMLRPCClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import server.StandInServer
import java.math.BigInteger
import java.net.URL
import java.security.MessageDigest

/**
 * Logs in against the stand-in server with the setting pointing at it. LiveJournal does not compile
 * yet, so the steps of LiveJournal.auth and UserDataFetch are taken here with the XML-RPC client
 * the app uses (aXMLRPC, flags 256), on the address the app builds.
 */
class StandInLoginTest {
    private val server = StandInServer(0).start()

    @Before
    fun pointAtServer() {
        System.setProperty(ServerAddress.KEY, server.address)
    }

    @After
    fun stopServer() {
        System.clearProperty(ServerAddress.KEY)
        server.stop()
    }

    private fun md5(s: String) = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray())))

    @Test
    fun logsInByChallengeThenReadsUserDataWithSessionCookie() {
        val client = XMLRPCClient(URL(ServerAddress.of("https://www.livejournal.com/interface/xmlrpc")), 256)
        val challenge = (client.call("LJ.XMLRPC.getchallenge") as HashMap<*, *>)["challenge"] as String
        val session = client.call("LJ.XMLRPC.sessiongenerate", hashMapOf("username" to "alice", "auth_challenge" to challenge,
            "auth_response" to md5(challenge + md5("alice-pass")), "auth_method" to "challenge", "Expiration" to "long")) as HashMap<*, *>

        client.setCustomHttpHeader("Cookie", "ljsession=" + session["ljsession"])
        client.setCustomHttpHeader("X-LJ-Auth", "cookie")
        val user = client.call("LJ.XMLRPC.login", hashMapOf("clientversion" to "TEST", "ver" to 1, "username" to "alice",
            "auth_method" to "cookie", "getpickwurls" to 1)) as HashMap<*, *>

        assertEquals(1, user["userid"])
        assertEquals("alice", user["username"])
        assertEquals("Alice Example", user["fullname"])
        assertEquals(server.address + "/userpic/1/1", user["defaultpicurl"])
    }
}
