package app.livejournal

import app.StandInRule
import app.model.EntryItem
import app.model.Result
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.beBlogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Login through LiveJournal.auth, then the friends feed page by page through FriendsEntriesLoader,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = beBlogger::class)
class FriendsFeedTest {
    @get:Rule val standIn = StandInRule()

    @Test
    fun logsInThenPagesTheFriendsFeed() {
        val app = RuntimeEnvironment.getApplication()
        // Built on the main thread, as the app builds it; the requests run on IO, as the view
        // models run them.
        val journal = LiveJournal.getInstance(app)
        runBlocking(Dispatchers.IO) { logInAndPage(app, journal) }
    }

    private suspend fun logInAndPage(app: android.app.Application, journal: LiveJournal) {
        val user = journal.auth("alice-pass", "alice")
        assertTrue("$user", user is Result.Success)
        assertEquals("alice", (user as Result.Success).data.userName)
        journal.sharedPreferences.edit().putString(app.getString(R.string.key_list_size), "2").apply()

        val pages = ArrayList<List<String>>()
        var cursor = ""
        while (pages.size < 5) {
            val page = FriendsEntriesLoader(journal, cursor, 0)()
            if (page !is Result.Success) break
            @Suppress("UNCHECKED_CAST")
            pages.add((page.data["entryList"] as List<EntryItem>).map { it.title })
            cursor = page.data["unixTime"] as String
        }
        // Newest first, each page continuing below the last one's time, until an empty page.
        assertEquals(listOf(listOf("Family only", "Low tide"), listOf("An old map", "Rye bread")), pages)
    }
}
