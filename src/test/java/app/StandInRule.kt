package app

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import app.config.AppHelper
import app.config.ServerAddress
import app.livejournal.CommentsRepo
import app.livejournal.EntryRepo
import app.livejournal.InternalApi
import app.livejournal.LiveJournal
import app.livejournal.MailRepo
import app.livejournal.VoteRepo
import app.livejournal.auth
import app.model.EntryItem
import app.model.Result
import app.model.SingletonHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.gmail.lk.remie.beblogger.ui.ArticleActivity
import server.StandInServer

/**
 * Test support: the stand-in server for one test with the app pointed at it, and the app's process
 * singletons (the repositories) rebuilt on this test's application, as a fresh start builds them.
 */
class StandInRule : ExternalResource() {
    lateinit var server: StandInServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    override fun before() {
        server = StandInServer(0).start()
        System.setProperty(ServerAddress.KEY, server.address)
        // A holder that was never built is skipped and keeps its original creator.
        for (holder in listOf<SingletonHolder<Any, Application>>(LiveJournal, EntryRepo, MailRepo, CommentsRepo, VoteRepo, InternalApi)) {
            val type = SingletonHolder::class.java
            val creator = type.getDeclaredField("creator").apply { isAccessible = true }
            val instance = type.getDeclaredField("instance").apply { isAccessible = true }
            val built = instance.get(holder) ?: continue
            // Each built class needs a constructor taking only an Application; a private one is
            // allowed.
            val constructor = built.javaClass.getDeclaredConstructor(Application::class.java).apply { isAccessible = true }
            // Cleared so the next getInstance builds anew through the replaced creator.
            instance.set(holder, null)
            // Built on this test's application whatever a caller hands in: work left from an earlier test may ask first.
            creator.set(holder, { _: Application -> constructor.newInstance(app) })
        }
        // The view model factory keeps the first application it was given; a fresh start has only this one.
        AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    override fun after() {
        System.clearProperty(ServerAddress.KEY)
        // Holders keep instances built on this test's application until the next before.
        server.stop()
    }

    /** Logs in through the app's own LiveJournal.auth, as the login dialog does. */
    fun logIn(user: String = "alice", password: String = "alice-pass") {
        val journal = LiveJournal.getInstance(app)
        // Blocks on IO until the login finishes, so every screen built afterwards starts logged
        // in.
        assertTrue(runBlocking(Dispatchers.IO) { journal.auth(password, user) } is Result.Success<*>)
    }

    /**
     * Opens [ditemid] of [journal] in ArticleActivity as a card tap does, or as a tap on its comment
     * count does with [comments], logged in as alice.
     */
    fun openEntry(ditemid: String, journal: String, comments: Boolean): ArticleActivity {
        logIn()
        AppHelper.init(app) // as MainActivity does before any card is tapped
        val entry = EntryItem(ditemid).apply { journalName = journal }
        val intent = Intent(app, ArticleActivity::class.java).putExtras(entry.toBundle()).putExtra("targetComments", comments)
        val activity = Robolectric.buildActivity(ArticleActivity::class.java, intent).setup().get()
        // 1.5 s for network work to post back before the activity is returned.
        idle(1500)
        return activity
    }

    /** Turns the main looper for [millis], letting network work on other threads post back. */
    fun idle(millis: Long = 1000) {
        val end = System.currentTimeMillis() + millis
        // Turns at least once even for 0 ms; with 20 ms sleeps, 1000 ms gives about 50 turns.
        do { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } while (System.currentTimeMillis() < end)
    }
}
