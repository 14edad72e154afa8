package app.ui.listeners

import android.content.DialogInterface
import com.gmail.lk.remie.beblogger.ui.ArticleActivity

/**
 * Passes the chosen dialog option to the article view model as a 1-based index.
 * @param activity ArticleActivity containing ViewModel with loadComments logic.
 */
class ArticleChoiceClickListener(private val activity: ArticleActivity) : DialogInterface.OnClickListener {
    /**
     * @param dialog reference to dialog.
     * @param which identifier for which button or option of dialog is clicked.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The binding's view model is force-unwrapped, so a click before it is bound throws.
        val viewModel = activity.binding.editorState!!
        // The dialog's which is 0-based; the view model expects a 1-based index, so option 0 loads
        // 1.
        viewModel.loadComments(which+1)
    }
}
