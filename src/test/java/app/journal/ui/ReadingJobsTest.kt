/*
 * Drives the app's reading screens under Robolectric. Each test logs in or seeds the rule's
 * server, sets the list size in preferences, builds an activity, then acts on its views through
 * clicks, scrolls or direct listener calls. Views are found by walking the view tree depth-first.
 * Feed contents are read from the FeedAdapter's items rather than from drawn rows. Every check
 * that waits on network work goes through assertShows, which turns the main looper and its clock
 * until the expected value appears; activities started by a click are built by hand from the
 * shadow's next started intent.
 */
package app.journal.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.StandInRule
import app.livejournal.LiveJournal
import app.model.FeedAdapter
import app.model.FriendGroup
import com.irozon.sneaker.SneakerLayout
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.ArchiveActivity
import com.gmail.lk.remie.beblogger.ui.ArticleActivity
import com.gmail.lk.remie.beblogger.ui.MainActivity
import com.gmail.lk.remie.beblogger.ui.UserActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Entry
import java.time.Duration
import java.util.Calendar

/**
 * The reading jobs from their controls: the main screen's feeds (friends, top, own journal), a
 * user's journal and profile, the archive by date and entries by tag, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ReadingJobsTest {
    /**
     * Each test gets its own server state and app from this rule, and every test that logs in does
     * so before any activity is built.
     */
    @get:Rule val standIn = StandInRule()

    /**
     * setup() runs the activity through create, start and resume and makes it visible, so the
     * fragments of its pager exist when page() looks them up.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Opens one user's journal directly; the journal name travels in the "journal" extra of the
     * starting intent.
     */
    private fun journal(name: String): UserActivity = Robolectric.buildActivity(UserActivity::class.java,
        Intent(standIn.app, UserActivity::class.java).putExtra("journal", name)).setup().get()

    /**
     * Returns the first fragment of type T added to the activity's manager; first throws
     * NoSuchElementException when there is none, so a missing page fails the test at once.
     */
    private inline fun <reified T : Fragment> androidx.fragment.app.FragmentActivity.page(): T =
        supportFragmentManager.fragments.first { it is T } as T

    /**
     * Depth-first, pre-order search. The view itself is returned when it is a T and passes test;
     * otherwise each child subtree is searched in order and the first hit wins. A non-group view
     * that does not match yields null. The cast after isInstance cannot fail, so its !! only
     * narrows the type.
     */
    private fun <T : View> find(view: View, type: Class<T>, test: (T) -> Boolean = { true }): T? =
        if (type.isInstance(view) && test(type.cast(view)!!)) type.cast(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type, test) } }

    /**
     * Throws NullPointerException when the tree holds no RecyclerView, so a screen without a list
     * fails loudly.
     */
    private fun list(view: View) = find(view, RecyclerView::class.java)!!

    /**
     * Titles come from the adapter's items, so rows scrolled off screen still count. Ad rows
     * report as "ad" so their position can be asserted, for example third in the logged-out top
     * feed.
     */
    private fun titles(view: View) = (list(view).adapter as FeedAdapter).items.map { if (it.entryId == "ad") "ad" else it.title }

    /**
     * Matches the whole text exactly, not a substring; returns null when no TextView in the tree
     * reads it.
     */
    private fun text(view: View, text: String) = find(view, TextView::class.java) { "" + it.text == text }

    /** Turns the main looper, its clock too (layout passes), until [actual] gives [expected] or 20 s pass. */
    private fun <T> assertShows(expected: T, actual: () -> T) {
        val end = System.currentTimeMillis() + 20000
        while (actual() != expected && System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock 50 ms ahead and runs whatever falls due, so delayed
            // posts such as layout passes happen; the sleep gives background threads time to
            // deliver responses.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // Asserting once more, after the loop, fails with the last value seen rather than a bare
        // timeout.
        assertEquals(expected, actual())
    }

    private fun pull(view: View) {
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
        // the callback a pull gesture ends in, without simulating touches; getDeclaredField throws
        // if the library renames that field.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(find(view, SwipeRefreshLayout::class.java)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Null while no banner is shown; otherwise the banner's first child is read as the message
     * TextView.
     */
    private fun banner(activity: android.app.Activity) =
        activity.findViewById<SneakerLayout>(com.irozon.sneaker.R.id.mainLayout)?.let { "" + (it.getChildAt(0) as TextView).text }

    /**
     * Picks a friend group in the toolbar's spinner once the groups are in. The pick goes through
     * setSelection(position, false), which reports it once, on layout, as on a device (Robolectric's
     * one-argument form reports it at once and again on layout).
     */
    private fun pickGroup(main: MainActivity, position: Int) {
        val spinner = main.binding.spinner
        // The groups load after the screen opens, so the spinner must hold at least position + 1
        // items before the pick can land on the intended group.
        assertShows(true) { spinner.count > position }
        spinner.setSelection(position, false)
    }

    /**
     * Stored as a string under key_list_size. apply updates the in-memory preferences at once, so
     * calling this before an activity is built makes its first load use the size.
     */
    private fun listSize(size: Int) = LiveJournal.getInstance(standIn.app).sharedPreferences.edit()
        .putString(standIn.app.getString(R.string.key_list_size), "" + size).apply()

    /** Seed times are minutes before the server starts: bob's "Family only" 800, "Rye bread" 2500. */
    private fun ago(minutes: Int) = Calendar.getInstance().apply { add(Calendar.MINUTE, -minutes) }

    /**
     * Logged out, the top feed shows the rating with an ad row third, and each card's date has the
     * form dd.dd.dddd | dd:dd.
     */
    @Test
    fun topFeedLoggedOutShowsTheRatingWithDatesAndTheFabReloads() {
        listSize(20)
        val main = main()
        val top = main.page<TopFragment>().requireView()
        assertShows(listOf("Rye bread", "My cat", "ad", "An old map")) { titles(top) }
        val date = "" + (list(top).findViewHolderForAdapterPosition(0) as FeedAdapter.FeedViewHolder).entryBinding!!.dateText.text
        assertTrue(date, date.matches(Regex("\\d\\d\\.\\d\\d\\.\\d{4} \\| \\d\\d:\\d\\d")))
        // The rating's preview is text: an lj user tag reads as the name.
        assertShows(true) { text(top, "Tom sleeps on the keyboard again. Ask bob about bread.") != null }

        // With the server stopped, the reload from the fab fails, and the failure surfaces as a
        // banner on the main screen.
        standIn.server.stop()
        main.binding.fab.performClick()
        assertShows(true) { banner(main) != null }
    }

    /**
     * With pages of two, four titles are still expected, so paging has to run more than once
     * before the list settles.
     */
    @Test
    fun friendsFeedPagesByTimeAndFiltersByTheGroupSpinner() {
        standIn.logIn()
        listSize(2)
        val main = main()
        val friends = main.page<FriendsFragment>()
        assertShows(listOf("Family only", "Low tide", "An old map", "Rye bread")) { titles(friends.requireView()) }

        val spinner = main.binding.spinner
        val groups = listOf("All", "Personal journals", "Communities", "Close friends", "Work")
        // The spinner's items are FriendGroup objects. The full order is asserted, with All first.
        assertShows(groups) { (0 until spinner.adapter.count).map { (spinner.adapter.getItem(it) as FriendGroup).groupName } }
        // Close friends sits at index 3 of that list; after the pick, only two entries remain.
        pickGroup(main, groups.indexOf("Close friends"))
        assertShows(listOf("Family only", "Rye bread")) { titles(friends.requireView()) }
        // The pick also reaches the list model, whose stored group id is checked too.
        assertEquals(1, friends.binding.mListModel.readGroupId())
    }

    @Test
    fun friendsFeedShowsAnEntryWithoutSubjectUntitled() {
        // The timestamp is the current time in seconds, newer than every seeded entry. The entry
        // with an empty subject therefore heads the feed, and its title reads as an empty string.
        standIn.server.state.run { entries.add(Entry("bob", nextId(), "bob", "", "Fresh bread today.", System.currentTimeMillis() / 1000, "public", 0, "", null)) }
        standIn.logIn()
        listSize(20)
        val friends = main().page<FriendsFragment>().requireView()
        assertShows(listOf("", "Family only")) { titles(friends).take(2) }
    }

    @Test
    fun friendsFeedShowsTheEmptyStateAndTheErrorBanner() {
        // Logs in as bob with his password; his friends feed holds four entries and one ad row.
        standIn.logIn("bob", "bob-pass")
        listSize(20)
        val main = main()
        val friends = main.page<FriendsFragment>().requireView()
        assertShows(listOf("For friends", "An old map", "ad", "Weekend plans", "My cat")) { titles(friends) }
        // The group at position 2 has no entries for this user, so the empty-state text turns
        // visible.
        pickGroup(main, 2)
        assertShows(View.VISIBLE) { text(friends, "Nothing here yet")!!.visibility }

        // Stopping the server makes the pulled refresh fail, and the failure shows as the banner.
        standIn.server.stop()
        pull(friends)
        assertShows(true) { banner(main) != null }
    }

    @Test
    fun ownJournalPagesWithoutRepeatsAndOffersEditAndDeleteOnOwnCards() {
        standIn.logIn()
        listSize(2)
        val main = main()
        val self = main.page<SelfJournalFragment>().requireView()
        // Scrolled to the end as a reader does, page after page.
        assertShows(listOf("Note to self", "For friends", "An old map", "Weekend plans", "My cat")) {
            list(self).scrollToPosition(list(self).adapter!!.itemCount - 1)
            titles(self)
        }
        // Back to the top, so that row 0's holder is bound again before its menu is read.
        list(self).scrollToPosition(0)
        assertShows(true) { list(self).findViewHolderForAdapterPosition(0) != null }
        val menu = list(self).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Toolbar>(R.id.card_toolbar).menu
        // On the user's own entry, the card offers edit and delete but hides repost.
        assertTrue(menu.findItem(R.id.mi_edit).isVisible)
        assertTrue(menu.findItem(R.id.mi_delete).isVisible)
        assertFalse(menu.findItem(R.id.mi_repost).isVisible)
    }

    @Test
    fun ownJournalShowsARepostAsTheUsersRepostOfItsAuthor() {
        standIn.logIn()
        listSize(20)
        val self = main().page<SelfJournalFragment>().requireView()
        assertShows(true) { "An old map" in titles(self) }
        // The row index comes from the adapter items. Scrolling there makes its holder bind, and
        // until then the holder is null, which is why it is read with safe calls.
        val row = titles(self).indexOf("An old map")
        list(self).scrollToPosition(row)
        // The name line joins the reposting user and the original author with an arrow: alice
        // reposted carol's entry.
        assertShows("alice ↵ carol") {
            (list(self).findViewHolderForAdapterPosition(row) as FeedAdapter.FeedViewHolder?)?.entryBinding?.rowName?.text?.toString()
        }
    }

    @Test
    fun avatarOnACardOpensTheUsersJournalAndProfile() {
        standIn.logIn()
        val main = main()
        val friends = main.page<FriendsFragment>().requireView()
        assertShows("Family only") { titles(friends).firstOrNull() }
        // getChildAt(0) is the first laid-out row, which the wait above makes the Family only
        // card.
        list(friends).getChildAt(0).findViewById<View>(R.id.row_avatar).performClick()
        // The click only records an intent on the shadow; building an activity from that intent
        // runs the user screen.
        val user = Robolectric.buildActivity(UserActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertShows(listOf("Family only", "Rye bread")) { titles(user.page<JournalFragment>().requireView()) }
        val web = find(user.page<ProfileFragment>().requireView(), android.webkit.WebView::class.java)!!
        // The profile reaches the WebView as HTML data, so the check looks for the bio text in the
        // last loadDataWithBaseURL call.
        assertShows(true) { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("Bob bakes bread.") == true }
    }

    @Test
    fun datePickerMarksDaysWithEntriesAndOpensThatDaysArchive() {
        standIn.logIn()
        val user = journal("bob")
        assertShows(2) { titles(user.page<JournalFragment>().requireView()).size }
        // The date item is an action view. Clicking it shows the library's DatePickerDialog under
        // the tag "DatePickerDialog".
        user.binding.toolbar.menu.findItem(R.id.date_mi).actionView!!.performClick()
        assertShows(true) { user.supportFragmentManager.findFragmentByTag("DatePickerDialog") != null }
        val picker = user.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog
        // Bob's Family only entry is 800 minutes old, so its day is the one expected to be marked.
        val day = ago(800)
        val y = day.get(Calendar.YEAR); val m = day.get(Calendar.MONTH); val d = day.get(Calendar.DAY_OF_MONTH)
        // The highlight is asserted only when that day falls in the current month; otherwise the
        // test only drives the pick.
        if (m == Calendar.getInstance().get(Calendar.MONTH)) assertShows(true) { picker.isHighlighted(y, m, d) }
        // Calling the day callback stands for a tap on that day. It starts ArchiveActivity, which
        // lists only that day's entry.
        picker.onDayOfMonthSelected(y, m, d)
        val archive = Robolectric.buildActivity(ArchiveActivity::class.java, shadowOf(user).nextStartedActivity).setup().get()
        assertShows(listOf("Family only")) { titles(archive.window.decorView) }
    }

    @Test
    fun longPressDateDialogOpensTheJournalAtADayAndResetGoesBack() {
        standIn.logIn()
        val user = journal("bob")
        val entries = user.page<JournalFragment>().requireView()
        assertShows(listOf("Family only", "Rye bread")) { titles(entries) }
        val action = user.binding.toolbar.menu.findItem(R.id.date_mi).actionView!!
        // A long press opens a different dialog, a platform DatePicker.
        action.performLongClick()
        // 2500 minutes back is 1700 minutes, over 24 hours, before the 800-minute entry. The two
        // therefore fall on different days, and only Rye bread remains.
        val day = ago(2500)
        find(ShadowDialog.getLatestDialog().window!!.decorView, DatePicker::class.java)!!
            .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        assertShows(listOf("Rye bread")) { titles(entries) }

        action.performLongClick()
        // R.id.button in the same dialog resets the date, which brings back the full journal.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button).performClick()
        assertShows(listOf("Family only", "Rye bread")) { titles(entries) }
    }

    @Test
    fun tagChipUnderAnEntryListsTheJournalsEntriesWithThatTag() {
        standIn.logIn()
        val main = main()
        val self = main.page<SelfJournalFragment>().requireView()
        assertShows(true) { "My cat" in titles(self) }
        val row = titles(self).indexOf("My cat")
        list(self).scrollToPosition(row)
        assertShows(true) { list(self).findViewHolderForAdapterPosition(row) != null }
        (list(self).findViewHolderForAdapterPosition(row)!!.itemView as ViewGroup).getChildAt(0).performClick()
        val article = Robolectric.buildActivity(ArticleActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The tag chip is found by its exact text, cats.
        assertShows(true) { text(article.window.decorView, "cats") != null }
        text(article.window.decorView, "cats")!!.performClick()
        // The tag list lives in a TagFragment added to the article screen; it is read once that
        // fragment exists.
        assertShows(listOf("My cat")) { article.supportFragmentManager.fragments.filterIsInstance<TagFragment>().firstOrNull()?.let { titles(it.binding.root) } }
    }

    @Test
    fun entriesWithoutAVideoShowNoVideoRowOnNarrowAndWideScreens() {
        standIn.logIn()
        // Builds a fresh UserActivity on each call, so its resources follow whatever qualifiers
        // are set at that moment.
        fun videoRows(): List<Int> {
            val entries = journal("bob").page<JournalFragment>().requireView()
            assertShows(listOf("Family only", "Rye bread")) { titles(entries) }
            return (0 until list(entries).childCount).map {
                list(entries).getChildAt(it).findViewById<View>(R.id.entry_video).visibility
            }
        }
        assertEquals(listOf(View.GONE, View.GONE), videoRows())
        // w820dp switches later activities to wide-screen resources; the rows must still hide the
        // video view.
        RuntimeEnvironment.setQualifiers("w820dp")
        assertEquals(listOf(View.GONE, View.GONE), videoRows())
    }

    @Test
    fun aRefreshedOwnJournalOffersRepostNotEditOnAnotherUsersEntry() {
        standIn.logIn()
        val main = main()
        val self = main.page<SelfJournalFragment>().requireView()
        assertShows("Note to self") { titles(self).firstOrNull() }
        // Reposted elsewhere (on the web, say) after the list was shown.
        val state = standIn.server.state
        // A repost by alice of the Rye bread entry, stamped with the current time in seconds, so
        // that after refresh it heads the own journal.
        state.reposts.add(server.Repost("alice", state.nextId(), state.entries.first { it.subject == "Rye bread" }, System.currentTimeMillis() / 1000))
        // The pull reloads the list from the server and picks up the repost, which was added after
        // the first load.
        pull(self)
        assertShows("Rye bread") { titles(self).firstOrNull() }
        assertShows(true) { list(self).findViewHolderForAdapterPosition(0) != null }
        val menu = list(self).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Toolbar>(R.id.card_toolbar).menu
        // On another user's entry shown in the own journal, edit and delete are hidden and repost
        // is shown.
        assertEquals(listOf(false, false, true), listOf(R.id.mi_edit, R.id.mi_delete, R.id.mi_repost).map { menu.findItem(it).isVisible })
    }
}
