package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gmail.lk.remie.beblogger.classes.ExtendedWebView;

import app.viewmodel.UserViewModel;

/**
 * Layout with a web view inside a swipe-to-refresh container.
 */
public abstract class FragmentProfileBinding extends ViewDataBinding {
    /**
     * The fields are set once in the constructor from the views passed by a subclass.
     */
    public final NestedScrollView scrollView;
    public final View divider;
    public final ExtendedWebView webView;
    public final SwipeRefreshLayout refreshLayout;
    public final ConstraintLayout rootLayout;

    /**
     * The variable is held here, and setting it is left to the subclass through setViewModel.
     */
    public UserViewModel viewModel;

    /**
     * view1 is the web view, and the argument named view becomes the divider.
     */
    public FragmentProfileBinding(Object bindingComponent, View root, int localFieldCount
            , ConstraintLayout layout, View view, SwipeRefreshLayout refresh
            , NestedScrollView scroll, ExtendedWebView view1) {
        super(bindingComponent, root, localFieldCount);
        rootLayout = layout;
        divider = view;
        refreshLayout = refresh;
        scrollView = scroll;
        webView = view1;
    }

    public abstract void setViewModel(UserViewModel viewModel);
}
