/*
 * Reads the tags text, disables the menu item and shows progress, then launches one of four
 * publishing jobs in the view model's scope. isEditMode and isEntry choose the job. The success
 * callback dismisses the dialog held in dialogRef and returns the item ID, and the failure
 * callback restores the menu item.
 */
package app.ui.listeners

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import app.util.ViewUtils
import app.viewmodel.AddCommentCoroutine
import app.viewmodel.AddEntryCoroutine
import app.viewmodel.EditCommentCoroutine
import app.viewmodel.EditEntryTask
import com.gmail.lk.remie.beblogger.ui.TextEditorActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

// Publishes the editor content; on success finishes the activity with the returned item ID
class TagsPublishListener(

    private val editorActivity: TextEditorActivity,
    private val menuItem: MenuItem,
    private val dialogRef: Ref.ObjectRef<AlertDialog?>
) : DialogInterface.OnClickListener{

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Disable button
        menuItem.isEnabled = false
        ViewUtils.show(editorActivity.binding.progress)
        val viewModel = editorActivity.binding.mViewModel!!
        // The tags are read once, at click time; only the entry jobs receive them, and the comment
        // jobs take just the view model.
        val tagsText: String =
            editorActivity.binding.tagsView.editableText.toString()
        // dialogRef is read when this runs, so it dismisses whatever dialog is stored there by
        // then; a null element is skipped.
        val onPublished: (String) -> Unit = { entryID: String ->
            ViewUtils.hide(editorActivity.binding.progress)
            ViewUtils.hideKeyboard(editorActivity.binding.editor)
            dialogRef.element?.dismiss()
            val resultIntent = Intent()
            resultIntent.putExtra("itemID", entryID)
            // Return with the item ID
            editorActivity.setResult(Activity.RESULT_OK, resultIntent)
            editorActivity.finish()
        }
        // Failure re-enables the menu item and hides progress but leaves the dialog open, so
        // publishing can be tried again.
        val onFailed: () -> Unit =
            {
                menuItem.isEnabled = true
                ViewUtils.hide(editorActivity.binding.progress)
            }

        with(viewModel) {
            isSaving.set(true)
            // isEditMode is force-unwrapped and must hold a value; for example, true with isEntry
            // false launches EditCommentCoroutine.
            if (isEditMode.get()!!) {
                if (isEntry) {
                    viewModel.scope.launch { EditEntryTask(viewModel, tagsText, onPublished, onFailed)() }
                } else {
                    viewModel.scope.launch {EditCommentCoroutine(viewModel, onPublished, onFailed)() }
                }
            }
            else {
                if (isEntry) {
                    viewModel.scope.launch { AddEntryCoroutine(viewModel, tagsText, onPublished, onFailed)() }
                } else {
                    viewModel.scope.launch { AddCommentCoroutine(viewModel, onPublished, onFailed)() }
                }
            }
        }
    }
}
