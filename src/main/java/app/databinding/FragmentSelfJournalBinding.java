/*
 * Holds a list layout's root constraint layout, recycler view and swipe refresh container, which a
 * subclass binds to a SelfViewModel given later through setViewModel. The view fields are final,
 * while viewModel can be reassigned.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.SelfViewModel;

public abstract class FragmentSelfJournalBinding extends ViewDataBinding {
    public FragmentSelfJournalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout constraintLayout, androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintLayout = constraintLayout;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }


    /**
     * Null until a subclass's setViewModel stores a model.
     */
    public SelfViewModel viewModel;
    public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

    public abstract void setViewModel(SelfViewModel ViewModel);

}
