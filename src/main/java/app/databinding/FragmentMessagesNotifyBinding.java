/*
 * Holds the views of a mail list layout for a binding whose subclass binds a MailViewModel to
 * them: a root constraint layout, a recycler list and a swipe refresh container.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.viewmodel.MailViewModel;

/**
 * Abstract binding for a mail list layout with the same views as FragmentMailMessagesOutBinding: list, refresh
 * layout and root.
 */
public abstract class FragmentMessagesNotifyBinding extends ViewDataBinding {
    /**
     * This holds the current view model. It is not final because setViewModel replaces it after
     * construction, while the three view fields are fixed when the binding is built.
     */
    public MailViewModel mViewModel;
    public final ConstraintLayout rootLayout;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;

    public FragmentMessagesNotifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 ConstraintLayout rootLayout, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Implementations store the model and schedule a rebind so that the views follow its fields.
     */
    public abstract void setViewModel(MailViewModel viewModel);
}
