/*
 * Binds the tag screen layout to a TagViewModel, and drives an included progress-bar binding from
 * the view model's loading field. The constructor maps a four-slot view array, adopts the included
 * binding and calls invalidateAll. A call to setViewModel, or a whole-object change to the
 * observed loading field, sets a bit in mDirtyFlags and requests a rebind. executeBindings then
 * takes and clears the flags under the lock. It re-reads and re-registers the loading field as
 * local field 0, pushes the unboxed value into the progress bar, and then flushes that child
 * binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;

import app.viewmodel.TagViewModel;

@SuppressWarnings("unchecked")
public class FragmentTagBindingImpl extends FragmentTagBinding {

    public static final IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // The view in slot 1 includes the progress-bar layout, and the binding for that layout
        // lands in slot 2 of the four-slot array.
        sIncludes = new IncludedLayouts(4);
        sIncludes.setIncludes(1,
                new String[] {"view_progress_bar"},
                new int[] {2},
                new int[] {R.layout.view_progress_bar});
        sViewsWithIds = new SparseIntArray();
        // The recycler view has an id but no bound expression, so it is located by id into slot 3.
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    /**
     * Bits: 0x1 loading field changed, 0x2 view model set, 0x4 full rebind. Starting at -1 sets
     * every bit until the first executeBindings pass.
     */
    public long mDirtyFlags = -1L;

    @NonNull
    public final CoordinatorLayout mboundView0;
    @Nullable
    public final ViewProgressBarBinding mboundView2;

    public FragmentTagBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated views and returns them indexed by slot, so slot numbers
        // here must match the static tables above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentTagBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable (the loading field) is watched. Slot 1 is the root layout and slot
        // 3 is the recycler view.
        super(bindingComponent, root, 1
                , (ConstraintLayout) bindings[1]
                , (RecyclerView) bindings[3]
        );
        this.rootLayout.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (ViewProgressBarBinding) bindings[2];
        setContainedBinding(this.mboundView2);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any pending bits. 0x4 alone is enough because
                // executeBindings tests the 0x7 mask.
                mDirtyFlags = 0x4L;
        }
        // The included binding is invalidated as well, so a full rebind also redraws the progress
        // bar.
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included progress-bar binding counts as pending for this binding
        // too.
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 46 is the id of the viewModel variable. Any other id leaves the binding untouched and
        // returns false.
        if (46 == variableId) {
            setViewModel((TagViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TagViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x2 falls inside the 0x7 mask, so the next pass reads the new view model's loading
            // field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelLoading, int fieldId) {
        // Only whole-object notices mark the binding dirty. A notice for a single property id
        // returns false and triggers no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelLoadingGet = null;
        boolean viewModelLoadingGet1 = false;
        TagViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelLoading = null;

        // Any of the three bits re-evaluates the loading value. For example, after setViewModel
        // the flags are 0x2, and 0x2 & 0x7 is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoadingState();
                    }
                    // Registering on every pass moves the listener to the current view model's
                    // field, or drops it when that field is null.
                    updateRegistration(0, viewModelLoading);


                    // A null view model or field leaves the boxed value null, and safeUnbox turns
                    // that into false for the progress bar.
                    if (viewModelLoading != null) {
                        // read viewModel.loading.get()
                        viewModelLoadingGet = viewModelLoading.get();
                    }


                    // read viewModel.loading.get()
                    viewModelLoadingGet1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGet);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.mboundView2.setLoading(viewModelLoadingGet1);
        }
        // Runs the included binding's pending work after its loading value has been set, in the
        // same pass.
        executeBindingsOn(mboundView2);
    }
}
