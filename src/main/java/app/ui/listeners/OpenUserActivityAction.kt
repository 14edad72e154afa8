package app.ui.listeners

import android.content.Intent
import com.gmail.lk.remie.beblogger.ui.MainActivity
import com.gmail.lk.remie.beblogger.ui.UserActivity

/**
 * Opens [UserActivity] for a result, passing the main view model's current value as the
 * "journal" extra.
 */
class OpenUserActivityAction(private val mainActivity: MainActivity):Function0<Unit> {
    override fun invoke() {
        val intent = Intent(mainActivity, UserActivity::class.java)
        val viewModel = mainActivity.binding.mMainViewModel!!
        // The extra holds the current searchQuery value under the "journal" key, and may be null.
        intent.putExtra("journal", viewModel.searchQuery.get())
        // Request code 201 lets the activity's result handler recognise this return.
        mainActivity.startActivityForResult(intent, 201) }
}
