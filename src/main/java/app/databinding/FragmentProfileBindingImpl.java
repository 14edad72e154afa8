/*
 * Binds two observable booleans of a UserViewModel to the layout: isSaving drives the refresh
 * spinner and isBusy drives the included progress bar. Field changes and setViewModel set bits in
 * dirtyFlags and request a rebind: 0x1 for isSaving, 0x2 for isBusy, 0x4 for the view model and
 * 0x8 for a full invalidation. executeBindings takes and clears the bits and rereads only the
 * affected field. The included progress binding is invalidated, given the lifecycle owner and
 * executed together with this one.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.viewmodel.UserViewModel;
import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;

public class FragmentProfileBindingImpl extends FragmentProfileBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * Binding of the included progress-bar layout from slot 2; its setLoading receives isBusy.
     */
    public final ViewProgressBarBinding progressBarBinding;

    /**
     * Has no initializer; the constructor sets it to -1 and invalidateAll then sets it to 0x8.
     */
    public long dirtyFlags;

    public FragmentProfileBindingImpl(DataBindingComponent bindingComponent, View view) {
        // The layout has 6 bound views; the array slots match the indices used below and in
        // sIncludes and sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private FragmentProfileBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 2 local fields: slot 0 watches isSaving and slot 1 watches isBusy.
        super(bindingComponent, view, 2,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (android.view.View) bindings[5],
                (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1],
                (androidx.core.widget.NestedScrollView) bindings[3],
                (com.gmail.lk.remie.beblogger.classes.ExtendedWebView) bindings[4]);

        this.dirtyFlags = -1;
        this.rootLayout.setTag(null);
        this.progressBarBinding = (ViewProgressBarBinding) bindings[2];
        // Links the include so that its pending changes are rebuilt with this binding.
        setContainedBinding(this.progressBarBinding);
        this.refreshLayout.setTag(null);
        // Stores this binding on the root view so it can be found from the view.
        setRootTag(view);
        invalidateAll();
    }
    static {
        // Static initializers run when the class is loaded, before any constructor, so these
        // tables are ready for mapBindings even though they appear after the constructors. Slot 2
        // is the progress-bar include under root slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"view_progress_bar"},
                new int[]{2},
                new int[]{R.layout.view_progress_bar});
        sViewsWithIds = new SparseIntArray();
        // These views have ids but no expressions: the scroll view goes in slot 3, the web view in
        // 4 and navigationViewHack in 5.
        sViewsWithIds.put(R.id.scroll_view, 3);
        sViewsWithIds.put(R.id.web_view, 4);
        sViewsWithIds.put(R.id.navigationViewHack, 5);
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (progressBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x8 lies in both masks, 0xd and 0xe, so both views are refreshed.
                dirtyFlags = 0x8L;
        }
        progressBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateRegistration slots in executeBindings: 0 is isSaving and 1 is
        // isBusy.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsSaving((ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsBusy((ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsSaving(ObservableField<java.lang.Boolean> ViewModelIsSaving, int fieldId) {
        // Only BR._all marks the field dirty; returning true makes the base class schedule a
        // rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsBusy(ObservableField<java.lang.Boolean> ViewModelIsBusy, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include observes with the same lifecycle owner as this binding.
        progressBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(UserViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x4 lies in both masks, so a new view model rereads both fields.
            dirtyFlags |= 0x4L;
        }
        // Announced under id 46, the id that setVariable accepts.
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taken and cleared under the lock, so changes during the pass set fresh bits for a
            // later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UserViewModel viewModel = this.viewModel;
        ObservableField<java.lang.Boolean> viewModelIsSaving = null;
        boolean viewModelIsSavingGet = false;
        ObservableField<java.lang.Boolean> viewModelIsBusy = null;
        boolean viewModelIsBusyGet = false;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is isSaving 0x1, view model 0x4 or invalidation 0x8. Example: if isBusy alone
            // changes, dirtyFlags is 0x2. Then 0x2 & 0xd is 0 and 0x2 & 0xe is 2, so only the
            // progress bar is updated.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSaving
                        viewModelIsSaving = viewModel.isSaving();
                    }
                    // Rebinding slot 0 to the current field moves the listener off the field of a
                    // replaced model; a null field unregisters the slot.
                    updateRegistration(0, viewModelIsSaving);

                    java.lang.Boolean viewModelIsSavingValue = null;
                    if (viewModelIsSaving != null) {
                        // read viewModel.isSaving.get()
                        viewModelIsSavingValue = viewModelIsSaving.get();
                    }
                    // A null model or unset value unboxes to false, so the refresh indicator is
                    // turned off.
                    viewModelIsSavingGet = safeUnbox(viewModelIsSavingValue);
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isBusy
                        viewModelIsBusy = viewModel.isBusy();
                    }
                    updateRegistration(1, viewModelIsBusy);

                    java.lang.Boolean viewModelIsBusyValue = null;
                    if (viewModelIsBusy != null) {
                        // read viewModel.isBusy.get()
                        viewModelIsBusyValue = viewModelIsBusy.get();
                    }
                    viewModelIsBusyGet = safeUnbox(viewModelIsBusyValue);
            }
        }
        // Views are written only under the same masks used to read their inputs, so an untouched
        // view keeps its state.
        if ((dirtyFlags & 0xeL) != 0) {

            this.progressBarBinding.setLoading(viewModelIsBusyGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.refreshLayout.setRefreshing(viewModelIsSavingGet);
        }
        // Runs the include's pending bindings, including the setLoading value set just above.
        executeBindingsOn(this.progressBarBinding);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id returns false, so the caller sees that the variable was not applied.
        if (46 == variableId) {
            setViewModel((UserViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
