package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the progress bar layout binding, which exposes no views or variables of its own.
 */
public abstract class ProgressBarBindingBase extends ViewDataBinding {
    public ProgressBarBindingBase(Object obj, View view, int localFieldCount) {
        super(obj, view, localFieldCount);
    }
}
