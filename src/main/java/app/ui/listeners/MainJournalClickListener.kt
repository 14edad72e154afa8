package app.ui.listeners

import android.content.DialogInterface
import app.viewmodel.logOut
import com.gmail.lk.remie.beblogger.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * Launches [logOut] in the main view model's scope.
 * @param mainActivity MainActivity whose binding holds the view model.
 */
class MainJournalClickListener(private val mainActivity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val viewModel = mainActivity.binding.mMainViewModel!!
        // The job runs in the view model's scope, so it is not tied to the dialog's lifetime.
        viewModel.scope.launch {
            viewModel.logOut()
        }
    }
}
