/*
 * Drives a mail list screen from three boolean fields of a MailViewModel: idleState, loading and
 * empty. Each field is watched in its own slot and recorded as a bit in dirtyFlags. On the next
 * pass, empty shows or hides the empty-list layout, loading sets the progress bar, and the inverse
 * of idleState sets the swipe-refresh spinner. Two included layouts, an empty-list view and a
 * progress bar, are bound as children. Invalidation, the lifecycle owner, pending checks and each
 * binding pass are passed on to them.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;

import app.viewmodel.MailViewModel;

public class FragmentMailMessagesBindingImpl extends FragmentMailMessagesBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Included bindings from slots 2 and 3 of the mapped array. Their own bindings run at the end
     * of each pass here.
     */
    public final ViewEmptyMailListBinding emptyList;
    /**
     * Bits: 1 idleState, 2 loading, 4 empty, 8 view model, 16 full invalidate. Guarded by
     * synchronized(this).
     */
    public long dirtyFlags;
    public final ViewProgressBarBinding progressBar;

    static {
        // Five slots: root 0, swipe layout 1, the two includes 2 and 3, recycler 4. The 0 passed
        // to setIncludes marks the root as the view holding both includes.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"view_empty_mail_list", "view_progress_bar"}, new int[]{2, 3}, new int[]{R.layout.view_empty_mail_list, R.layout.view_progress_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    public FragmentMailMessagesBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    // Takes the views and included bindings found once by mapBindings, indexed as in the layout
    private FragmentMailMessagesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three watched slots: 0 idleState, 1 loading, 2 empty, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 3, (ConstraintLayout) bindings[0], (RecyclerView) bindings[4], (SwipeRefreshLayout) bindings[1]);
        this.dirtyFlags = -1;

        this.rootLayout.setTag(null);
        this.emptyList = (ViewEmptyMailListBinding) bindings[2];
        if (this.emptyList != null) {
            setContainedBinding(this.emptyList);
        }
        this.progressBar = (ViewProgressBarBinding) bindings[3];
        if (this.progressBar != null) {
            setContainedBinding(this.progressBar);
        }
        this.refreshLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 16;
        }
        // The includes keep their own dirty bits, so they must be invalidated separately.
        this.emptyList.invalidateAll();
        this.progressBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int index, Object obj, int fieldId) {
        // Each slot maps to one bit, and only a whole-field change (BR._all) counts.
        switch (index) {
            case 1:
                if (fieldId == BR._all) {
                    synchronized (this) {
                        this.dirtyFlags |= 2;
                    }
                    return true;
                }
                return false;
            case 2:
                if (fieldId == BR._all) {
                    synchronized (this) {
                        this.dirtyFlags |= 4;
                    }
                    return true;
                }
                return false;
            case 0:
                if (fieldId == BR._all) {
                    synchronized (this) {
                        this.dirtyFlags |= 1;
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.emptyList.setLifecycleOwner(lifecycleOwner);
        this.progressBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(MailViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        // 46 is the id setVariable maps here. Bit 8 lies in all three masks, so every field is
        // re-read from the new model.
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        int visibility = 0;
        boolean refreshing = false;
        boolean loading = false;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MailViewModel model = this.mViewModel;
        // Masks 25 = 1|8|16, 26 = 2|8|16 and 28 = 4|8|16. A change to one field re-reads only that
        // field, while a new model or a full invalidate re-reads all three.
        if ((31 & dirtyFlags) != 0) {
            if ((dirtyFlags & 25) != 0) {
                ObservableField<Boolean> refreshingField = model != null ? model.idleState : null;
                updateRegistration(0, refreshingField);
                // A null model or null value unboxes to false, and the negation makes refreshing
                // true, so with no view model the spinner is shown. idleState true gives
                // refreshing false.
                refreshing = ViewDataBinding.safeUnbox(!ViewDataBinding.safeUnbox(refreshingField != null ? refreshingField.get() : null));
            }

            if ((dirtyFlags & 26) != 0) {
                ObservableField<Boolean> loadingField = model != null ? model.loading : null;
                updateRegistration(1, loadingField);
                loading = ViewDataBinding.safeUnbox(loadingField != null ? loadingField.get() : null);
            }

            if ((dirtyFlags & 28) != 0) {
                ObservableField<Boolean> emptyField = model != null ? model.empty : null;
                updateRegistration(2, emptyField);
                // Null unboxes to false, so a missing field hides the empty-list layout.
                boolean empty = ViewDataBinding.safeUnbox(emptyField != null ? emptyField.get() : null);

                if ((dirtyFlags & 28) != 0) {
                    dirtyFlags |= empty ? 64L : 32L;
                }
                visibility = empty ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 28) != 0) {
            // Visibility is set on the included layout's root view, which hides or shows the whole
            // include.
            this.emptyList.getRoot().setVisibility(visibility);
        }
        if ((dirtyFlags & 26) != 0) {
            this.progressBar.setLoading(loading);
        }
        if ((dirtyFlags & 25) != 0) {
            this.refreshLayout.setRefreshing(refreshing);
        }
        // The includes' pending bindings run on every pass, even when no bit here was set.
        executeBindingsOn(this.emptyList);
        executeBindingsOn(this.progressBar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include counts as pending for this binding.
        if (this.emptyList.hasPendingBindings()) {
            return true;
        }
        if (this.progressBar.hasPendingBindings()) {
            return true;
        }
        return false;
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
