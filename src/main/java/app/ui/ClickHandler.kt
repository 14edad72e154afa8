package app.ui

import android.content.DialogInterface
import com.gmail.lk.remie.beblogger.ui.MainActivity

/**
 * Closing the consent-not-granted notice settles consent as refused, so ad setup goes on without it.
 */
class ClickHandler(private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Throws if the binding's view model is still null when the dialog closes.
        activity.binding.mMainViewModel!!.startAppODealInit()
    }
}
