/*
 * Drives the friends screen from a FriendsViewModel. Three observable Boolean fields decide
 * whether the included empty-list view is shown, whether the included progress bar shows loading,
 * and whether the swipe layout shows its refresh spinner. Setting the model, or a change in one
 * field, sets bits in mDirtyFlags and requests a rebind. executeBindings() then takes those bits
 * under the lock and updates only the views whose bits are set. The two included bindings are
 * invalidated, checked and executed together with this one.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.LifecycleOwner;

public class FragmentFriendsBindingImpl extends app.databinding.FragmentFriendsBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 is the root, 1 the swipe layout, 2 and 3 the included empty-list and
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

    public FragmentFriendsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentFriendsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 reserves registration slots 0 to 2, which executeBindings()
        // uses for showEmpty, loading and refreshing.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            );
        this.rootLayout.setTag(null);
        this.mboundView2 = (app.databinding.ViewEmptyListBinding) bindings[2];
        // Marking each included binding as contained routes its rebind requests through this
        // binding.
        setContainedBinding(this.mboundView2);
        this.mboundView3 = (app.databinding.ViewProgressBarBinding) bindings[3];
        setContainedBinding(this.mboundView3);
        this.swipeRefresh.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies inside each of the masks 0x19, 0x1a and 0x1c, so the next pass
                // re-reads and re-applies all three fields.
                mDirtyFlags = 0x10L;
        }
        // The included bindings are reset too, since this binding's flags do not cover their
        // views.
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
        // Pending work in either included binding also counts, because executeBindings() runs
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
        // 46 is the id of the list model variable
        if (46 == variableId) {
            // The cast throws ClassCastException for a value of another type, while null passes
            // through and clears the model.
            setListModel((app.viewmodel.FriendsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListModel(@Nullable app.viewmodel.FriendsViewModel ListModel) {
        this.mListModel = ListModel;
        synchronized(this) {
            // 0x8 also lies in all three masks, so a new model re-reads every field and moves the
            // listeners from the old model's fields to the new ones.
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that the list model variable changed.
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the registration slots in executeBindings(): 0 is showEmpty, 1 is
        // loading and 2 is refreshing. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeListModelShowEmpty((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeListModelLoading((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeListModelRefreshing((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeListModelShowEmpty(androidx.databinding.ObservableField<java.lang.Boolean> ListModelShowEmpty, int fieldId) {
        // Only a whole-field notification, which ObservableField.set() sends as BR._all, marks the
        // field dirty. Returning true makes the caller schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeListModelLoading(androidx.databinding.ObservableField<java.lang.Boolean> ListModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Example: a loading change sets only 0x2. Since 0x2 & 0x19 and 0x2 & 0x1c are
                    // 0 while 0x2 & 0x1a is 0x2, the next pass only calls setLoading on the
                    // progress bar binding.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeListModelRefreshing(androidx.databinding.ObservableField<java.lang.Boolean> ListModelRefreshing, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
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
            // Copying and clearing under the lock means a change arriving mid-pass sets fresh bits
            // for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int listModelShowEmptyViewVISIBLEViewGONE = 0;
        app.viewmodel.FriendsViewModel listModel = mListModel;
        boolean listModelLoadingGet = false;
        boolean listModelRefreshingGet = false;

        // 0x1f is the union of the five input bits 0x1 through 0x10.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is showEmpty 0x1 plus model 0x8 plus invalidate 0x10; 0x1a and 0x1c do the same
            // for loading and refreshing.
            if ((dirtyFlags & 0x19L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> listModelShowEmpty = null;
                if (listModel != null) {
                    listModelShowEmpty = listModel.getEmptyState();
                }
                // Registering the current field, or null, in slot 0 replaces any listener left on
                // the field read in an earlier pass.
                updateRegistration(0, listModelShowEmpty);
                // safeUnbox turns null into false. So true gives View.VISIBLE, while false, a null
                // field or a null model gives View.GONE.
                boolean listModelShowEmptyGet = ViewDataBinding.safeUnbox(listModelShowEmpty != null ? listModelShowEmpty.get() : null);
                if ((dirtyFlags & 0x19L) != 0) {
                    if (listModelShowEmptyGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                listModelShowEmptyViewVISIBLEViewGONE = listModelShowEmptyGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> listModelLoading = null;
                if (listModel != null) {
                    listModelLoading = listModel.getLoadingState();
                }
                updateRegistration(1, listModelLoading);
                listModelLoadingGet = ViewDataBinding.safeUnbox(listModelLoading != null ? listModelLoading.get() : null);
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> listModelRefreshing = null;
                if (listModel != null) {
                    listModelRefreshing = listModel.getRefreshingState();
                }
                updateRegistration(2, listModelRefreshing);
                listModelRefreshingGet = ViewDataBinding.safeUnbox(listModelRefreshing != null ? listModelRefreshing.get() : null);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.mboundView2.getRoot().setVisibility(listModelShowEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.mboundView3.setLoading(listModelLoadingGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.swipeRefresh.setRefreshing(listModelRefreshingGet);
        }
        // Included bindings run after this binding's setters, in the same pass.
        executeBindingsOn(mboundView2);
        executeBindingsOn(mboundView3);
    }
    // dirty flag
    public long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): listModel.showEmpty
        flag 1 (0x2L): listModel.loading
        flag 2 (0x4L): listModel.refreshing
        flag 3 (0x8L): listModel
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): listModel.showEmpty is false
        flag 6 (0x40L): listModel.showEmpty is true
    flag mapping end*/
}
