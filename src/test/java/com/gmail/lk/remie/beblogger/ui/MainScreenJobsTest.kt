/*
 * Runs MainActivity as the launcher would under Robolectric, with its shared preferences seeded
 * either to skip or to reach the first-run questions. Each test then drives the screen through
 * dialogs, the drawer, the header and Back. Every activity is built through build, which records
 * its controller so the After hook closes them all, even when a test fails midway. Dialogs are
 * found by their visible text, by walking the window's view tree, and a button press idles briefly
 * so the next dialog can appear. Login goes through the real LoginDialog and waits by polling
 * preferences and toasts instead of for a fixed time.
 */
package com.gmail.lk.remie.beblogger.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.StandInRule
import app.journal.ui.FavoritesDialogFragment
import app.journal.ui.FriendsFragment
import app.model.MainPagerAdapter
import app.ui.login.LoginDialog
import com.gmail.lk.remie.beblogger.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The main screen as the launcher starts it against the stand-in server: first-run consent, the
 * news alert, the tabs by login state, log in and out from the drawer header and the NoTabs
 * button, the FAB, double Back, and links from other apps.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    @get:Rule val standIn = StandInRule()

    /**
     * A getter rather than a stored value, so it is evaluated during the test and not when JUnit
     * constructs the class, which happens before the rule runs.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(standIn.app)
    /**
     * Holds every controller built here, so close can shut them all after each test.
     */
    private val started = ArrayList<ActivityController<*>>()

    /** Closes the screens, so their windows lay out no more in later tests. */
    @After
    fun close() = started.forEach { runCatching { it.close() } }

    /**
     * Every activity in this class is built through here, so none escapes close.
     */
    private fun <T : Activity> build(type: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(type, intent).also { started.add(it) }

    /** Starts MainActivity; unless [firstRun], the consent questions and the news are settled. */
    private fun launch(firstRun: Boolean = false): MainActivity {
        // A false EU flag and a handled alert code of 1 stand for answered consent and
        // already-seen news, so no dialog covers the screen. commit writes synchronously, so the
        // values are in place before the activity reads them.
        if (!firstRun) prefs.edit().putBoolean(standIn.app.getString(R.string.location_eu), false)
            .putLong("key_handled_alert_code", 1).commit()
        return build(MainActivity::class.java).setup().get().also { standIn.idle() }
    }

    /**
     * Collects the text of every TextView under the view, depth-first. Prepending "" turns each
     * CharSequence into a String for the contains checks.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf("" + view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The showing dialog whose texts hold [text]. */
    private fun dialog(text: String): AlertDialog = ShadowDialog.getShownDialogs().filter(Dialog::isShowing)
        .filterIsInstance<AlertDialog>().last { d -> texts(d.window!!.decorView).any { it.contains(text) } }

    /**
     * Idles 300 after the click, so any dialog the press opens is showing when the next lookup
     * runs.
     */
    private fun AlertDialog.press(button: Int) { getButton(button).performClick(); standIn.idle(300) }

    /**
     * The titles come from the pager's adapter, so they reflect what the adapter holds.
     */
    private fun tabs(activity: MainActivity) = (activity.binding.viewPager.adapter as MainPagerAdapter).tabTitles

    /**
     * The drawer's first header view.
     */
    private fun header(activity: MainActivity) = activity.binding.nvView.getHeaderView(0)

    /** The header's view showing [text] as its text or description: "Log in", "Log out". */
    private fun header(activity: MainActivity, text: String) = ArrayList<View>().also {
        // Matches text or content description. single fails unless exactly one view in the header
        // matches.
        header(activity).findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.single()

    private fun logInThroughTheDialog(activity: MainActivity, password: String) {
        // The dialog is looked up by its class's simple name, the tag it is expected to be shown
        // under.
        val login = activity.supportFragmentManager.findFragmentByTag(LoginDialog::class.java.simpleName) as LoginDialog
        login.binding.emailInput.setText("alice")
        login.binding.passwordInput.setText(password)
        login.binding.loginButton.performClick()
        // Polls up to 100 rounds, idling 100 each time, until user_id appears in preferences or a
        // toast has shown. Either one means the login call has been answered, whether it succeeded
        // or failed.
        repeat(100) { if (!prefs.contains("user_id") && ShadowToast.shownToastCount() == 0) standIn.idle(100) }
        // A last idle lets the screen apply the login result, such as the new tabs and the header.
        standIn.idle(500)
    }

    @Test
    fun firstRunAsksTheEuQuestionThenGdprAndARefusalGetsTheNotGrantedAlert() {
        val activity = launch(firstRun = true)
        // Yes to the EU question leads to the GDPR text. Declining there brings the alert that
        // consent was not granted.
        dialog(activity.getString(R.string.eu_location_question)).press(DialogInterface.BUTTON_POSITIVE)
        dialog(activity.getString(R.string.gdpr_main_text)).press(DialogInterface.BUTTON_NEGATIVE)
        val alert = dialog(activity.getString(R.string.gdpr_understand))
        alert.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(alert.isShowing)
        // Defaults are chosen against the expected values (false here, true below), so each
        // assertion passes only if the value was actually stored.
        assertTrue(prefs.getBoolean(activity.getString(R.string.location_eu), false))
        assertFalse(prefs.getBoolean(activity.getString(R.string.gdpr_granted), true))
    }

    @Test
    fun newsShowsAtStartAndYesRemembersItsCodeWhileTheDrawerForcesItAgain() {
        // Only the EU flag is set. The alert code stays unset, so the news shows at start.
        prefs.edit().putBoolean(standIn.app.getString(R.string.location_eu), false).commit()
        val activity = build(MainActivity::class.java).setup().get()
        standIn.idle()
        dialog("News: the stand-in server is up.").press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1L, prefs.getLong("key_handled_alert_code", 0))
        // Counts the dialogs shown so far, so the drawer item can be seen to open a new one even
        // though the news was already handled.
        val news = ShadowDialog.getShownDialogs().size
        activity.binding.nvView.menu.performIdentifierAction(R.id.alert_mi, 0)
        standIn.idle()
        assertEquals(news + 1, ShadowDialog.getShownDialogs().size)
        assertTrue(dialog("News: the stand-in server is up.").isShowing)
    }

    @Test
    fun noTabsButtonLogsInThroughTheDialogAndTheTabsAndHeaderFollow() {
        // With only Friends and Journal saved as tabs, a logged-out launch shows only the NoTabs
        // page.
        prefs.edit().putStringSet("key_tabs", setOf(standIn.app.getString(R.string.fragment_friends),
            standIn.app.getString(R.string.fragment_self))).commit()
        val activity = launch()
        assertEquals(listOf("NoTabs"), tabs(activity))
        activity.findViewById<View>(R.id.no_tabs_login).performClick()
        standIn.idle(300)
        logInThroughTheDialog(activity, "alice-pass")
        // After login the saved tabs appear, Friends then Journal.
        assertEquals(listOf(activity.getString(R.string.fragment_friends), activity.getString(R.string.fragment_self)), tabs(activity))
        assertEquals("alice", prefs.getString("user_name", null))
        assertTrue(texts(header(activity)).contains("Alice Example"))
        assertTrue(activity.binding.nvView.menu.findItem(R.id.friends_mi).isVisible)
    }

    @Test
    fun headerLogInWithAWrongPasswordShowsTheServerMessage() {
        val activity = launch()
        header(activity, "Log in").performClick()
        standIn.idle(300)
        logInThroughTheDialog(activity, "wrong")
        // The toast text doubles as the failure message, so a mismatch shows what was actually
        // shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Invalid password"))
        assertFalse(prefs.contains("user_id"))
    }

    @Test
    fun storedLoginRestoresTheSessionTheDrawerOpensItsScreensAndLogOutFallsBackToTop() {
        standIn.logIn()
        val activity = launch()
        // A restored session shows three tabs.
        assertEquals(3, tabs(activity).size)
        assertTrue(texts(header(activity)).contains("Alice Example"))
        val menu = activity.binding.nvView.menu
        // Each of these items must start its screen. nextStartedActivity consumes the intent, so
        // each check sees only its own.
        for ((item, screen) in listOf(R.id.mail_mi to MailActivity::class.java, R.id.friends_mi to FriendListActivity::class.java)) {
            menu.performIdentifierAction(item, 0)
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // Favourites opens as a dialog fragment, not as an activity.
        menu.performIdentifierAction(R.id.favorites_mi, 0)
        standIn.idle(300)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(FavoritesDialogFragment::class.java.simpleName)!!.isAdded)
        menu.performIdentifierAction(R.id.open_mi, 0)
        // The open-journal dialog is dismissed, so the log-out confirmation is the next dialog
        // found.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        header(activity, "Log out").performClick()
        dialog(activity.getString(R.string.log_out_question)).press(DialogInterface.BUTTON_POSITIVE)
        standIn.idle()
        // Both the cookie and user_id must be gone after log-out.
        assertFalse(prefs.contains("cookie") || prefs.contains("user_id"))
        assertEquals(listOf(activity.getString(R.string.fragment_top)), tabs(activity))
        assertFalse(activity.binding.nvView.menu.findItem(R.id.mail_mi).isVisible)
    }

    @Test
    fun logOutEndsTheSessionOnTheServer() {
        standIn.logIn()
        val activity = launch()
        // The stored cookie is the key of the session on the server, so log-out has to remove it
        // there as well as locally.
        val cookie = prefs.getString("cookie", null)!!
        assertTrue(standIn.server.sessions.containsKey(cookie))
        header(activity, "Log out").performClick()
        dialog(activity.getString(R.string.log_out_question)).press(DialogInterface.BUTTON_POSITIVE)
        standIn.idle()
        assertFalse(prefs.contains("cookie"))
        assertFalse(standIn.server.sessions.containsKey(cookie))
    }

    @Test
    fun restartLoggedInShowsTheFriendsSpinnerAndCardsOnceAndTakesTheFirstGroupPicked() {
        standIn.logIn()
        launch()
        // Closes the first MainActivity, so the second build stands for a restart with the stored
        // session.
        started.last().close()
        val activity = build(MainActivity::class.java).setup().get()
        val friends = activity.supportFragmentManager.fragments.filterIsInstance<FriendsFragment>().single()
        // Counts the times the list receives cards. A load that already finished during setup
        // counts once here, and the observer adds each later non-empty onChanged. The test expects
        // exactly one.
        var shown = if (friends.adapter!!.itemCount > 0) 1 else 0 // the times the list is given cards (a fast load may come within setup)
        friends.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { if (friends.adapter!!.itemCount > 0) shown++ } })
        standIn.idle()
        // Entries whose entryId is ad are left out, so ad slots do not change the titles being
        // compared.
        val titles = { friends.adapter!!.items.filter { it.entryId != "ad" }.map { it.title } }
        assertEquals(View.VISIBLE, activity.binding.spinner.visibility)
        // No open_editor item is on the menu while the friends page shows.
        assertEquals(null, shadowOf(activity).optionsMenu.findItem(R.id.open_editor))
        assertEquals(listOf("Family only", "Low tide", "An old map", "Rye bread"), titles())
        assertEquals(1, shown)
        // Spinner position 3 is Close friends, which keeps two of the four entries.
        activity.binding.spinner.setSelection(3) // Close friends
        standIn.idle()
        assertEquals(listOf("Family only", "Rye bread"), titles())
    }

    @Test
    fun secondBackWithinTwoSecondsExits() {
        val activity = launch()
        // The first Back only warns with a toast. A second Back right after it finishes the
        // activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.double_tap_exit_prompt), ShadowToast.getTextOfLatestToast())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linksFromOtherAppsOpenTheSiteAJournalOrAnEntry() {
        fun open(url: String): Intent? {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // single checks that exactly one activity answers this VIEW intent, and it must be
            // ExternalLinkActivity.
            val target = standIn.app.packageManager.queryIntentActivities(intent, 0).single().activityInfo.name
            assertEquals(ExternalLinkActivity::class.java.name, target)
            // Only create is run. The activity forwards the link and finishes inside onCreate, so
            // isFinishing already holds.
            val activity = build(ExternalLinkActivity::class.java, intent).create().get()
            assertTrue(activity.isFinishing)
            // Returns null when the link activity started nothing.
            return shadowOf(activity).nextStartedActivity
        }
        assertEquals(MainActivity::class.java.name, open("https://www.livejournal.com/")!!.component!!.className)
        val journal = open("https://bob.livejournal.com/")!!
        assertEquals(UserActivity::class.java.name, journal.component!!.className)
        assertEquals("bob", journal.getStringExtra("journal"))
        val entry = open("https://bob.livejournal.com/2323.html")!!
        assertEquals(ArticleActivity::class.java.name, entry.component!!.className)
        assertEquals("bob", entry.getStringExtra("journalName"))
        // A profile address has no handler, so nothing starts and a toast says so.
        assertEquals(null, open("https://bob.livejournal.com/profile"))
        assertEquals(standIn.app.getString(R.string.cant_handle_this_type_of_links), ShadowToast.getTextOfLatestToast())
    }
}
