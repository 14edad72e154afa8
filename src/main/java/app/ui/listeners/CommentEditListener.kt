package app.ui.listeners

import android.content.DialogInterface
import android.util.Log
import app.config.AppHelper
import app.util.ViewUtils
import app.viewmodel.ThreadAddCommentCoroutine
import app.viewmodel.ThreadEditCommentCoroutine
import com.gmail.lk.remie.beblogger.ui.ThreadActivity
import kotlinx.coroutines.launch

/**
 * Publishes the thread editor's content. On success hides the editor, resets its content and
 * reloads the thread at the returned comment ID.
 */
class CommentEditListener(private val threadActivity: ThreadActivity): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Throws if no view model is bound to the thread binding.
        val viewModel = threadActivity.binding.mViewModel!!
        viewModel.refreshing.set(true)
        val onSuccess: (String) -> Unit = {
            if(AppHelper.debugEnabled)Log.v("ThreadActivity", "onCommentEdited newCommentId: $it")
            ViewUtils.hide(threadActivity.binding.editorCardView)
            val editorView = threadActivity.binding.editorView
            editorView.setHtml(viewModel.replyText.toString())
            viewModel.refreshing.set(false)
            ViewUtils.hideKeyboard(editorView)
            threadActivity.reloadAtComment(it)
        }
        // Failure only stops the refreshing indicator; the editor keeps its content.
        val onFail: () -> Unit = {
            viewModel.refreshing.set(false)
        }
        // A true isEditMode flag selects editing an existing comment; otherwise a new comment is added.
        if(viewModel.isEditMode.get()!!) {
            viewModel.scope.launch {
                ThreadEditCommentCoroutine(viewModel, onSuccess, onFail).execute()
            }
        } else {
            viewModel.scope.launch {
                ThreadAddCommentCoroutine(viewModel, onSuccess, onFail).execute()
            }
        }
    }
}
