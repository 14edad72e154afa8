/*
 * Drives the journal screen from a UserViewModel. An empty-state field toggles the included
 * empty-list view, the isRefreshingSub field drives the refresh layout's spinner, and the
 * isLoadingMore field drives the included progress bar. Assigning the model, or a change in one of
 * those fields, sets bits in mDirtyFlags and requests a rebind. executeBindings() then takes and
 * clears the bits under the lock and updates only the affected views. The included bindings are
 * reset, checked and run alongside this one.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.LifecycleOwner;

/**
 * Same structure as FragmentFriendsBindingImpl but bound to a UserViewModel; here the local id 1 is
 * refreshing and 2 is loading.
 */
public class FragmentJournalBindingImpl extends app.databinding.FragmentJournalBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 is the root, 1 the refresh layout, 2 and 3 the included empty-list and
        // progress bindings, and 4 the recycler view. Both includes are declared under slot 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"view_empty_list", "view_progress_bar"},
            new int[] {2, 3},
            new int[] {com.gmail.lk.remie.beblogger.R.layout.view_empty_list,
                com.gmail.lk.remie.beblogger.R.layout.view_progress_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.gmail.lk.remie.beblogger.R.id.recycler_view, 4);
    }
    // views
    @Nullable
    public final app.databinding.ViewEmptyListBinding mboundView2;
    @Nullable
    public final app.databinding.ViewProgressBarBinding mboundView3;

    public FragmentJournalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentJournalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields give the registration slots 0 to 2 that executeBindings() fills with
        // the view model's observable fields.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            );
        this.container.setTag(null);
        this.mboundView2 = (app.databinding.ViewEmptyListBinding) bindings[2];
        // Contained included bindings send their rebind requests through this binding.
        setContainedBinding(this.mboundView2);
        this.mboundView3 = (app.databinding.ViewProgressBarBinding) bindings[3];
        setContainedBinding(this.mboundView3);
        this.refreshLayout.setTag(null);
        // Stores this binding on the root view so it can be found from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is inside 0x19, 0x1a and 0x1c, so the next pass re-reads every field and
                // updates every view.
                mDirtyFlags = 0x10L;
        }
        // This binding's flags do not cover the included views, so those bindings are reset
        // separately.
        mboundView2.invalidateAll();
        mboundView3.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Either included binding having pending work also counts, since executeBindings() runs
        // both.
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 46 is the id of the view model variable
        if (46 == variableId) {
            // A value of another type throws ClassCastException here, while null is accepted and
            // clears the model.
            setViewModel((app.viewmodel.UserViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.viewmodel.UserViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 lies in all three masks, so swapping the model re-reads all fields and moves
            // every listener to the new model's fields.
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that the view model variable changed.
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is passed on so both included bindings use the same lifecycle as this one.
        mboundView2.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the empty state; any id outside 0 to 2 is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShowEmpty((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelRefreshing((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelLoading((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShowEmpty(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelShowEmpty, int fieldId) {
        // Only a whole-field notification (BR._all, as ObservableField.set() sends) marks the bit.
        // Returning true makes the caller request a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRefreshing(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelRefreshing, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Example: a refreshing change sets only 0x2. Since 0x2 & 0x1a is 0x2 while
                    // 0x2 & 0x19 and 0x2 & 0x1c are 0, only the refresh layout's spinner is
                    // updated.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Example: a loading change sets only 0x4, and only 0x1c contains it, so the
                    // next pass calls setLoading on the progress bar binding alone.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets a change that arrives during this
            // pass set new bits and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelLoadingGet = false;
        app.viewmodel.UserViewModel viewModel = mViewModel;
        int viewModelShowEmptyViewVISIBLEViewGONE = 0;
        boolean viewModelRefreshingGet = false;

        // 0x1f covers every input bit from 0x1 to 0x10.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 combines the empty-state bit 0x1 with the model bit 0x8 and the invalidate bit
            // 0x10.
            if ((dirtyFlags & 0x19L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> viewModelShowEmpty = null;
                if (viewModel != null) {
                    viewModelShowEmpty = viewModel.getEmptyState();
                }
                // Registering the current field, or null, in slot 0 drops the listener left on any
                // field read in an earlier pass.
                updateRegistration(0, viewModelShowEmpty);
                // safeUnbox maps null to false, so a missing model or field hides the empty view;
                // only true gives View.VISIBLE.
                boolean viewModelShowEmptyGet = ViewDataBinding.safeUnbox(viewModelShowEmpty != null ? viewModelShowEmpty.get() : null);
                if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModelShowEmptyGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                viewModelShowEmptyViewVISIBLEViewGONE = viewModelShowEmptyGet ? View.VISIBLE : View.GONE;
            }
            // 0x1a is refreshing (0x2) here, not loading as in FragmentFriendsBindingImpl.
            if ((dirtyFlags & 0x1aL) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> viewModelRefreshing = null;
                if (viewModel != null) {
                    // Registered in slot 1, so onFieldChange routes this field's changes to the
                    // refreshing handler.
                    viewModelRefreshing = viewModel.isRefreshingSub();
                }
                updateRegistration(1, viewModelRefreshing);
                viewModelRefreshingGet = ViewDataBinding.safeUnbox(viewModelRefreshing != null ? viewModelRefreshing.get() : null);
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> viewModelLoading = null;
                if (viewModel != null) {
                    viewModelLoading = viewModel.isLoadingMore();
                }
                updateRegistration(2, viewModelLoading);
                viewModelLoadingGet = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.get() : null);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.mboundView2.getRoot().setVisibility(viewModelShowEmptyViewVISIBLEViewGONE);
        }
        // 0x1c holds the loading bit 0x4, so a loading change reaches the progress bar and not the
        // refresh layout.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.mboundView3.setLoading(viewModelLoadingGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.refreshLayout.setRefreshing(viewModelRefreshingGet);
        }
        // Running the included bindings last applies their updates in the same pass as this
        // binding's setters.
        executeBindingsOn(mboundView2);
        executeBindingsOn(mboundView3);
    }
    // dirty flag
    public long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): viewModel.showEmpty
        flag 1 (0x2L): viewModel.refreshing
        flag 2 (0x4L): viewModel.loading
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): viewModel.showEmpty is false
        flag 6 (0x40L): viewModel.showEmpty is true
    flag mapping end*/
}
