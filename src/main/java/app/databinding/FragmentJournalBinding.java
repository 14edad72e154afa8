/*
 * Declares the journal screen binding: a constraint layout container, a recycler view and a
 * swipe-to-refresh layout, all non-null and fixed at construction. It also holds a bindable user
 * view model, which the subclass applies through setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.UserViewModel;

public abstract class FragmentJournalBinding extends ViewDataBinding {

    @Bindable
    public UserViewModel mViewModel;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

    /**
     * The parameters arrive as container, recyclerView, refreshLayout, and the subclass fills them
     * from slots 0, 4 and 1.
     */
    public FragmentJournalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout container
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    public abstract void setViewModel(@Nullable UserViewModel viewModel);
}
