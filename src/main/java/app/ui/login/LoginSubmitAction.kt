/*
 * On login success, saves the credential through the host activity's smartLockHelper when it
 * exists, then always dismisses the dialog.
 */
package app.ui.login

import app.model.JournalChangedEvent
import com.gmail.lk.remie.beblogger.ui.MainActivity

class LoginSubmitAction(
    private val dialog: LoginDialog,
    private val userKey: String
) : (JournalChangedEvent) -> Unit {

    override fun invoke(userData: JournalChangedEvent) {
        (dialog.requireActivity() as MainActivity).smartLockHelper?.saveCredential(
            userData,
            userKey,
            null
        )

        dialog.dismiss()
    }
}
