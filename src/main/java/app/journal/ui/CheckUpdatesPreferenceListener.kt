package app.journal.ui

import android.view.ViewGroup
import androidx.preference.Preference
import app.config.AppHelper
import app.livejournal.InternalApi

class CheckUpdatesPreferenceListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        if (AppHelper.debugEnabled) {
            android.util.Log.v("SettingsFragment", "key_check_updates")
        }
        val api = InternalApi.Companion.getInstance(fragment.requireActivity().getApplication())
        // The result callback ignores its arguments, so the outcome reaches the user only through
        // whatever checkUpdates shows on the fragment view.
        api.checkUpdates(fragment.view as ViewGroup, false, object : InternalApi.UpdateCallback {
            override fun onResult(message: String, versionCode: Long) {}
        })
        return true
    }
}
