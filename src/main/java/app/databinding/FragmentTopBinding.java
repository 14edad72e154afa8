/*
 * Declares the binding for the top screen. It exposes the root constraint layout, the recycler
 * view and the swipe-refresh layout as final fields set once by the constructor. The view model is
 * kept in mViewModel, and the concrete subclass implements setViewModel to store it and schedule a
 * rebind.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.TOPFragmentViewModel;

public abstract class FragmentTopBinding extends ViewDataBinding {

    /**
     * Read by the subclass's executeBindings to reach the loading and refreshing fields.
     */
    public TOPFragmentViewModel mViewModel;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

    /**
     * The subclass passes in views taken from its mapped view array. _localFieldCount is the
     * number of observables it watches.
     */
    public FragmentTopBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout root, androidx.recyclerview.widget.RecyclerView recyclerView, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }
    public abstract void setViewModel(@Nullable TOPFragmentViewModel ViewModel);

}
