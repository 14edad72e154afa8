/*
 * Holds the views of a layout with a root constraint layout, a refresh container, a scroll view,
 * an ExtendedWebView and a view named navigationViewHack. It also holds the UserViewModel that a
 * subclass binds to them.
 */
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
    public final NestedScrollView scrollView;
    public final View navigationViewHack;
    public final ExtendedWebView webView;
    public final SwipeRefreshLayout refreshLayout;
    public final ConstraintLayout rootLayout;

    /**
     * Replaced through setViewModel. It may be null, in which case the subclass treats the model's
     * flags as false.
     */
    public UserViewModel viewModel;

    public FragmentProfileBinding(Object bindingComponent, View root, int localFieldCount
            , ConstraintLayout rootLayout, View navigationViewHack, SwipeRefreshLayout refreshLayout
            , NestedScrollView scrollView, ExtendedWebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.navigationViewHack = navigationViewHack;
        this.refreshLayout = refreshLayout;
        this.scrollView = scrollView;
        this.webView = webView;
    }

    /**
     * Implementations store the model and schedule a rebind.
     */
    public abstract void setViewModel(UserViewModel viewModel);
}
