/*
 * Declares the views and view-model slot for a mail list screen, leaving setViewModel to a
 * subclass that turns the model's state into view updates.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.viewmodel.MailViewModel;

public abstract class FragmentMailMessagesBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;

    /**
     * The model last passed to setViewModel; it is read on each binding pass.
     */
    public MailViewModel mViewModel;

    public abstract void setViewModel(MailViewModel mailViewModel);

    /**
     * localFieldCount sizes the parent's table of watched observables.
     */
    public FragmentMailMessagesBinding(Object obj, View view, int localFieldCount, ConstraintLayout rootLayout, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(obj, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }
}
