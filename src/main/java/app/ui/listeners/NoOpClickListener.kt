/*
 * Supplies a shared dialog click listener that ignores every click.
 */
package app.ui.listeners

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
