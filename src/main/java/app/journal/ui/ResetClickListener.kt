package app.journal.ui

import android.view.View
import androidx.appcompat.app.AppCompatDialog

/**
 * Reset in the long-press date dialog: the journal loads again from its newest entry.
 */
class ResetClickListener(private val fragment: JournalFragment, private val dialog: AppCompatDialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws if the binding has no view model, and in that case the dialog stays open.
        fragment.binding.mViewModel!!.resetState()
        dialog.dismiss()
    }
}
