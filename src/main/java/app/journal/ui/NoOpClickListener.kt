/*
 * Shared dialog click listener that ignores every button press.
 */
package app.journal.ui

import android.content.DialogInterface

object NoOpClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) { }
}
