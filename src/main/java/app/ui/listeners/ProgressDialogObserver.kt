package app.ui.listeners

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MainActivity

/**
 * Shows a progress bar dialog when value is true, closes when false.
 */
class ProgressDialogObserver(private val mainActivity: MainActivity): Observer<Boolean> {
    /** @param value True to make page dialog progress indicator display, false to close.*/
    override fun onChanged(value: Boolean) {
        if(value){
            val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(mainActivity)
            val inflater: LayoutInflater = mainActivity.layoutInflater
            // Inflated without a parent because the dialog attaches the view itself.
            val dialogView: View = inflater.inflate(R.layout.view_progress_bar_rounded, null)
            dialogBuilder
                .setView(dialogView)
            val genericProgressBar = dialogView.findViewById<TextView>(R.id.progress_text)
            genericProgressBar.text = "Обновление Базы Данных. Пожалуйста, подождите.."
            // The shown dialog is kept on the activity so a later false value can dismiss it.
            mainActivity.alertDialog = dialogBuilder.show()
        }
        else {
            // Safe call: a false value arriving before any true one does nothing.
            mainActivity.alertDialog?.dismiss()
        }
    }
}
