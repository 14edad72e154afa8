/*
 * Declares the same three views and view-model slot for a second mail list screen. A subclass
 * implements setViewModel and maps the model's fields onto these views.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.viewmodel.MailViewModel;

public abstract class FragmentMailMessagesOutBinding extends ViewDataBinding {
    /**
     * The model last passed to setViewModel, read on each binding pass by the subclass.
     */
    public MailViewModel mViewModel;
    public final ConstraintLayout rootLayout;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;

    /**
     * Stores the three views found in the layout. localFieldCount tells the parent how many
     * observables the subclass watches.
     */
    public FragmentMailMessagesOutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                            ConstraintLayout rootLayout, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    public abstract void setViewModel(MailViewModel viewModel);
}
