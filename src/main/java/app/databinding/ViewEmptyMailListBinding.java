/*
 * Base type of the empty mail list binding; it declares no views or variables beyond
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ViewEmptyMailListBinding extends ViewDataBinding {
    public ViewEmptyMailListBinding(Object obj, View view, int localFieldCount) {
        super(obj, view, localFieldCount);
    }
}
