/*
 * Binds the top screen layout to a TOPFragmentViewModel. The loading field drives an included
 * progress-bar binding, and the refreshing field drives the swipe-refresh spinner. The two fields
 * are watched as local fields 0 and 1. A change to either field, a new view model or invalidateAll
 * sets bits in mDirtyFlags and requests a rebind. executeBindings takes and clears the flags under
 * the lock and updates only the views whose bits are set, so a loading change leaves the
 * swipe-refresh view alone and a refreshing change leaves the progress bar alone.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LifecycleOwner;

import app.viewmodel.TOPFragmentViewModel;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;

public class FragmentTopBindingImpl extends FragmentTopBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        // The root in slot 0 includes the progress-bar layout, and the binding for that layout
        // goes to slot 2. The recycler view in slot 3 is found by id only.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"view_progress_bar"},
                new int[]{2}, new int[]{R.layout.view_progress_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    /**
     * Bits: 0x1 loading field, 0x2 refreshing field, 0x4 view model, 0x8 full rebind. Starting at
     * -1 marks everything dirty for the first pass.
     */
    public long mDirtyFlags = -1;
    public final ViewProgressBarBinding mProgressBar;

    public FragmentTopBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentTopBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are watched. Slot 0 is the root, slot 3 the recycler view and slot 1
        // the swipe-refresh layout.
        super(bindingComponent, root, 2, (ConstraintLayout) bindings[0], (RecyclerView) bindings[3], (SwipeRefreshLayout) bindings[1]);

        this.root.setTag(null);

        mProgressBar = (ViewProgressBarBinding) bindings[2];
        if (mProgressBar != null)
            setContainedBinding(mProgressBar);

        swipeRefresh.setTag(null);
        // Tagging the root with this binding lets the library find the binding again from the
        // view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        TOPFragmentViewModel viewModel = this.mViewModel;
        boolean viewModelIsLoadingJavaLangBooleanFalse = false;
        boolean viewModelIsRetryingJavaLangBooleanFalse1 = false;

        // 0xf is the union of all four bits. The two inner masks decide which field is actually
        // read.
        if ((dirtyFlags & 0xfL) != 0) {
            ObservableField viewModelIsLoading = null;
            ObservableField viewModelIsRetrying = null;
            // 0xd covers the loading, view-model and full-rebind bits. For example, a
            // refreshing-only change gives 0x2, and 0x2 & 0xd is 0, so the loading field is not
            // re-read.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    viewModelIsLoading = viewModel.getLoadingState();
                }
                updateRegistration(0, viewModelIsLoading);
                // A missing view model or field unboxes to false.
                viewModelIsLoadingJavaLangBooleanFalse = safeUnbox(viewModelIsLoading != null ? (Boolean) viewModelIsLoading.get() : null);
            }
            // 0xe covers the refreshing, view-model and full-rebind bits, so a loading-only change
            // (0x1) skips this branch.
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    viewModelIsRetrying = viewModel.getRefreshing();
                }
                // Re-registering keeps local field 1 listening to the current view model's
                // refreshing field.
                updateRegistration(1, viewModelIsRetrying);
                viewModelIsRetryingJavaLangBooleanFalse1 = safeUnbox(viewModelIsRetrying != null ? (Boolean) viewModelIsRetrying.get() : null);
            }
        }

        // These checks use the same masks as the reads, so only freshly read values are pushed to
        // the views.
        if ((dirtyFlags & 0xdL) != 0) {
            this.mProgressBar.setLoading(viewModelIsLoadingJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.swipeRefresh.setRefreshing(viewModelIsRetryingJavaLangBooleanFalse1);
        }
        // Flushes the included binding after its loading value has been set.
        executeBindingsOn(this.mProgressBar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included progress-bar binding counts as pending here too.
        if (mProgressBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies inside both 0xd and 0xe, so a full rebind refreshes both views.
            mDirtyFlags = 0x8L;
        }
        mProgressBar.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Local id 0 is the loading field and 1 is the refreshing field, matching the
        // updateRegistration calls.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsLoading((ObservableField) observable, fieldId);
            case 1:
                return onChangeViewModelIsRetrying((ObservableField) observable, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelIsLoading(ObservableField ViewModelIsLoading, int fieldId) {
        // Only whole-object notices set the bit. A notice for a single property id returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsRetrying(ObservableField ViewModelIsRetrying, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner as this one.
        mProgressBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(@Nullable TOPFragmentViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x4 is in both masks, so a new view model re-reads both fields.
            mDirtyFlags |= 0x4L;
        }
        // 46 is the view-model variable id, the same one tested in setVariable.
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 46 is accepted. Any other id returns false and changes nothing.
        if (46 == variableId) {
            setViewModel((TOPFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
