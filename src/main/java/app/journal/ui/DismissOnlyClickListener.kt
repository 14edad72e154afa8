/*
 * Supplies an empty dialog click handler, ignoring which button was pressed.
 */
package app.journal.ui

import android.content.DialogInterface

internal object DismissOnlyClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
