/*
 * Shows each message as a long toast in the dialog's context.
 */
package app.ui.login

import android.widget.Toast

class ShowToastAction(private val dialog: LoginDialog) : (String) -> Unit {

    override fun invoke(message: String) {
        Toast.makeText(dialog.context, message, Toast.LENGTH_LONG).show()
    }
}
