package app.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.StandInRule
import app.livejournal.LiveJournal
import org.robolectric.RuntimeEnvironment
import app.model.EntryItem
import com.gmail.lk.remie.beblogger.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedMessageQueue
import java.util.concurrent.ConcurrentHashMap

/**
 * A later page of the own journal can repeat the entry at the head of the list; SelfViewModel
 * appends it through DoubleEntriesJob, which drops that repeat. The feeds' view models page
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class DoubleEntriesJobTest {
    @get:Rule val standIn = StandInRule()

    @Test
    fun laterPageDropsTheRepeatedHeadEntryAndAppendsTheRest() {
        val viewModel = SelfViewModel(RuntimeEnvironment.getApplication())
        // "7" is the head entry that the next page repeats.
        viewModel.entryItemList.value = mutableListOf(EntryItem("7"), EntryItem("6"))

        // Run on the test thread, with the page starting with the head entry.
        DoubleEntriesJob(viewModel, mutableListOf(EntryItem("7"), EntryItem("5"))).run()
        // Runs whatever the job posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        // The repeated "7" is dropped; "5" follows "6".
        assertEquals(listOf("7", "6", "5"), viewModel.entryItemList.value!!.map { it.entryId })
    }

    /** A view model's entry list, noting every thread that appends to it. */
    private class NotingList(items: List<EntryItem>) : ArrayList<EntryItem>(items) {
        /**
         * A concurrent set, since appends may come from any thread.
         */
        val threads: MutableSet<Thread> = ConcurrentHashMap.newKeySet()
        override fun addAll(elements: Collection<EntryItem>) = super.addAll(elements).also { threads.add(Thread.currentThread()) }
    }

    /** Waits until [done] holds or 20 s pass, turning the main looper if [turn]. */
    private fun until(turn: Boolean = true, done: () -> Boolean) {
        // A 20 s deadline. The assertion below fails if done never holds.
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            if (turn) shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Logs in as alice with pages of two entries and loads the first page into [list]. */
    private fun firstPage(list: MutableLiveData<out List<EntryItem>>, load: (Boolean) -> Unit): List<String> {
        // Pages of two, so a later page grows the list past two.
        LiveJournal.getInstance(standIn.app).sharedPreferences.edit()
            .putString(standIn.app.getString(R.string.key_list_size), "2").apply()
        load(true)
        until { list.value?.size == 2 }
        shadowOf(Looper.getMainLooper()).idle()
        return list.value!!.map { it.entryId }
    }

    /** The feed adapter reads the view model's list on the main thread, so a later page is appended there too. */
    @Test
    fun laterPagesAreAppendedOnTheMainThread() {
        standIn.logIn()
        val friends = FriendsViewModel(standIn.app)
        val self = SelfViewModel(standIn.app)
        val user = UserViewModel(standIn.app).apply { journal.set("alice") }
        for ((list, load) in listOf<Pair<MutableLiveData<MutableList<EntryItem>>, (Boolean) -> Unit>>(
                friends.entryItemList to { friends.loadData(it) }, self.entryItemList to { self.getData(it) },
                user.entryItemList to { user.loadEntries(it) })) {
            firstPage(list, load)
            // Swapped in so every later append records its thread.
            val noting = NotingList(list.value!!)
            list.value = noting
            load(false)
            until { noting.size > 2 }
            // The test thread is the main looper's thread here.
            assertEquals(setOf(Thread.currentThread()), noting.threads)
        }
    }

    /**
     * A pull to refresh while the next page is still loading: the page's response comes first but
     * is not shown, and the list shows the refreshed first page alone. The stand-in server holds
     * the refresh's request until the page's response has been handled.
     */
    @Test
    fun refreshWhileTheNextPageLoadsShowsTheFirstPageAlone() {
        standIn.logIn()
        val friends = FriendsViewModel(standIn.app)
        val self = SelfViewModel(standIn.app)
        val top = TOPFragmentViewModel(standIn.app)
        for ((list, load) in listOf<Pair<MutableLiveData<out List<EntryItem>>, (Boolean) -> Unit>>(
                friends.entryItemList to { friends.loadData(it) }, self.entryItemList to { self.getData(it) },
                top.entries to { top.getData(it) })) {
            val first = firstPage(list, load)
            val shown = list.value
            val looper = shadowOf(Looper.getMainLooper())
            val queue = shadowOf(Looper.getMainLooper().queue) as ShadowPausedMessageQueue
            // The page load starts first; the refresh is posted behind it.
            load(false)
            load(true)
            looper.runOneTask() // the page's request goes out; the refresh waits behind it on the main thread
            // The queue size before the page's response arrives.
            val queued = queue.internalGetSize()
            // The looper is not turned, so the response stays queued behind the refresh.
            until(turn = false) { queue.internalGetSize() > queued } // the page's response is back
            synchronized(standIn.server.state) { looper.idle() } // the refresh starts, then the page's response is handled
            // The refresh replaces the list object rather than appending to it.
            until { list.value !== shown }
            assertEquals(first, list.value!!.map { it.entryId })
        }
    }
}
