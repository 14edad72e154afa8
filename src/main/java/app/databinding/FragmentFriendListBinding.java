/*
 * Holds the friend list layout's root constraint layout and recycler view, set once through the
 * constructor. It also has a friends view-model field that callers can assign directly.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.FriendsViewModel;

public abstract class FragmentFriendListBinding extends ViewDataBinding {

    public FriendsViewModel mListModel;

    public final ConstraintLayout rootLayout;
    public final RecyclerView recyclerView;

    /**
     * The view parameters come in slot order, rootLayout for slot 0 and recyclerView for slot 1.
     */
    public FragmentFriendListBinding(Object bindingComponent, View root, int localFieldCount
            , ConstraintLayout rootLayout
    , RecyclerView recyclerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }
}
