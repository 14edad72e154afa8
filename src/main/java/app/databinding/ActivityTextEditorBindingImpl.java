/*
 * Binds the text editor screen to an EditorViewModel, an EditorController and a
 * TextEditorActivity. The view model's observable fields for loading, title, body, editable and
 * HTML mode are registered in local slots 0 and 3 to 6. Each change sets one bit in mDirtyFlags,
 * and executeBindings recomputes only the values whose mask bits are set, then pushes them to the
 * views and the two included child bindings. Text typed into the two edit fields flows back into
 * the view model through the two InverseBindingListener fields. Invalidation, pending checks and
 * the lifecycle owner are passed on to the child bindings too.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.model.EditorController;
import app.viewmodel.EditorViewModel;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.classes.EditTextExtended;
import com.gmail.lk.remie.beblogger.ui.TextEditorActivity;
import com.google.android.material.appbar.AppBarLayout;

import jp.wasabeef.richeditor.RichEditor;

public class ActivityTextEditorBindingImpl extends ActivityTextEditorBinding {

    /**
     * Describes where the included layouts go; 13 is the size of the bindings array.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // Both included layouts are children of the view at slot 5 (buttonsBar), and their
        // bindings land at slots 7 and 8.
        sIncludes.setIncludes(5, new String[]{"smiles_layout", "editor_toolbar"},
                new int[]{7, 8}, new int[]{R.layout.smiles_layout, R.layout.editor_toolbar} );
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.container, 11);
        sViewsWithIds.put(R.id.tags_view, 12);
    }

    /**
     * Bits: 0x1 loading, 0x2 smiles child, 0x4 toolbar child, 0x8 title, 0x10 editable, 0x20 body,
     * 0x40 HTML mode, 0x80 activity, 0x100 model, 0x200 view model, 0x400 full invalidation. The
     * field starts as all ones until invalidateAll sets it to 0x400.
     */
    public long mDirtyFlags = -1L;

    public ActivityTextEditorBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActivityTextEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local fields, matching slots 0 to 6 handled in onFieldChange.
        super(bindingComponent, root, 7
                , (AppBarLayout) bindings[9]
                , (ConstraintLayout) bindings[11]
                , (CoordinatorLayout) bindings[0]
                , (View) bindings[2]
                , (EditorToolbarBinding) bindings[8]
                , (LinearLayout) bindings[5]
                , (RichEditor) bindings[3]
                , (EditTextExtended) bindings[4]
                , (ProgressBar) bindings[6]
                , (SmilesLayoutBinding) bindings[7]
                , (AppCompatEditText) bindings[12]
                , (EditText) bindings[1]
                , (Toolbar) bindings[10]
        );
        this.coordinator.setTag(null);
        this.separator.setTag(null);
        this.buttonsBar.setTag(null);
        this.editor.setTag(null);
        this.titleEdit.setTag(null);
        this.progress.setTag(null);
        this.bodyEdit.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Runs after every field is assigned, because it also invalidates smilesLayout and
        // editorToolbar.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a snapshot and clears it under the lock, so changes made during this pass set
            // fresh bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextEditorActivity activity = mActivity;
        EditorController model = mModel;
        EditorViewModel viewModel = mViewModel;
        int editorVisibility = 0;
        int footerVisibility = 0;
        int titleVisibility = 0;
        String viewModelBodyGet = null;
        int progressVisibility = 0;
        ObservableField<Boolean> footerStatus = null;
        ObservableField<Boolean> formatStatus = null;
        ObservableField<String> viewModelTitle = null;
        ObservableField<Boolean> progressStatus = null;
        String viewModelTitleGet = null;
        ObservableField<String> viewModelBody = null;
        Boolean footerFlag = null;
        int contentVisibility = 0;
        Boolean formatEnabled = null;
        boolean footerIsVisible = false;
        boolean progressIsVisible = false;
        boolean formatEnabledUnboxed = false;

        // 0x679 covers every bit that can change loading, title, body or HTML mode: those four
        // fields, the view model (0x200), full invalidation (0x400) and editable (0x10).
        if ((dirtyFlags & 0x679L) != 0) {

            if ((dirtyFlags & 0x601L) != 0) {
                if (viewModel != null) {
                    progressStatus = viewModel.isLoading();
                }
                // Registers the loading field in slot 0 in place of whatever was there, so its
                // changes reach onChangeProgressStatus. A null field drops the registration.
                updateRegistration(0, progressStatus);
                progressIsVisible = safeUnbox(progressStatus != null ? progressStatus.get() : null);
                if ((dirtyFlags & 0x601L) != 0) {
                    if (progressIsVisible) {
                        dirtyFlags |= 0x100000L;
                    }
                    else {
                        dirtyFlags |= 0x80000L;
                    }
                }


                // A null view model or unset value unboxes to false, so the progress bar stays
                // GONE until loading is true.
                progressVisibility = (progressIsVisible) ? View.VISIBLE : View.GONE;
            }

            if ((dirtyFlags & 0x608L) != 0) {
                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                }
                updateRegistration(3, viewModelTitle);

                if (viewModelTitle != null) {
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            if ((dirtyFlags & 0x620L) != 0) {
                if (viewModel != null) {
                    viewModelBody = viewModel.getBody();
                }
                updateRegistration(5, viewModelBody);

                if (viewModelBody != null) {
                    viewModelBodyGet = viewModelBody.get();
                }
            }
            // HTML mode drives four views. With it on, the separator, rich editor and bodyEdit are
            // GONE while titleEdit is VISIBLE; with it off, the reverse.
            if ((dirtyFlags & 0x650L) != 0) {
                if (viewModel != null) {
                    formatStatus = viewModel.getHtmlMode();
                }
                updateRegistration(6, formatStatus);

                if (formatStatus != null) {
                    formatEnabled = formatStatus.get();
                }
                formatEnabledUnboxed = safeUnbox(formatEnabled);
                if ((dirtyFlags & 0x640L) != 0) {
                    if (formatEnabledUnboxed) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                    }
                }

                if ((dirtyFlags & 0x650L) != 0) {
                    if (formatEnabledUnboxed) {
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                        // Bit 0x20000 is set only when HTML mode is off, and only then is the
                        // editable field read and registered below.
                        dirtyFlags |= 0x20000L;
                    }
                }


                editorVisibility = (formatEnabledUnboxed) ? View.GONE : View.VISIBLE;

                titleVisibility = (formatEnabledUnboxed) ? View.VISIBLE : View.GONE;
            }
        }

        // Example: with HTML mode off and editable true, footerVisibility is VISIBLE; with
        // editable false or null, it is GONE.
        if ((dirtyFlags & 0x20000L) != 0) {

            if ((dirtyFlags & 0x20000L) != 0) {
                if (viewModel != null) {
                    footerStatus = viewModel.isEditable();
                }
                updateRegistration(4, footerStatus);

                if (footerStatus != null) {
                    footerFlag = footerStatus.get();
                }
                footerIsVisible = safeUnbox(footerFlag);


                if ((dirtyFlags & 0x20000L) != 0) {
                    if (footerIsVisible) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                }


                footerVisibility = (footerIsVisible) ? View.VISIBLE : View.GONE;
            }
        }

        // Gives the smiles panel's visibility when 0x650 is dirty: HTML mode on forces GONE, and
        // otherwise the panel follows footerVisibility. When the mask is clear, the value stays 0
        // and is not applied.
        contentVisibility = ((dirtyFlags & 0x650L) != 0) ? (formatEnabledUnboxed)?
                View.GONE : footerVisibility : contentVisibility;
        if ((dirtyFlags & 0x640L) != 0) {
            this.separator.setVisibility(editorVisibility);
            // Passes the boxed value, so the toolbar may receive null when the view model or the
            // field is missing.
            this.editorToolbar.setFormatEnabled(formatEnabled);
            this.editor.setVisibility(editorVisibility);
            this.titleEdit.setVisibility(titleVisibility);
            this.bodyEdit.setVisibility(editorVisibility);
        }
        if ((dirtyFlags & 0x480L) != 0) {
            this.editorToolbar.setActivity(activity);
        }
        if ((dirtyFlags & 0x500L) != 0) {
            this.editorToolbar.setEditorViewModel(model);
            this.smilesLayout.setModel(model);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            // titleEdit is filled from the view model's body field, and titleListener writes
            // titleEdit's text back to that same field.
            TextViewBindingAdapter.setText(titleEdit, viewModelBodyGet);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // Attached only on a full invalidation; each listener then runs on every text change
            // of its field.
            TextViewBindingAdapter.setTextWatcher(titleEdit, null, null, null, titleListener);
            TextViewBindingAdapter.setTextWatcher(bodyEdit, null, null, null, bodyListener);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            this.progress.setVisibility(progressVisibility);
        }

        if ((dirtyFlags & 0x650L) != 0) {
            this.smilesLayout.panel.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            // bodyEdit is filled from the title field, which is the field that bodyListener writes
            // to.
            TextViewBindingAdapter.setText(bodyEdit, viewModelTitleGet);
        }
        // Child bindings run after this one, so they see the values just pushed to them.
        executeBindingsOn(smilesLayout);
        executeBindingsOn(editorToolbar);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x400;
        }
        // The children are invalidated as well, so a full rebind refreshes the included layouts.
        smilesLayout.invalidateAll();
        editorToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending for this binding.
        if (smilesLayout.hasPendingBindings()) {
            return true;
        }
        if (editorToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 loading, 3 title, 4 editable, 5 body,
        // 6 HTML mode; 1 and 2 name the child bindings. Any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeProgressStatus((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onChangeSmilesLayout((SmilesLayoutBinding) object, fieldId);
            case 2 :
                return onChangeEditorToolbar((EditorToolbarBinding) object, fieldId);
            case 3 :
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeFooterStatus((ObservableField<Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelBody((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeFormatStatus((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeProgressStatus(ObservableField<Boolean> ProgressStatus, int fieldId) {
        // Only a whole-object change (BR._all, which ObservableField.set reports) marks the bit.
        // Any other id returns false and triggers no rebind; the same rule holds for each handler
        // below.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onChangeSmilesLayout(SmilesLayoutBinding SmilesLayout, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean onChangeEditorToolbar(EditorToolbarBinding EditorToolbar, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }

    private boolean onChangeFooterStatus(ObservableField<Boolean> FooterStatus, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
    }

    private boolean onChangeViewModelBody(ObservableField<String> ViewModelBody, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        return true;
    }

    private boolean onChangeFormatStatus(ObservableField<Boolean> FormatStatus, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        return true;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The children share the owner, so their LiveData bindings follow the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.smilesLayout.setLifecycleOwner(lifecycleOwner);
        this.editorToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setActivity(TextEditorActivity activity) {
        this.mActivity = activity;
        synchronized (this) {
            // 0x80 is only in mask 0x480, so the only view change is the editor toolbar's
            // activity.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setModel(EditorController model) {
        this.mModel = model;
        synchronized (this) {
            // 0x100 is in mask 0x500, so the model goes to the editor toolbar and the smiles
            // layout.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setViewModel(EditorViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x200 is in every view model mask. A new view model re-registers and rereads
            // loading, title, body and HTML mode, plus editable when HTML mode is off.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    // writes the edited title back to the view model
    public InverseBindingListener titleListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Stores titleEdit's current text into the view model's body field. With no view model
            // or no field, the text is not stored.
            String textString = TextViewBindingAdapter.getTextString(titleEdit); EditorViewModel vm = mViewModel;
            boolean hasViewModel = (vm != null); ObservableField<String> field = null;
            if ((hasViewModel)) {
                field = vm.getBody(); boolean hasField = (field != null);
                if ((hasField)) {
                    field.set(textString);
                }
            }
        }
    };

    // writes the edited body back to the view model
    public InverseBindingListener bodyListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Stores bodyEdit's current text into the view model's title field. With no view model
            // or no field, the text is not stored.
            String textString = TextViewBindingAdapter.getTextString(bodyEdit); EditorViewModel vm = mViewModel;
            boolean hasViewModel = (vm != null); ObservableField<String> field = null;
            if ((hasViewModel)) {
                field = vm.getTitle(); boolean hasField = (field != null);
                if ((hasField)) {
                    field.set(textString);
                }
            }
        }
    };

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 7, 11 and 46 are the ones the setters notify; any other id returns false.
        if (7 == variableId) {
            setActivity((TextEditorActivity) variable);
        }
        else if (11 == variableId) {
            setModel((EditorController) variable);
        }
        else if (46 == variableId) {
            setViewModel((EditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
