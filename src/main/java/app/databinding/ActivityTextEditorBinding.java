/*
 * Declares the text editor screen's binding. It holds final references to the rich editor, the
 * title and body fields, the tags field, the progress bar and two included layouts, which are kept
 * as their own child bindings. It also holds the activity, EditorController and EditorViewModel
 * variables, which the subclass's setters assign before requesting a rebind. The constructor
 * stores each view it is given and registers both included bindings as children.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import app.model.EditorController;
import app.viewmodel.EditorViewModel;

import com.gmail.lk.remie.beblogger.classes.EditTextExtended;
import com.gmail.lk.remie.beblogger.ui.TextEditorActivity;
import com.google.android.material.appbar.AppBarLayout;

import jp.wasabeef.richeditor.RichEditor;

public abstract class ActivityTextEditorBinding extends ViewDataBinding {

    public final View separator;

    /**
     * Assigned through setActivity; the subclass passes it on to the included editor toolbar.
     */
    public TextEditorActivity mActivity;

    /**
     * Assigned through setModel and handed to both the editor toolbar and the smiles layout.
     */
    public EditorController mModel;

    /**
     * Assigned through setViewModel; its observable fields drive the visibilities and texts of the
     * views.
     */
    public EditorViewModel mViewModel;

    public final ProgressBar progress;
    public final AppCompatEditText tagsView;
    public final RichEditor editor;
    public final SmilesLayoutBinding smilesLayout;
    public final EditorToolbarBinding editorToolbar;
    public final AppBarLayout appBar;
    public final ConstraintLayout container;
    public final EditText bodyEdit;
    public final LinearLayout buttonsBar;
    public final EditTextExtended titleEdit;
    public final CoordinatorLayout coordinator;
    public final Toolbar toolbar;

    public ActivityTextEditorBinding(Object bindingComponent, View root, int localFieldCount
            , AppBarLayout appBar
            , ConstraintLayout container
            , CoordinatorLayout coordinator
            , View separator
            , EditorToolbarBinding editorToolbar
            , LinearLayout buttonsBar
            , RichEditor editor
            , EditTextExtended titleEdit
            , ProgressBar progress
            , SmilesLayoutBinding smilesLayout
            , AppCompatEditText tagsView
            , EditText bodyEdit
            , Toolbar toolbar
    ) {
        // localFieldCount is the number of observable slots the subclass can register; the
        // subclass passes 7.
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.container = container;
        this.coordinator = coordinator;
        this.separator = separator;
        this.editorToolbar = editorToolbar;
        // The included editor toolbar is registered as a child binding, so a pending change there
        // also counts for this binding.
        setContainedBinding(this.editorToolbar);

        this.buttonsBar = buttonsBar;
        this.editor = editor;
        this.titleEdit = titleEdit;
        this.progress = progress;
        this.smilesLayout = smilesLayout;
        // The included smiles layout is also a child binding, registered the same way as the
        // editor toolbar.
        setContainedBinding(this.smilesLayout);

        this.tagsView = tagsView;
        this.bodyEdit = bodyEdit;
        this.toolbar = toolbar;
    }

    /**
     * The subclass's setVariable routes each of these setters by its variable id.
     */
    public abstract void setViewModel(EditorViewModel viewModel);

    public abstract void setActivity(TextEditorActivity activity);

    public abstract void setModel(EditorController model);

}
