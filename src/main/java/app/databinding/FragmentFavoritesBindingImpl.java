/*
 * Binds the favorites layout with no variable-driven updates. The public constructor maps the
 * inflated view tree into three slots, and the private one casts those slots into the base-class
 * view fields. The dirty-flag methods only track whether a rebind is still pending.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;

import com.gmail.lk.remie.beblogger.R;

import eightbitlab.com.blurview.BlurView;

public class FragmentFavoritesBindingImpl extends FragmentFavoritesBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.main, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll() overwrites it with 0x2
     * before anything reads it.
     */
    public long mDirtyFlags = -1;

    public FragmentFavoritesBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Three is the slot count, matching indexes 0 to 2 read by the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentFavoritesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (BlurView) bindings[0],
                (ConstraintLayout) bindings[1], (RecyclerView) bindings[2]);

        blurView.setTag(null);
        // Storing this binding under the dataBinding tag on the root lets it be recovered from the
        // root view alone.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() report pending work until executeBindings() runs.
            mDirtyFlags = 0x2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // The local field count is 0, so no observable field is registered and no field change
        // ever asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
