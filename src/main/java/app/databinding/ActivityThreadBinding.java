package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.viewmodel.ArticleContract;
import app.viewmodel.ThreadViewModel;

import com.gmail.lk.remie.beblogger.classes.ExtendedWebView;
import com.gmail.lk.remie.beblogger.ui.ThreadActivity;

/**
 * View and variable holder for the thread screen; the concrete subclass supplies the three setters
 * and the binding logic.
 */
public abstract class ActivityThreadBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout bottomLayout;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.RelativeLayout loadingLayout;
    @NonNull
    public final android.widget.ImageButton backButton;
    @NonNull
    public final androidx.core.widget.NestedScrollView scrollView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final jp.wasabeef.richeditor.RichEditor editor;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    @NonNull
    public final ExtendedWebView webView;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final com.google.android.material.button.MaterialButton actionButton;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    @NonNull
    public final androidx.cardview.widget.CardView card;
    @NonNull
    public final android.widget.LinearLayout commentsLayout;
    @NonNull
    public final com.google.android.material.button.MaterialButton replyButton;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.TextView emptyText;
    /**
     * Nullable because the included content layout may be absent from this layout variant.
     */
    @Nullable
    public final SmilesLayoutBinding contentBinding;
    // variables
    public ArticleContract mUserState;
    public ThreadActivity mActivity;
    public ThreadViewModel mViewModel;

    /**
     * Views arrive in the order the layout declares them, not the field order above; a subclass
     * must pass them in this same order.
     */
    public ActivityThreadBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , com.google.android.material.button.MaterialButton actionButton
        , android.widget.TextView titleText
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinator
        , androidx.cardview.widget.CardView card
        , android.widget.LinearLayout commentsLayout
        , jp.wasabeef.richeditor.RichEditor editor
        , com.google.android.material.button.MaterialButton replyButton
        , android.view.View divider
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        , androidx.core.widget.NestedScrollView scrollView
        , android.widget.ImageButton backButton
        , android.widget.RelativeLayout loadingLayout
        , android.widget.ProgressBar progressBar
        , android.widget.TextView emptyText
        , SmilesLayoutBinding contentBinding
        , androidx.constraintlayout.widget.ConstraintLayout bottomLayout
        , android.widget.TextView subtitleText
        , androidx.appcompat.widget.Toolbar toolbar
        , com.gmail.lk.remie.beblogger.classes.ExtendedWebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.coordinator = coordinator;
        this.card = card;
        this.commentsLayout = commentsLayout;
        this.editor = editor;
        this.replyButton = replyButton;
        this.divider = divider;
        this.swipeRefresh = swipeRefresh;
        this.scrollView = scrollView;
        this.backButton = backButton;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.emptyText = emptyText;
        this.contentBinding = contentBinding;
        // the included binding keeps a reference to this one
        if (contentBinding != null) {
            // Lets the included binding reach its parent binding.
            setContainedBinding(contentBinding);
        }
        this.bottomLayout = bottomLayout;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    public abstract void setUserState(@Nullable ArticleContract UserState);
    public abstract void setActivity(@Nullable ThreadActivity Activity);
    public abstract void setViewModel(@Nullable ThreadViewModel ViewModel);

}
