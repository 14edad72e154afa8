package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.lk.remie.beblogger.R;

import eightbitlab.com.blurview.BlurView;

/**
 * Binding for the blur fragment; it has no variables or observables, only views found once.
 */
public class BlurFragmentBinding extends BlurBaseBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the blur root, bound by tag; slots 1 and 2 are found by id.
        sViewsWithIds.put(R.id.main, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    public long mDirtyFlags = -1;

    public BlurFragmentBinding(k.l.f bindingComponent, @NonNull View root) {
        // The 3 is the bindings array size, slots 0 to 2.
        this(bindingComponent, root, ViewDataBinding.o(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private BlurFragmentBinding(k.l.f bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (BlurView) bindings[0],
                (ConstraintLayout) bindings[1], (RecyclerView) bindings[2]);

        mBlurView.setTag(null);
        root.setTag(k.l.n.a.dataBinding, this);
        l();
    }

    @Override
    public void g() {
        // Nothing to bind; clearing the flags just marks the pass done.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean j() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void l() {
        synchronized (this) {
            // Any nonzero value makes j() report pending work until g() runs.
            mDirtyFlags = 0x2L;
        }
        this.s();
    }

    @Override
    public boolean p(int localFieldId, Object observable, int fieldId) {
        // No observables are registered, so changes are always rejected.
        return false;
    }

}
