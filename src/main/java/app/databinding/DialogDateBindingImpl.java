/*
 * Only locates the date dialog's views. With no variables or observed fields, invalidateAll,
 * executeBindings and hasPendingBindings just set, clear and test a single dirty bit. The
 * constructor finds the views once and tags the root with this binding.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gmail.lk.remie.beblogger.R;
import com.google.android.material.button.MaterialButton;

import eightbitlab.com.blurview.BlurView;

public class DialogDateBindingImpl extends DialogDateBinding {
    public long dirtyFlags;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1–3 come from these ids. Slot 0 is the container, found through its tag instead.
        sViewsWithIds.put(R.id.blur_view, 1);
        sViewsWithIds.put(R.id.datePicker, 2);
        sViewsWithIds.put(R.id.button, 3);
    }

    public DialogDateBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    // Takes the views found once by mapBindings, indexed as in the layout
    private DialogDateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (BlurView) bindings[1], (MaterialButton) bindings[3], (LinearLayout) bindings[0], (DatePicker) bindings[2]);
        this.dirtyFlags = -1;

        this.container.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int index, Object obj, int fieldId) {
        // No field is ever registered here, so no change can call for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Nothing is bound from data, so clearing the flags is the whole pass; hasPendingBindings
        // then reports false.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }
}
