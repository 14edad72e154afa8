/*
 * Declares the public surface of the article screen's binding: nine final view references and two
 * mutable variables, a view model and the fragment used as item model. The constructor takes views
 * the subclass has already located and stores them, so those fields stay fixed for the binding's
 * life. The abstract setters are where a subclass assigns the variables and schedules a rebind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.journal.ui.ArticleFragment;
import app.viewmodel.ArticleViewModel;

public abstract class FragmentArticleBinding extends ViewDataBinding {
    /**
     * The first three arguments go straight to ViewDataBinding; _localFieldCount is the number of
     * observable registration slots the subclass uses, which is five in
     * FragmentArticleBindingImpl.
     */
    public FragmentArticleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleText, android.view.View divider
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.view.View navigationViewHack
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh, androidx.core.widget.NestedScrollView scrollView
        , com.google.android.material.chip.ChipGroup tags, android.widget.TextView footerText
        , com.gmail.lk.remie.beblogger.classes.ExtendedWebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.divider = divider;
        this.rootLayout = rootLayout;
        this.navigationViewHack = navigationViewHack;
        this.swipeRefresh = swipeRefresh;
        this.scrollView = scrollView;
        this.tags = tags;
        this.footerText = footerText;
        this.webView = webView;
    }


    /**
     * Unlike the view fields these are not final; FragmentArticleBindingImpl writes them in its
     * setters and reads them again when the title is long-pressed.
     */
    public ArticleViewModel viewModel;
    public ArticleFragment itemModel;
    public final android.widget.TextView titleText;
    public final android.view.View divider;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.view.View navigationViewHack;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    public final androidx.core.widget.NestedScrollView scrollView;
    public final com.google.android.material.chip.ChipGroup tags;
    public final android.widget.TextView footerText;
    public final com.gmail.lk.remie.beblogger.classes.ExtendedWebView webView;

    public abstract void setItemModel(ArticleFragment ItemModel);
    public abstract void setViewModel(ArticleViewModel ViewModel);

}
