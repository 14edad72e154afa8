/*
 * Drives the settings screens end to end under Robolectric. open() builds the main activity, runs
 * the drawer's settings item, builds SettingsActivity from the recorded intent and can enter a
 * nested screen. Edits go through type, pick and choose, which call the preference's change
 * listener first and store the value only when it accepts, as the preference dialogs do. Effects
 * are then read where the app keeps them: AppHelper fields, the main pager's tab titles, the
 * database file, toasts and shown dialogs. Every controller built goes into started so close() can
 * tear it down, and tests that touch the theme reset the process-wide night mode.
 */
package app.journal.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.TwoStatePreference
import androidx.recyclerview.widget.RecyclerView
import app.StandInRule
import app.config.AppHelper
import app.livejournal.LiveJournal
import app.model.AdHelper
import app.model.EntryItem
import app.model.MainPagerAdapter
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MainActivity
import com.gmail.lk.remie.beblogger.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.acra.dialog.CrashReportDialog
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
import server.Entry
import server.Rating
import java.io.File
import java.nio.file.Files

/**
 * The settings as the drawer's prefs_mi opens them over the main screen: the nested screens, each
 * setting taking effect where the app reads it, backup and restore, reset, the site link and the
 * update check.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * Each test gets its own server and app from this rule.
     */
    @get:Rule val standIn = StandInRule()

    /**
     * A getter, so each use reads the default shared preferences of the current test's app.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(standIn.app)
    /**
     * Set by open(). The theme-change test rebinds it to the recreated main activity.
     */
    private lateinit var main: MainActivity
    /**
     * Controllers in start order: the first is the main screen and the last is the settings
     * screen, unless a later activity is added, as the crash dialog is.
     */
    private val started = ArrayList<ActivityController<*>>()

    /** Closes the screens, so their windows lay out no more in later tests. */
    @After
    fun close() = started.forEach { runCatching { it.close() } }

    /** The main screen with consent settled, then its drawer's settings item and the nested [screen]. */
    private fun open(screen: String? = null, handledNews: Boolean = true): SettingsFragment {
        // Storing location_eu as false settles the consent question, so nothing asks for it over
        // the main screen.
        prefs.edit().putBoolean(standIn.app.getString(R.string.location_eu), false).commit()
        // A stored alert code keeps the news dialog from opening at start; with handledNews false,
        // the test itself has to dismiss that dialog.
        if (handledNews) prefs.edit().putLong("key_handled_alert_code", 1).commit()
        main = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        standIn.idle()
        // performIdentifierAction runs the drawer item's handler as a tap would, and the start of
        // SettingsActivity is recorded on the shadow.
        main.binding.nvView.menu.performIdentifierAction(R.id.prefs_mi, 0)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).also { started.add(it) }.setup().get()
        // Storage permissions are granted up front, so backup and restore run without a permission
        // prompt.
        shadowOf(activity.application).grantPermissions(*AdHelper.storagePermissions)
        // Clicking a nested screen's preference replaces the fragment in the container. idle
        // commits that transaction, so the fragment returned below is the nested one, not the
        // root.
        if (screen != null) {
            (activity.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment)
                .findPreference<Preference>(screen)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
    }

    /**
     * Collects every TextView's text, depth-first; button labels count too, since buttons are
     * TextViews.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf("" + view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The first RecyclerView found depth-first, or null when the tree has none.
     */
    private fun list(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }

    /**
     * The most recently shown dialog; the cast throws when that dialog is not an AppCompat
     * AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Substring match across every dialog still showing, so a dismissed dialog with the same text
     * does not count.
     */
    private fun shows(text: String) = ShadowDialog.getShownDialogs().filter(Dialog::isShowing)
        .any { d -> texts(d.window!!.decorView).any { it.contains(text) } }

    private fun waitFor(done: () -> Boolean) {
        // Up to 500 rounds of idle plus a 10 ms sleep, so at least five seconds pass before the
        // test fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** What the preference's dialog does on OK: the listener, then the stored value. */
    private fun SettingsFragment.type(key: Int, value: String) =
        findPreference<EditTextPreference>(getString(key))!!.run { callChangeListener(value).also { if (it) text = value } }

    /** A choice from the preference's list, as its dialog offers: numbers only. */
    private fun SettingsFragment.pick(key: Int, value: String) = findPreference<ListPreference>(getString(key))!!.run {
        // A list preference stores strings; this guards that the list offers only numbers.
        assertTrue(entryValues.all { "$it".toIntOrNull() != null })
        val which = findIndexOfValue(value)
        // findIndexOfValue gives -1 for a value not offered, so only listed choices can be picked.
        assertTrue(which >= 0)
        // Stores the value only when the listener accepts and returns that answer;
        // pick(key_font_size, "20") returns true and selects the index of "20".
        callChangeListener(value).also { if (it) setValueIndex(which) }
    }

    /**
     * Returns the listener's answer; a refused set leaves the stored tabs unchanged.
     */
    private fun SettingsFragment.choose(tabs: Set<String>) =
        findPreference<MultiSelectListPreference>(getString(R.string.key_tabs))!!.run { callChangeListener(tabs).also { if (it) values = tabs } }

    /**
     * Reads through main, so after a recreate main has to point at the new activity.
     */
    private fun tabs() = (main.binding.viewPager.adapter as MainPagerAdapter).tabTitles

    @Test
    fun appearanceSettingsReachTheMainScreenAndTopNeedsTheUnlocker() {
        val look = open("screen_look")
        val friends = look.getString(R.string.fragment_friends)
        val top = look.getString(R.string.fragment_top)
        val self = look.getString(R.string.fragment_self)
        assertTrue(look.pick(R.string.key_font_size, "20"))
        // The font size reaches AppHelper at once, without reopening any screen.
        assertEquals(20f, AppHelper.prefSize)

        // An empty tab set is refused, and an alert explains why.
        assertFalse(look.choose(emptySet()))
        assertTrue(shows(look.getString(R.string.need_to_select_tabs_alert)))
        // Yes on the refusal opens the tabs choice again.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The preference dialog fragment under the androidx tag proves the tabs choice reopened.
        assertTrue(look.parentFragmentManager.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") is DialogFragment)
        assertTrue(look.choose(setOf(friends, self)))
        standIn.idle(300)
        // After the accepted set, the pager shows a single title, NoTabs.
        assertEquals(listOf("NoTabs"), tabs())
        // The unlocker is not installed, so a set with Top is refused and explained.
        val explained = ShadowDialog.getShownDialogs().size
        assertFalse(look.choose(setOf(friends, top)))
        // A refusal shows exactly one new dialog, and the stored set stays at Friends and Self.
        assertEquals(explained + 1, ShadowDialog.getShownDialogs().size)
        assertEquals(setOf(friends, self), prefs.getStringSet("key_tabs", null))
        // Last: the new theme recreates the screens.
        val light = look.findPreference<TwoStatePreference>(look.getString(R.string.theme_light_pref))!!
        // The switch starts off, so the click turns the light theme on.
        assertFalse(light.isChecked)
        light.performClick()
        standIn.idle(300)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // The mode is process-wide: the next test starts from none, as a fresh start does.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    @Test
    fun theLightThemeSwitchAppliesTheThemeItIsTurnedTo() {
        val look = open("screen_look")
        val light = look.findPreference<TwoStatePreference>(look.getString(R.string.theme_light_pref))!!
        assertFalse(light.isChecked)
        try {
            // No idle runs between the click and the check, so the click itself has to set the
            // mode.
            light.performClick()
            // The switch's own listener applies it, before the main screen is recreated.
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        } finally {
            // The reset sits in finally, so the mode does not leak into other tests even when the
            // assertion fails.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        }
    }

    @Test
    fun aRotatedSettingsScreenStillShowsTheNestedScreen() {
        open("screen_look")
        val settings = started.last()
        // recreate destroys the settings activity and rebuilds it from saved state; the container
        // has to come back holding the nested screen, checked by its key.
        settings.recreate() // as a rotation does
        shadowOf(Looper.getMainLooper()).idle()
        val shown = (settings.get() as SettingsActivity).supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
        assertEquals("screen_look", shown.preferenceScreen.key)
    }

    @Test
    fun aMainScreenRecreatedByAThemeChangeLeavesItsOldSelfOutOfLaterSettings() {
        val look = open("screen_look")
        val old = main
        // The old main's titles are kept, to prove that later settings leave that activity alone.
        val before = tabs()
        try {
            look.findPreference<TwoStatePreference>(look.getString(R.string.theme_light_pref))!!.performClick()
            standIn.idle(300)
            // After the theme change this controller holds the recreated activity, so main is
            // rebound to it.
            main = started.first().get() as MainActivity
            assertTrue(old.isDestroyed && !main.isDestroyed)
            // The settings fragment is fetched again from the last controller rather than reusing
            // look.
            val settings = (started.last().get() as SettingsActivity).supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
            assertTrue(settings.choose(setOf(settings.getString(R.string.fragment_friends), settings.getString(R.string.fragment_self))))
            standIn.idle(300)
            assertEquals(listOf("NoTabs"), tabs())
            // The destroyed main's pager keeps its old titles, so the change reached only the live
            // one.
            assertEquals(before, (old.binding.viewPager.adapter as MainPagerAdapter).tabTitles)
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        }
    }

    @Test
    fun readingSettingsReachTheTopFeedAndTheImageProxyWhenTheFabReloads() {
        // Six rated entries more than a page of five holds.
        standIn.server.state.run { repeat(6) { entries.add(Entry("carol", 100 + it, "carol", "Map $it", "", 0, "public", 0, "", null)); rating.add(Rating("carol", entries.last().ditemid, "cyr")) } }
        val reading = open("screen_reading")
        // Page size 5 is stored now, but the top list keeps its rows until it reloads.
        assertTrue(reading.pick(R.string.key_list_size, "5"))
        assertTrue(reading.type(R.string.key_proxy, "http://proxy.example/?u="))
        // The proxy reaches AppHelper as soon as the listener accepts it.
        assertEquals("http://proxy.example/?u=", AppHelper.appProxy)
        val list = list(main.supportFragmentManager.fragments.single { it is TopFragment }.requireView())!!
        // Rows counted under the old list size, before the reload.
        val rows = list.adapter!!.itemCount
        main.binding.fab.performClick()
        standIn.idle(2000)
        // After the fab's reload the list holds four rows fewer, so the reload used the new page
        // size.
        assertEquals(rows - 4, list.adapter!!.itemCount)
    }

    @Test
    fun backupCopiesTheDatabaseAndRestoreReplacesItAndTheMainScreenReopensIt() {
        val fragment = open("screen_data")
        val context = fragment.requireContext()
        val journal = LiveJournal.getInstance(fragment.requireActivity().application) as LiveJournal
        // Opening the writable database makes sure the file exists for the backup to copy.
        journal.database.openHelper.writableDatabase
        fragment.findPreference<Preference>("key_backup")!!.performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.showedToast(context.getString(R.string.export_completed)) }
        // single() requires exactly one file in the backup folder.
        val backup = File(context.getExternalFilesDir(null), "beBlogger_Backup").listFiles()!!.single()
        assertTrue(backup.name.startsWith("beBlogger_backup_"))
        val database = context.getDatabasePath("database.db")
        // The backup is a byte-for-byte copy of database.db.
        assertArrayEquals(database.readBytes(), backup.readBytes())

        val opened = journal.database
        // One extra byte makes the backup differ from the live file, so the later byte comparison
        // proves the restore copied it.
        backup.writeBytes(backup.readBytes() + 1)
        fragment.findPreference<Preference>("key_restore")!!.performClick()
        val list = dialog().listView
        // Clicking row 0 selects the only backup in the list.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.showedToast(context.getString(R.string.import_completed_reboot_in_progress)) }
        assertArrayEquals(backup.readBytes(), database.readBytes())
        // After the restore, the app reopens the database: the journal holds a new instance and
        // reload_db ends false.
        waitFor { journal.database !== opened && !prefs.getBoolean("reload_db", true) }
        assertNotSame(opened, journal.database)
    }

    @Test
    fun aRestoreWhoseBackupCannotBeReadKeepsTheDatabase() {
        val fragment = open("screen_data")
        val context = fragment.requireContext()
        val journal = LiveJournal.getInstance(fragment.requireActivity().application) as LiveJournal
        // A draft titled Kept gives content to check after the failed restore; runBlocking waits
        // for the write on the IO dispatcher.
        runBlocking(Dispatchers.IO) { journal.saveDraft(EntryItem("").apply { title = "Kept" }) }
        val database = context.getDatabasePath("database.db")
        // The listed backup reads as missing: a link to a file that is gone.
        val folder = File(context.getExternalFilesDir(null), "beBlogger_Backup").apply { mkdirs() }
        // A symbolic link to a missing file is listed like a backup but cannot be read.
        Files.createSymbolicLink(File(folder, "beBlogger_backup_1.db").toPath(), File(folder, "gone").toPath())
        fragment.findPreference<Preference>("key_restore")!!.performClick()
        val list = dialog().listView
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // The toast count is taken before confirming, so the wait below sees whatever toast the
        // failed restore shows.
        val toasts = ShadowToast.shownToastCount()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.shownToastCount() > toasts }
        // That toast is not the success one.
        assertFalse(ShadowToast.showedToast(context.getString(R.string.import_completed_reboot_in_progress)))
        assertTrue(database.exists())
        // Opening the file itself read-only shows that the draft survived.
        SQLiteDatabase.openDatabase(database.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT title FROM DraftTable", null).use { assertTrue(it.moveToFirst()); assertEquals("Kept", it.getString(0)) }
        }
        // reload_db is unset or false, so no reload was requested.
        assertFalse(prefs.getBoolean("reload_db", false))
    }

    @Test
    fun debugLogSwitchesOnSendLogAsksAndResetClearsTheSettingsAndRestartsTheApp() {
        val fragment = open("screen_data")
        fragment.findPreference<TwoStatePreference>(fragment.getString(R.string.key_is_debug))!!.performClick()
        // The switch's listener sets AppHelper.debugEnabled at once.
        assertTrue(AppHelper.debugEnabled)
        // Send a log: ACRA's manual report asks through its crash dialog.
        fragment.findPreference<Preference>("key_send_log")!!.performClick()
        // ACRA starts its dialog activity through the application, so the wait reads the
        // application's shadow.
        waitFor { shadowOf(standIn.app).peekNextStartedActivity()?.component?.className == CrashReportDialog::class.java.name }
        // Building the activity shows the question dialog.
        Robolectric.buildActivity(CrashReportDialog::class.java, shadowOf(standIn.app).nextStartedActivity).also { started.add(it) }.setup()
        assertTrue(shows(standIn.app.getString(R.string.send_log_question)))
        fragment.findPreference<Preference>("key_reset")!!.performClick()
        val exit = SecurityException("exit")
        // The current manager is kept so finally can put it back.
        val security = System.getSecurityManager()
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            // Every other check is allowed, including putting the old manager back.
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw exit
        })
        try {
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            fail("no restart")
        } catch (e: SecurityException) {
            // Identity, not type, is checked, so any other SecurityException fails.
            assertTrue(e === exit)
        } finally {
            @Suppress("DEPRECATION")
            System.setSecurityManager(security)
        }
        // Reset cleared the stored settings, location_eu among them.
        assertFalse(prefs.contains(standIn.app.getString(R.string.location_eu)))
        val restart = shadowOf(standIn.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restart targets MainActivity and clears the task.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun siteLinkAndUpdateCheckFromTheSettingsScreen() {
        val fragment = open(handledNews = false)
        // With the news not handled, the news dialog shows at start and is dismissed with its
        // negative button.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        fragment.findPreference<Preference>("key_site")!!.performClick()
        val chooser = shadowOf(fragment.requireActivity()).nextStartedActivity
        // The site is opened through a chooser; the real intent sits in EXTRA_INTENT.
        val site = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("http://journal-reader.example/", site.dataString)

        fragment.findPreference<Preference>("key_check_updates")!!.performClick()
        // The update check shows the server's news text in a dialog.
        waitFor { shows("News: the stand-in server is up.") }
    }
}
