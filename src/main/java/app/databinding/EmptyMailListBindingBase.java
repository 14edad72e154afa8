package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the empty mail list layout binding, which exposes no views or variables of its own.
 */
public abstract class EmptyMailListBindingBase extends ViewDataBinding {
    public EmptyMailListBindingBase(Object obj, View view, int localFieldCount) {
        super(obj, view, localFieldCount);
    }
}
