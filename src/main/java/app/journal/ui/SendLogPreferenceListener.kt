/*
 * Sends a report through ACRA on tap by handing its error reporter a null exception, so the report
 * carries no throwable.
 */
package app.journal.ui

import androidx.preference.Preference
import app.config.AppHelper
import org.acra.ACRA

object SendLogPreferenceListener: Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        if (AppHelper.debugEnabled) {
            android.util.Log.v("SettingsFragment", "key_send_log")
        }
        ACRA.getErrorReporter().handleException(null)
        return true
    }
}
