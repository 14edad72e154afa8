/*
 * Builds the settings screen from a preference XML resource and hands clicks and changes on single
 * preferences, found by key, to separate listener objects. The companion helpers give those
 * listeners shared actions: listing backup file names, restarting the app, showing an explanation
 * dialog with clickable links, and asking for confirmation before a preference's dialog opens. The
 * shared preferences are cached in a field only when onCreatePreferences runs, so code reading
 * that field must run after it.
 */
package app.journal.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.gmail.lk.remie.beblogger.R
import java.io.File
import kotlin.system.exitProcess

class SettingsFragment : PreferenceFragmentCompat() {
  /**
   * Null until onCreatePreferences fills it from the preference manager; JvmField exposes it as a
   * plain field.
   */
  @JvmField var preferences: SharedPreferences? = null

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    setPreferencesFromResource(R.xml.preferences, rootKey)
    preferences = preferenceManager.sharedPreferences
    // Every lookup uses a safe call, so a key missing from the XML leaves that preference without
    // a listener instead of failing.
    findPreference<Preference>(getString(R.string.key_tabs))?.onPreferenceChangeListener = SettingsChangeListener(0, this)
    findPreference<Preference>(getString(R.string.theme_light_pref))?.onPreferenceChangeListener = SettingsChangeListener(1, this)
    findPreference<Preference>("key_backup")?.onPreferenceClickListener = CreateBackupClickListener(this)
    findPreference<Preference>("key_restore")?.onPreferenceClickListener = RestoreBackupClickListener(this)
    findPreference<Preference>("key_reset")?.onPreferenceClickListener = ResetSettingsPreferenceListener(this)
    // Passed without a constructor call, so this listener holds no reference to the fragment.
    findPreference<Preference>("key_send_log")?.onPreferenceClickListener = SendLogPreferenceListener
    findPreference<Preference>("key_site")?.onPreferenceClickListener = SiteLinkPreferenceListener(this)
    findPreference<Preference>("key_check_updates")?.onPreferenceClickListener = CheckUpdatesPreferenceListener(this)
  }

  fun listBackupFiles() = listBackupFiles(this)

  /** After the user confirms, ConfirmRemovalListener reopens the preference's dialog through this. */
  val remover = Remover()

  /**
   * Inner so it can reach the fragment's preferenceManager; remove deletes nothing and only opens
   * the preference's dialog.
   */
  inner class Remover {
    fun remove(preference: Preference) = preferenceManager.showDialog(preference)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
    /**
     * Returns the names of the entries in the backup folder, not their paths. It returns an empty
     * array when the folder exists but is empty or cannot be listed, and null when the folder is
     * missing, so callers can tell these cases apart.
     */
    fun listBackupFiles(fragment: SettingsFragment): Array<CharSequence>? {
      val fileNames: MutableList<CharSequence> = ArrayList()
      // Before Android 10 the folder sits at the external storage root. From Q on, scoped storage
      // limits that root, so the app-specific external files directory is used instead.
      val backupFolder =
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q)
          File(Environment.getExternalStorageDirectory(), "beBlogger_Backup")
      else
          File(fragment.requireContext().getExternalFilesDir(null), "beBlogger_Backup")
      return if (backupFolder.exists()) {
        val backupFiles = backupFolder.listFiles()
        if (backupFiles != null) {
          for (backupFile in backupFiles) {
            // Order follows listFiles, which guarantees no order.
            fileNames.add("" + backupFile.name)
          }
        }
        fileNames.toTypedArray()
      } else null
    }

    /**
     * Restarts the app by relaunching its launch activity in a new task and exiting the process.
     */
    fun restartApp(fragment: SettingsFragment) {
      // The package must have a launch intent, because the !! throws on null.
      // makeRestartActivityTask clears the existing task. exitProcess then ends the current
      // process right after the start request.
      val intent = Intent.makeRestartActivityTask(fragment.requireContext().packageManager
              .getLaunchIntentForPackage(fragment.requireContext().packageName)!!.component)
      fragment.requireContext().startActivity(intent)
      exitProcess(0)
    }

    /**
     * Shows a dialog explaining the top removal setting.
     */
    @JvmStatic fun showTopRemovalExplanation(fragment: SettingsFragment) {
      // The message contains links, so the text view needs a movement method to make them clickable.
      val explanationMessage = (fragment.getString(R.string.top_removal_explain_encoded))
      val inflater = fragment.requireActivity()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      val view = inflater.inflate(R.layout.dialog_clickable_alert, null)
      val messageTextView = view.findViewById<TextView>(R.id.message)
      messageTextView.text = Html.fromHtml(explanationMessage)
      messageTextView.movementMethod = LinkMovementMethod.getInstance()
      val builder = AlertDialog.Builder(
          fragment.requireActivity())
      builder.setView(view)
      // The empty handler only closes the dialog.
      builder.setPositiveButton(fragment.getString(R.string.yes)) { _, _ -> }
      builder.show()
    }

    /**
     * With a message, the preference reaches ConfirmRemovalListener only after the user taps yes,
     * and cancel does nothing. A null message skips confirmation and opens the preference's dialog
     * at once.
     */
    @JvmStatic fun confirmRestore(fragment: SettingsFragment, preference: Preference, message: String?) {
      if (message != null) {
        val dialog = AlertDialog.Builder(fragment.requireContext())
        dialog.setMessage(message)
        dialog.setPositiveButton(fragment.getString(R.string.yes), ConfirmRemovalListener(fragment,
                preference))
        dialog.setNegativeButton(fragment.getString(R.string.cancel), NoOpClickListener)
        dialog.show()
      } else {
        fragment.preferenceManager.showDialog(preference)
      }
    }
  }
}
