/*
 * Handles a tap on a settings preference that restores a backup. Only after
 * AdHelper.checkPermissions returns true does it list the backup files from the fragment and show
 * them in a single-choice dialog. SelectionListener records each tapped index in a local variable.
 * The restore button reads that variable and launches ImportDbCoroutine for the chosen file on the
 * database's coroutine scope.
 */
package app.journal.ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import app.database.restore.ImportDbCoroutine
import app.livejournal.LiveJournal
import app.model.AdHelper
import com.gmail.lk.remie.beblogger.R
import kotlinx.coroutines.launch

class RestoreBackupClickListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        if (AdHelper.checkPermissions(
                fragment.context as AppCompatActivity,
                AdHelper.permissions,
                1001
            )
        ) {
            // A value of -1 means nothing is selected; it matches the -1 initial checked item
            // passed to setSingleChoiceItems.
            var selectedPosition = -1
            val backupFiles = fragment.listBackupFiles()
            AlertDialog.Builder(fragment.requireContext()).run {
                setTitle(fragment.getString(R.string.select_backup_to_restore))
                // The lambda captures selectedPosition, so each tap overwrites it and the restore
                // button later reads the latest value.
                setSingleChoiceItems(backupFiles, -1, SelectionListener { position -> selectedPosition = position })
                setPositiveButton(fragment.getString(R.string.restore)) {
                        _: DialogInterface, _: Int ->
                    if (selectedPosition != -1) {
                        val db =
                            LiveJournal.getInstance(fragment.requireActivity().application).database
                        db.scope.launch {
                            ImportDbCoroutine(
                                db,
                                fragment.requireContext(),
                                backupFiles!![selectedPosition].toString()
                            ).run()
                        }
                    }
                }
                show()
            }
        }
        // Returning true consumes the click whether or not the dialog was shown.
        return true
    }

    /**
     * Adapts a lambda to DialogInterface.OnClickListener, passing it the tapped item's index.
     */
    class SelectionListener (private val onSelect: (Int) -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            onSelect(which)
        }
    }
}
