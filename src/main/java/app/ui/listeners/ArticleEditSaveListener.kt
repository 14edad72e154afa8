package app.ui.listeners

import android.content.DialogInterface
import app.journal.ui.CommentsFragment
import app.util.ViewUtils
import app.viewmodel.articleCommentOperation
import app.viewmodel.EditCommentJob
import com.gmail.lk.remie.beblogger.ui.ArticleActivity
import kotlinx.coroutines.launch

/**
 * Publishes the comment editor's content. On success hides the editor, resets its content and
 * reloads the comments page at the returned item ID.
 * @param activity ArticleActivity with ViewModel containing operation logic.
 */
class ArticleEditSaveListener(private val activity: ArticleActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val viewModel = activity.binding.editorState!!
        viewModel.isEditing.set(true)

        // Runs only when the save succeeds and receives the new or edited item's ID.
        val onSave: (String) -> Unit = { itemID: String ->
            // on success:
            ViewUtils.hide(activity.binding.editorCardView)
            with(activity.binding.editorView){
                // Resets the editor to the view model's commentBody rendered as a string, which the
                // callers have already emptied.
                this.setHtml(viewModel.commentBody.toString())
            }
            viewModel.isEditing.set(false)
            ViewUtils.hideKeyboard(activity.binding.editorView)
            val commentsFragment = activity.pagerAdapter.instantiateItem(activity.binding.viewPager, 1) as CommentsFragment
            commentsFragment.reloadWithTarget(itemID)
        }
        // On failure only the editing flag is cleared; the editor stays visible with its content.
        val onFail: () -> Unit = {
            // on failure:
            viewModel.isEditing.set(false)
        }
        // The isEditMode flag chooses between editing an existing comment and adding a new one; it is
        // force-unwrapped, so it must hold a value.
        if(viewModel.isEditMode.get()!!) {
            viewModel.scope.launch {
                EditCommentJob(viewModel, onSave, onFail).run()
            }
        } else {
            articleCommentOperation(viewModel, onSave, onFail)
        }
    }
}
