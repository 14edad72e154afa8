/*
 * Dialog click handler that gives its bound preference to the settings fragment's remover,
 * whatever button index arrives.
 */
package app.journal.ui

import android.content.DialogInterface
import androidx.preference.Preference

class ConfirmRemovalListener(private val fragment : SettingsFragment,
                             private val preference : Preference) : DialogInterface.OnClickListener {
	
	override fun onClick(dialogInterface : DialogInterface, i : Int) {
		fragment.remover.remove(preference)
	}
}
