/*
 * Declares the view references and the two variables of the comments screen's binding: an
 * ArticleViewModel for observed state and an ArticleContract that receives button actions. The
 * constructor stores views the subclass has already located in final fields. The abstract setters
 * are implemented in FragmentCommentsBindingImpl, which assigns mViewModel and mViewState and
 * schedules a rebind.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ArticleContract;
import app.viewmodel.ArticleViewModel;

public abstract class FragmentCommentsBinding extends ViewDataBinding {

    /**
     * These are not final: the setters write them, executeBindings reads the view model, and the
     * click handler reads the view state at click time.
     */
    public ArticleViewModel mViewModel;
    public ArticleContract mViewState;

    @NonNull
    public final com.google.android.material.button.MaterialButton positiveButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton negativeButton;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    @NonNull
    public final android.view.View navigationViewHack;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final androidx.core.widget.NestedScrollView scrollView;
    @NonNull
    public final com.gmail.lk.remie.beblogger.classes.ExtendedWebView webView;

    /**
     * _localFieldCount is the number of observable slots the subclass registers, two in
     * FragmentCommentsBindingImpl: loading and retrying.
     */
    public FragmentCommentsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton positiveButton, com.google.android.material.button.MaterialButton negativeButton, androidx.constraintlayout.widget.ConstraintLayout root, android.view.View navigationViewHack, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh, androidx.core.widget.NestedScrollView scrollView, com.gmail.lk.remie.beblogger.classes.ExtendedWebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.root = root;
        this.navigationViewHack = navigationViewHack;
        this.swipeRefresh = swipeRefresh;
        this.scrollView = scrollView;
        this.webView = webView;
    }
    public abstract void setViewModel(@Nullable ArticleViewModel ViewModel);
    public abstract void setViewState(@Nullable ArticleContract ViewState);

}
