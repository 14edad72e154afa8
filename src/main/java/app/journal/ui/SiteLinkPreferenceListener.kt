/*
 * Opens the app's website with AdHelper, passing a fixed link and a title, and reports the tap as
 * handled.
 */
package app.journal.ui

import androidx.preference.Preference
import app.model.AdHelper

class SiteLinkPreferenceListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        AdHelper.openUrl(fragment.requireContext(), "http://journal-reader.example/", "beBlogger для LiveJournal")
        return true
    }
}
