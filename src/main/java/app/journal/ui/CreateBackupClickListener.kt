/*
 * Handles a tap on a settings preference that starts a database backup. Only when
 * AdHelper.checkPermissions returns true does it show a yes/cancel confirmation dialog. Choosing
 * yes runs ExportDatabaseJob.exportDB in a coroutine on the database's own scope, so the export
 * happens after the dialog closes. The click is always reported as handled.
 */
package app.journal.ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import app.database.restore.ExportDatabaseJob
import app.livejournal.LiveJournal
import app.model.AdHelper
import com.gmail.lk.remie.beblogger.R
import kotlinx.coroutines.launch

class CreateBackupClickListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        if (AdHelper.checkPermissions(
                fragment.context as AppCompatActivity,
                AdHelper.permissions,
                1001
            )
        ) {
            // The dialog is built and shown only on the permission-granted branch; otherwise this
            // method just returns true.
            AlertDialog.Builder(fragment.requireContext()).run {
                setMessage(fragment.getString(R.string.create_backup_question))
                setPositiveButton(fragment.getString(R.string.yes)) { dialog, which ->
                    val db = LiveJournal.getInstance(fragment.requireActivity().application).database
                    // The activity is read once when yes is tapped, and that reference is handed
                    // to the export job inside the coroutine.
                    val activity = fragment.activity
                    db.scope.launch {
                        ExportDatabaseJob(
                            db,
                            activity as AppCompatActivity
                        ).exportDB()
                    }
                }
                setNegativeButton(fragment.getString(R.string.cancel), NoOpClickListener)
                show()
            }
        }
        // Returning true consumes the click whether or not the dialog was shown.
        return true
    }

    /**
     * A shared listener that does nothing, so tapping cancel only dismisses the dialog.
     */
    object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
    }
}
