/*
 * Binds the empty mail list layout, whose root is the TextView held as emptyText. The constructor
 * tags the root with this binding and invalidates it, so the first executeBindings finds bit 2 set
 * and applies the visibility. hasPendingBindings reports true until that pass clears the flags.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewEmptyMailListBindingImpl extends ViewEmptyMailListBinding {
    public long dirtyFlags;
    /**
     * Slot 0 of the mapped bindings, the layout root itself, since mapBindings is given a count of
     * 1 and no id table.
     */
    public final TextView emptyText;

    public ViewEmptyMailListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }

    // Takes the views found once by mapBindings, indexed as in the layout
    private ViewEmptyMailListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1;

        this.emptyText = (TextView) bindings[0];
        this.emptyText.setTag(null);
        // Tagging the root under the data binding id lets DataBindingUtil.getBinding return this
        // instance for the view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier bits rather than adding to them, so after invalidateAll only
            // bit 2 is pending.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int index, Object obj, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        int visibility = 0;
        long dirtyFlags;
        // Reading and zeroing under the lock means a rebind requested while this pass runs leaves
        // its own bits for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Any dirty state, including the first full rebind, hides the empty text; visibility is
        // then left to FragmentMailMessagesBindingImpl, which toggles the include's root.
        if ((3 & dirtyFlags) != 0) {
            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= 4;
            }
            visibility = 8;
        }
        if ((dirtyFlags & 3) != 0) {
            this.emptyText.setVisibility(visibility);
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
        boolean variableSet = true;
        return variableSet;
    }
}
