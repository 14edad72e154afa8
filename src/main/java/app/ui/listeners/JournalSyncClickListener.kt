package app.ui.listeners

import android.content.DialogInterface
import com.gmail.lk.remie.beblogger.ui.MainActivity

/**
 * Calls the main view model's onActivityReady when the dialog button is clicked.
 */
class JournalSyncClickListener(private val mainActivity: MainActivity) : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Throws if the view model has not been bound yet.
        val viewModel = mainActivity.binding.mMainViewModel!!
        viewModel.onActivityReady()
    }
}
