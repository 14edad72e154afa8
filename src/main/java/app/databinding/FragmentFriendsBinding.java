/*
 * Declares the friends screen binding: a recycler view, a swipe-to-refresh layout and a root
 * constraint layout, all non-null and fixed at construction. It also holds the list model, whose
 * state the subclass turns into view updates through setListModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.viewmodel.FriendsViewModel;

public abstract class FragmentFriendsBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // variables
    public FriendsViewModel mListModel;

    public FragmentFriendsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }

    /**
     * Null is accepted; the implementation then reads every model field as false, hiding the empty
     * view and stopping both spinners.
     */
    public abstract void setListModel(@Nullable FriendsViewModel ListModel);

}
