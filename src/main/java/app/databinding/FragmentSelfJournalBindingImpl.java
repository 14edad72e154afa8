/*
 * Binds three observable booleans of a SelfViewModel to a list layout: emptyState sets the
 * visibility of the included empty-list view, loadingFlag drives the included progress bar and
 * refreshing drives the swipe refresh spinner. Field changes and setViewModel record bits in
 * dirtyFlags and request a rebind: 0x1 for emptyState, 0x2 for loadingFlag, 0x4 for refreshing,
 * 0x8 for the view model and 0x10 for a full invalidation. executeBindings takes and clears the
 * bits, rereads only the fields whose group mask matches and writes only those views. It then runs
 * both included bindings.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.viewmodel.SelfViewModel;
import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;

public class FragmentSelfJournalBindingImpl extends FragmentSelfJournalBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * Include bindings from slots 2 and 3; both are invalidated, given the lifecycle owner and
     * executed alongside this binding.
     */
    public final ViewEmptyListBinding emptyListBinding;
    public final ViewProgressBarBinding progressBarBinding;

    /**
     * Set to -1 in the constructor, then narrowed to 0x10 by invalidateAll.
     */
    public long dirtyFlags;

    public FragmentSelfJournalBindingImpl(DataBindingComponent bindingComponent, View view) {
        // There are five slots: 0 is the root, 1 the swipe refresh, 2 and 3 the includes, and 4
        // the recycler.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private FragmentSelfJournalBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 3 local fields, one per watched flag (ids 0 to 2).
        super(bindingComponent, view, 3,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (androidx.recyclerview.widget.RecyclerView) bindings[4],
                (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]);

        this.dirtyFlags = -1;
        // Clears the tags on mapped views once they are captured.
        this.constraintLayout.setTag(null);
        this.emptyListBinding = (ViewEmptyListBinding) bindings[2];
        // Links the include so that its pending changes are folded into this binding's rebinds.
        setContainedBinding(this.emptyListBinding);
        this.progressBarBinding = (ViewProgressBarBinding) bindings[3];
        setContainedBinding(this.progressBarBinding);
        this.swipeRefresh.setTag(null);
        // Stores this binding on the root view for later lookup.
        setRootTag(view);
        invalidateAll();
    }
    static {
        // Runs at class load, before any constructor, so the tables exist when mapBindings reads
        // them.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"view_empty_list", "view_progress_bar"},
                new int[]{2, 3},
                new int[]{R.layout.view_empty_list, R.layout.view_progress_bar});
        sViewsWithIds = new SparseIntArray();
        // The recycler has an id but no expressions, so it is mapped by id into slot 4.
        sViewsWithIds.put(R.id.recycler_view, 4);
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks its own bits first, under the lock, then each include; pending work in any of
            // them counts.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (emptyListBinding.hasPendingBindings()) {
            return true;
        }
        if (progressBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x10 alone falls in each group mask (0x19, 0x1a and 0x1c), so all three views
                // are rewritten on the next pass.
                dirtyFlags = 0x10L;
        }
        emptyListBinding.invalidateAll();
        progressBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the updateRegistration slots: 0 is emptyState, 1 is loadingFlag and 2
        // is refreshing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEmptyState((ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelLoadingFlag((ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelRefreshing((ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEmptyState(ObservableField<java.lang.Boolean> ViewModelEmptyState, int fieldId) {
        // Only a whole-field change (BR._all) is recorded; returning true lets the base class
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoadingFlag(ObservableField<java.lang.Boolean> ViewModelLoadingFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRefreshing(ObservableField<java.lang.Boolean> ViewModelRefreshing, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        emptyListBinding.setLifecycleOwner(lifecycleOwner);
        // Both includes observe with the same lifecycle owner as this binding.
        progressBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(SelfViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x8 is in every group mask, so a new view model rereads all three fields.
            dirtyFlags |= 0x8L;
        }
        // Announced under id 46, the id that setVariable accepts.
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a snapshot and clears it under the lock; a change arriving mid-pass sets new
            // bits and triggers another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SelfViewModel viewModel = this.viewModel;
        int viewModelEmptyStateViewVISIBLEViewGONE = 0;
        boolean viewModelEmptyStateGet = false;
        ObservableField<java.lang.Boolean> viewModelEmptyState = null;
        boolean viewModelLoadingFlagGet = false;
        ObservableField<java.lang.Boolean> viewModelLoadingFlag = null;
        boolean viewModelRefreshingGet = false;
        ObservableField<java.lang.Boolean> viewModelRefreshing = null;

        // 0x1f is the union of every bit; if none is set, no field is read.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 is emptyState 0x1, view model 0x8 or invalidation 0x10. Example: if refreshing
            // alone changes, dirtyFlags is 0x4. Then 0x4 & 0x19 and 0x4 & 0x1a are 0 while 0x4 &
            // 0x1c is 4, so only the swipe spinner is updated.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.emptyState
                        viewModelEmptyState = viewModel.getEmptyState();
                    }
                    // Moves slot 0's listener to the current field, dropping any field of a
                    // replaced model; a null field unregisters the slot.
                    updateRegistration(0, viewModelEmptyState);

                    java.lang.Boolean viewModelEmptyStateValue = null;
                    if (viewModelEmptyState != null) {
                        // read viewModel.emptyState.get()
                        viewModelEmptyStateValue = viewModelEmptyState.get();
                    }
                    // A null model or unset value unboxes to false, which makes the empty view
                    // GONE.
                    viewModelEmptyStateGet = safeUnbox(viewModelEmptyStateValue);
                if((dirtyFlags & 0x19L) != 0) {
                    if(viewModelEmptyStateGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read viewModelEmptyStateGet ? View.VISIBLE : View.GONE
                    viewModelEmptyStateViewVISIBLEViewGONE = ((viewModelEmptyStateGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1a is loadingFlag 0x2, view model 0x8 or invalidation 0x10.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingFlag
                        viewModelLoadingFlag = viewModel.getLoadingFlag();
                    }
                    // Slot 1 now follows the current model's loadingFlag, so its changes set bit
                    // 0x2.
                    updateRegistration(1, viewModelLoadingFlag);

                    java.lang.Boolean viewModelLoadingFlagValue = null;
                    if (viewModelLoadingFlag != null) {
                        // read viewModel.loadingFlag.get()
                        viewModelLoadingFlagValue = viewModelLoadingFlag.get();
                    }
                    // A null model or unset value unboxes to false, so the progress include
                    // receives false.
                    viewModelLoadingFlagGet = safeUnbox(viewModelLoadingFlagValue);
            }
            // 0x1c is refreshing 0x4, view model 0x8 or invalidation 0x10.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.refreshing
                        viewModelRefreshing = viewModel.getRefreshing();
                    }
                    // Slot 2 now follows the current model's refreshing field, so its changes set
                    // bit 0x4.
                    updateRegistration(2, viewModelRefreshing);

                    java.lang.Boolean viewModelRefreshingValue = null;
                    if (viewModelRefreshing != null) {
                        // read viewModel.refreshing.get()
                        viewModelRefreshingValue = viewModelRefreshing.get();
                    }
                    // A missing value becomes false, which stops the swipe spinner.
                    viewModelRefreshingGet = safeUnbox(viewModelRefreshingValue);
            }
        }
        // Each view is written only under the mask that read its input, so views whose inputs did
        // not change keep their state.
        if ((dirtyFlags & 0x19L) != 0) {

            this.emptyListBinding.getRoot().setVisibility(viewModelEmptyStateViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.progressBarBinding.setLoading(viewModelLoadingFlagGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.swipeRefresh.setRefreshing(viewModelRefreshingGet);
        }
        // Runs the includes' own pending bindings after setLoading has been handed to the progress
        // include.
        executeBindingsOn(this.emptyListBinding);
        executeBindingsOn(this.progressBarBinding);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 46 is handled; other ids return false so the caller sees that the variable was
        // not applied.
        if (46 == variableId) {
            setViewModel((SelfViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
