package app.ui.listeners

import android.content.DialogInterface
import androidx.preference.PreferenceManager
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.TextEditorActivity

/**
 * Stores the privacy option chosen in the dialog in the preferences and in the editor's view model.
 */
class PrivacyChoiceListener(
    private val editorActivity: TextEditorActivity,
    private val privacyOptions: Array<String>)
    : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(editorActivity)
        // Persisted asynchronously via apply, so the choice becomes the remembered default for
        // later publishes.
        sharedPref.edit().putString(editorActivity.getString(R.string.key_publish_privacy),
            privacyOptions[which].toString()).apply()
        // The same option also updates the live view model value, so the current screen reflects
        // it at once.
        editorActivity.binding.mViewModel!!.privacy.value = privacyOptions[which].toString()
    }
}
