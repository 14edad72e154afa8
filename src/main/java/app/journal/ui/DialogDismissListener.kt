package app.journal.ui

import android.content.DialogInterface

/**
 * The long-press date dialog keeps nothing once it closes; its choice is applied by its listeners.
 */
object DialogDismissListener : DialogInterface.OnDismissListener {
    /**
     * Nothing follows dismissal, so closing the dialog without a choice changes nothing.
     */
    override fun onDismiss(dialog: DialogInterface?) {}
}
