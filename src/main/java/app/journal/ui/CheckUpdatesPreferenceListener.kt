/*
 * Runs a check for updates when its preference is tapped, and shows any result as a clickable
 * alert. The check and the alert both go through the application-wide InternalApi instance and
 * both use the settings fragment's root view, so that view must exist when the tap arrives.
 */
package app.journal.ui

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import app.config.AppHelper
import app.livejournal.InternalApi

class CheckUpdatesPreferenceListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        if (AppHelper.debugEnabled) {
            android.util.Log.v("SettingsFragment", "key_check_updates")
        }
        // The instance is fetched from the Application rather than the activity, so the same
        // object serves every screen.
        val api = InternalApi.Companion.getInstance(fragment.requireActivity().getApplication())
        // What the check found is shown in the news dialog, as on the main screen.
        api.checkUpdates(fragment.view as ViewGroup, false, object : InternalApi.UpdateCallback {
            override fun onResult(message: String, versionCode: Long) {
                api.showClickableAlert(fragment.view as ViewGroup, fragment.requireActivity() as AppCompatActivity, message, versionCode)
            }
        })
        // Returning true reports the click as handled, so the preference does no default action of
        // its own.
        return true
    }
}
