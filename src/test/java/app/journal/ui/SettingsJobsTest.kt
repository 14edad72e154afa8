package app.journal.ui

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.livejournal.LiveJournal
import app.model.AdHelper
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.SettingsActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.SettingsChangeListener
import java.io.File

/**
 * The settings screen as SettingsActivity opens it: its preferences and listeners, and the backup
 * and restore jobs started from them.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    private fun open(): SettingsFragment {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(*AdHelper.storagePermissions)
        return activity.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    @Test
    fun screenShowsPreferencesWithListenersAndRefusesNoTabs() {
        val fragment = open()
        fun click(key: String) = fragment.findPreference<Preference>(key)!!.onPreferenceClickListener
        assertTrue(click("key_backup") is CreateBackupClickListener)
        assertTrue(click("key_restore") is RestoreBackupClickListener)
        assertTrue(click("key_reset") is ResetSettingsPreferenceListener)
        assertTrue(click("key_send_log") is SendLogPreferenceListener)
        assertTrue(click("key_site") is SiteLinkPreferenceListener)
        assertTrue(click("key_check_updates") is CheckUpdatesPreferenceListener)
        val theme = fragment.findPreference<Preference>(fragment.getString(R.string.theme_light_pref))!!
        assertTrue((theme.onPreferenceChangeListener as SettingsChangeListener).mode == 1)
        val tabs = fragment.findPreference<Preference>(fragment.getString(R.string.key_tabs))!!
        assertFalse(tabs.onPreferenceChangeListener!!.onPreferenceChange(tabs, emptySet<String>()))
    }

    @Test
    fun backupCopiesTheDatabaseAndRestoreReplacesItAndAsksForAReload() {
        val fragment = open()
        val context = fragment.requireContext()
        (LiveJournal.getInstance(fragment.requireActivity().application) as LiveJournal)
            .database.openHelper.writableDatabase
        fragment.findPreference<Preference>("key_backup")!!.performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.showedToast(context.getString(R.string.export_completed)) }
        val backup = File(context.getExternalFilesDir(null), "beBlogger_Backup").listFiles()!!.single()
        assertTrue(backup.name.startsWith("beBlogger_backup_"))
        val database = context.getDatabasePath("database.db")
        assertArrayEquals(database.readBytes(), backup.readBytes())

        backup.writeBytes(backup.readBytes() + 1)
        fragment.findPreference<Preference>("key_restore")!!.performClick()
        val list = dialog().listView
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        waitFor { prefs.getBoolean("reload_db", false) }
        assertArrayEquals(backup.readBytes(), database.readBytes())
    }
}
