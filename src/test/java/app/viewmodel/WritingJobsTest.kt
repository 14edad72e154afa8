package app.viewmodel

import android.os.Looper
import app.config.ServerAddress
import app.livejournal.EntryRepo
import app.livejournal.LiveJournal
import app.livejournal.auth
import app.model.EntryItem
import app.model.Result
import app.model.SingletonHolder
import com.gmail.lk.remie.beblogger.AppDatabase
import com.gmail.lk.remie.beblogger.beBlogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInServer

/**
 * The writing and entry-action jobs, logged in as alice, against the stand-in server and the
 * app's own Room database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = beBlogger::class)
class WritingJobsTest {
    private val server = StandInServer(0).start().also { System.setProperty(ServerAddress.KEY, it.address) }
    private val app get() = RuntimeEnvironment.getApplication()
    private val journal get() = LiveJournal.getInstance(app)

    @Before
    fun logIn() {
        // The repository is built once per process; each test gets it afresh on its own application
        // and database, as a started app does.
        val holder = SingletonHolder::class.java
        holder.getDeclaredField("instance").apply { isAccessible = true }.set(LiveJournal, null)
        val create: (android.app.Application) -> LiveJournal = { LiveJournal::class.java.getDeclaredConstructor(android.app.Application::class.java).newInstance(it) }
        holder.getDeclaredField("creator").apply { isAccessible = true }.set(LiveJournal, create)
        // Built on the main thread, as the app builds it; the login runs on IO.
        val journal = journal
        assertTrue(runBlocking(Dispatchers.IO) { journal.auth("alice-pass", "alice") } is Result.Success<*>)
    }

    @After
    fun stopServer() {
        System.clearProperty(ServerAddress.KEY)
        server.stop()
    }

    /** Runs [block] on the main dispatcher, as the view models do, turning the main looper meanwhile. */
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    private fun <T> onMain(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.Main) { block() }
        while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return job.getCompleted()
    }

    private fun editor() = EditorViewModel(app).also { shadowOf(Looper.getMainLooper()).idle() }

    private fun entry(journalName: String, ditemid: String) = EntryItem(ditemid).apply { this.journalName = journalName }

    private fun read(item: EntryItem) = onMain { EntryRepo.getInstance(app).getEntry(item) }

    @Test
    fun publishesANewEntryWithItsTagsAndClearsTheDraft() {
        val vm = editor()
        vm.title.set("Hello")
        vm.body.set("<b>First</b> post")
        vm.privacy.value = "private"
        onMain { ClearDraftAction(vm)() }
        var id: String? = null
        onMain { AddEntryCoroutine(vm, "cats, sea", { id = it }, {})() }
        assertNotNull(vm.errorMessage.value, id)
        val posted = read(entry("alice", id!!))
        assertTrue("$posted", posted is Result.Success)
        val item = (posted as Result.Success).data
        assertEquals("Hello", item.title)
        assertEquals(listOf("cats", "sea"), item.tagList.map { it.trim() })
        var draft: EntryItem? = null
        onMain { LoadEntryAction(editor(), object : AppDatabase.OnLoadListener {
            override fun onLoaded(entry: EntryItem?) { draft = entry }
        })() }
        assertFalse("the published text no longer stands as the draft", draft?.title == "Hello" || draft?.fullContent == "<b>First</b> post")
    }

    @Test
    fun draftKeepsTitleBodyAndPrivacy() {
        val vm = editor()
        vm.title.set("Later")
        vm.body.set("half a thought")
        vm.privacy.value = "usemask"
        onMain { ClearDraftAction(vm)() }
        val again = editor()
        var draft: EntryItem? = null
        onMain { LoadEntryAction(again, object : AppDatabase.OnLoadListener {
            override fun onLoaded(entry: EntryItem?) { draft = entry }
        })() }
        assertEquals(listOf("Later", "half a thought", "usemask"), listOf(draft!!.title, draft!!.fullContent, draft!!.privacy))
        assertEquals("usemask", again.privacy.value)
    }

    @Test
    fun deletesOwnEntry() {
        val vm = MainViewModel(app)
        val own = (read(entry("alice", "" + (1 * 256 + (1 * 73 + 19) % 256))) as Result.Success).data
        own.entryInternalId = "1" // the itemid, as the own journal's list gives it
        var deleted = false
        onMain { deleteEntryTask(vm, own) { deleted = true } }
        assertTrue(vm.errorMessage.value, deleted)
        assertTrue(read(entry("alice", own.entryId)) is Result.Failure)
    }

    @Test
    fun repostsThenRemovesTheRepostByTheUsersOwnFlag() {
        val bread = (read(entry("bob", "" + (5 * 256 + (5 * 73 + 19) % 256))) as Result.Success).data
        bread.isAppUserRepost = false
        assertEquals("add", (onMain { journal.repost(bread) } as Result.Success).data["status"])
        bread.isAppUserRepost = true
        assertEquals("delete", (onMain { journal.repost(bread) } as Result.Success).data["status"])
        assertTrue("nothing left to remove", onMain { journal.repost(bread) } is Result.Failure)
    }

    @Test
    fun favouriteToggleIsListedInTheFavourites() {
        val cat = (read(entry("alice", "" + (1 * 256 + (1 * 73 + 19) % 256))) as Result.Success).data
        val favorites = BlurViewModel(app).favorites!!
        var listed: List<EntryItem>? = null
        favorites.observeForever { listed = it }
        fun titles(): List<String>? {
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            return listed?.map { it.title }
        }
        onMain { journal.operateFavorite(cat) }
        assertTrue(cat.isFavorite)
        assertEquals(listOf("My cat"), titles())
        onMain { journal.operateFavorite(cat) }
        assertEquals(emptyList<String>(), titles())
    }

    @Test
    fun addsThenRemovesAFriend() {
        assertEquals(true, (onMain { journal.operateFriendList(false, "carol") } as Result.Success).data)
        assertEquals(false, (onMain { journal.operateFriendList(true, "carol") } as Result.Success).data)
    }

    @Test
    fun opensAJournalByNameAndFaultsOnAnUnknownOne() {
        val vm = MainViewModel(app)
        var opened = 0
        var fault: String? = null
        vm.searchQuery.set("bob")
        onMain { checkJournalTask(vm, { opened++ }, { fault = it }) }
        vm.searchQuery.set("no_such_journal")
        onMain { checkJournalTask(vm, { opened++ }, { fault = it }) }
        vm.searchQuery.set("")
        onMain { checkJournalTask(vm, { opened++ }, { fault = "empty name checked" }) }
        assertEquals(1, opened)
        assertTrue("$fault", fault != null && fault!!.isNotEmpty() && !fault!!.contains("empty"))
        assertFalse(vm.errorMessage.value.isNullOrEmpty())
    }
}
