/*
 * Binds a mail list screen to three MailViewModel fields: loading drives the progress bar, the
 * inverse of loaded drives the swipe-refresh spinner, and empty shows or hides the empty-list
 * layout. Field changes and setViewModel only OR bits into mDirtyFlags. executeBindings takes and
 * clears them under the lock, re-reads only the fields whose bits are set, pushes the results to
 * the views, then runs both included bindings. Invalidation, the lifecycle owner and pending
 * checks reach the two includes as well.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;

import app.viewmodel.MailViewModel;

public class FragmentMailMessagesOutBindingImpl extends FragmentMailMessagesOutBinding {

    /**
     * Five slots: root 0, refresh layout 1, the includes 2 and 3 inside the root, recycler 4.
     */
    public static final IncludedLayouts sIncludes = new IncludedLayouts(5);
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0,
            new String[] {"view_empty_mail_list", "view_progress_bar"},
            new int[] {2, 3},
            new int[] {R.layout.view_empty_mail_list, R.layout.view_progress_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    /**
     * Bits: 1 loading, 2 loaded, 4 empty, 8 view model, 16 full invalidate. The starting -1 is
     * replaced by 0x10 when the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    // included layout
    public final ViewEmptyMailListBinding emptyListBinding;
    /**
     * Both includes are dereferenced without a null check in invalidateAll and hasPendingBindings,
     * so the layout has to contain them.
     */
    public final ViewProgressBarBinding progressBarBinding;

    public FragmentMailMessagesOutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentMailMessagesOutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three watched slots: 0 loading, 1 loaded, 2 empty, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
                , (ConstraintLayout) bindings[0]
                , (RecyclerView) bindings[4]
                , (SwipeRefreshLayout) bindings[1]
        );
        this.rootLayout.setTag(null);

        emptyListBinding = (ViewEmptyMailListBinding) bindings[2];
        setContainedBinding(emptyListBinding);
        progressBarBinding = (ViewProgressBarBinding) bindings[3];
        setContainedBinding(progressBarBinding);
        this.refreshLayout.setTag(null);

        // Tags the root so this binding can be found again from its view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any pending bits are replaced. 0x10 lies in every mask, so the next pass rebinds
                // all three views.
                mDirtyFlags = 0x10L;
        }
        emptyListBinding.invalidateAll();
        progressBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An unknown slot falls through to false. The casts hold because every slot is registered
        // only with an ObservableField<Boolean>.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelLoaded((ObservableField<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelEmpty((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-field change (BR._all) marks bit 1; any other property id is ignored and
     * returns false.
     */
    private boolean onChangeViewModelLoading(ObservableField<Boolean> ViewModelLoading, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelLoaded(ObservableField<Boolean> ViewModelLoaded, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelEmpty(ObservableField<Boolean> ViewModelEmpty, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        emptyListBinding.setLifecycleOwner(lifecycleOwner);
        progressBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(MailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 8 lies in all three masks, so every field is re-read from the new model and its
            // watch moved to it.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MailViewModel viewModel = mViewModel;
        // field viewModel.loading.get()
        boolean viewModelLoadingGet;
        // field !viewModel.loaded.get()
        boolean notViewModelLoadedGet;
        // field viewModel.empty.get() ? View.VISIBLE : View.GONE
        int viewModelEmptyGetViewVISIBLEViewGONE;

        // Masks: 0x19 = loading|model|all, 0x1a = loaded|model|all, 0x1c = empty|model|all. For
        // example, a change to loading alone gives 0x01, which matches only 0x19, so only the
        // progress bar is touched.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                // read viewModel.loading
                ObservableField<Boolean> viewModelLoading = null;
                if (viewModel != null) {
                    viewModelLoading = viewModel.loading;
                }
                updateRegistration(0, viewModelLoading);
                // read viewModel.loading.get()
                viewModelLoadingGet = safeUnbox(viewModelLoading != null ? viewModelLoading.get() : null);
            } else {
                viewModelLoadingGet = false;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                // read viewModel.loaded
                ObservableField<Boolean> viewModelLoaded = null;
                if (viewModel != null) {
                    viewModelLoaded = viewModel.loaded;
                }
                updateRegistration(1, viewModelLoaded);
                // read !viewModel.loaded.get()
                notViewModelLoadedGet = safeUnbox(!safeUnbox(viewModelLoaded != null ? viewModelLoaded.get() : null));
            } else {
                notViewModelLoadedGet = false;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                // read viewModel.empty
                ObservableField<Boolean> viewModelEmpty = null;
                if (viewModel != null) {
                    viewModelEmpty = viewModel.empty;
                }
                updateRegistration(2, viewModelEmpty);
                // read viewModel.empty.get()
                boolean viewModelEmptyGet = safeUnbox(viewModelEmpty != null ? viewModelEmpty.get() : null);
                if((dirtyFlags & 0x1cL) != 0) {
                    if(viewModelEmptyGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                viewModelEmptyGetViewVISIBLEViewGONE = ((viewModelEmptyGet) ? (View.VISIBLE) : (View.GONE));
            } else {
                // This 0 is kept only when bit 0x1c is clear, and the visibility below is applied
                // only when it is set, so the 0 never reaches the view.
                viewModelEmptyGetViewVISIBLEViewGONE = 0;
            }
        } else {
            viewModelLoadingGet = false;
            notViewModelLoadedGet = false;
            viewModelEmptyGetViewVISIBLEViewGONE = 0;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.emptyListBinding.getRoot().setVisibility(viewModelEmptyGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.progressBarBinding.setLoading(viewModelLoadingGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.refreshLayout.setRefreshing(notViewModelLoadedGet);
        }
        // The includes' pending bindings run on every pass, whether or not any bit here was set.
        executeBindingsOn(emptyListBinding);
        executeBindingsOn(progressBarBinding);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id returns false; a value of the wrong type throws ClassCastException.
        if (46 == variableId) {
            setViewModel((MailViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
