/*
 * Asks for confirmation, then wipes all default shared preferences and restarts the app through
 * SettingsFragment. Cancel does nothing beyond closing the dialog.
 */
package app.journal.ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.gmail.lk.remie.beblogger.R

class ResetSettingsPreferenceListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        val alertDialog = AlertDialog.Builder(fragment.requireContext())
        alertDialog.setMessage(fragment.getString(R.string.reset_settings_question))
        // commit() writes to storage before returning, so the prefs are already empty when
        // restartApp runs and the new start reads none of the old values.
        alertDialog.setPositiveButton(fragment.getString(R.string.yes)) { _, _ ->
            PreferenceManager.getDefaultSharedPreferences(fragment.requireContext().getApplicationContext())
                .edit()
                .clear()
                .commit()
            SettingsFragment.restartApp(fragment)
        }
        alertDialog.setNegativeButton(fragment.getString(R.string.cancel), CancelDialogListener)
        alertDialog.show()
        return true
    }
    /**
     * A no-op handler; the dialog still closes, because AlertDialog buttons dismiss it themselves.
     */
    object CancelDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }
}
