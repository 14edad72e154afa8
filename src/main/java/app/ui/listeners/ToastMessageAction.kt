package app.ui.listeners

import android.widget.Toast
import com.gmail.lk.remie.beblogger.ui.MainActivity

/** Shows the given message as a long toast. */
class ToastMessageAction(private val mainActivity: MainActivity):Function1<String,Unit> {
    /**
     * The parameter holds the message text shown to the user.
     */
    override fun invoke(message: String) {
        Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show()
    }
}
