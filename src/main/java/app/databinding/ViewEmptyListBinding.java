package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the empty list layout binding, which exposes no views or variables of its own.
 */
public abstract class ViewEmptyListBinding extends ViewDataBinding {
    /**
     * Passes the observed field count straight through; the subclass passes zero.
     */
    public ViewEmptyListBinding(Object obj, View view, int localFieldCount) {
        super(obj, view, localFieldCount);
    }
}
