package app.viewmodel

import android.os.Looper
import app.config.ServerAddress
import app.livejournal.LiveJournal
import com.gmail.lk.remie.beblogger.beBlogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInServer

/**
 * The login dialog's call, MainViewModel.logIn, against the stand-in server: the account reaches
 * loginResult and the friends load follows; a wrong password comes back as the server's message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = beBlogger::class)
class MainViewModelLoginTest {
    private val server = StandInServer(0).start().also { System.setProperty(ServerAddress.KEY, it.address) }

    @After
    fun stopServer() {
        System.clearProperty(ServerAddress.KEY)
        server.stop()
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun logInStoresTheAccountAndLoadsFriendsOrReportsTheServerMessage() {
        val app = RuntimeEnvironment.getApplication()
        val viewModel = MainViewModel(app)
        var failure: String? = null
        viewModel.logIn("alice", "wrong", {}, { failure = it })
        idleUntil { failure != null }
        assertTrue("$failure", failure!!.contains("Invalid password"))
        assertEquals(failure, viewModel.errorMessage.value)
        assertNull(viewModel.loginResult.value)

        viewModel.logIn("alice", "alice-pass", {}, {})
        val friends = LiveJournal.getInstance(app).getFriendsLiveData()
        idleUntil { viewModel.loginResult.value != null && !friends.value.isNullOrEmpty() }
        assertEquals("alice", viewModel.loginResult.value!!.userName)
        assertEquals(true, friends.value!!.isNotEmpty())
    }
}
