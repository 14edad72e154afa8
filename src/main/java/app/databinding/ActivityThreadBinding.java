/*
 * Declares the views and variables of the data binding for the layout used by ThreadActivity, and
 * leaves the variable setters abstract for a concrete subclass. The constructor receives each view
 * already found in the inflated layout and keeps it in a final field, so callers reach views
 * through the binding instead of looking them up. The included smiles layout is registered as a
 * contained binding so that it follows this binding's rebinds. The setters write mUserState,
 * mActivity and mViewModel, and the concrete binding reads them when it updates the views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.viewmodel.ArticleContract;
import app.viewmodel.ThreadViewModel;

import com.gmail.lk.remie.beblogger.classes.ExtendedWebView;
import com.gmail.lk.remie.beblogger.ui.ThreadActivity;

/**
 * Extends ViewDataBinding, which handles rebind scheduling and the bookkeeping for observed
 * fields; this class adds only the view fields, the variables and the constructor.
 */
public abstract class ActivityThreadBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout textInputContainer;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.RelativeLayout sendContainer;
    @NonNull
    public final android.widget.ImageButton backButton;
    @NonNull
    public final androidx.core.widget.NestedScrollView scrollView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final jp.wasabeef.richeditor.RichEditor editorView;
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
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @NonNull
    public final androidx.cardview.widget.CardView editorCardView;
    @NonNull
    public final android.widget.LinearLayout editorContainer;
    @NonNull
    public final com.google.android.material.button.MaterialButton replyButton;
    @NonNull
    public final android.view.View navigationViewHack;
    @NonNull
    public final android.widget.TextView emptyText;
    /**
     * Binding of the included smiles layout. It is null when the layout provides no such include,
     * and the constructor then skips registering it as a contained binding.
     */
    @Nullable
    public final SmilesLayoutBinding contentBinding;
    // variables
    public ArticleContract mUserState;
    /**
     * The variables are public so the concrete subclass can read them during a binding pass, and
     * so code holding the binding, such as the click handlers that go through the activity's
     * binding, can reach the view model.
     */
    public ThreadActivity mActivity;
    public ThreadViewModel mViewModel;

    /**
     * The subclass passes each view already located in the inflated root, in an order that differs
     * from the field order. _localFieldCount sizes the base class's table of observed fields, with
     * one entry per local observable id.
     */
    public ActivityThreadBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , com.google.android.material.button.MaterialButton actionButton
        , android.widget.TextView titleText
        , androidx.constraintlayout.widget.ConstraintLayout container
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinator
        , androidx.cardview.widget.CardView editorCardView
        , android.widget.LinearLayout editorContainer
        , jp.wasabeef.richeditor.RichEditor editorView
        , com.google.android.material.button.MaterialButton replyButton
        , android.view.View navigationViewHack
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        , androidx.core.widget.NestedScrollView scrollView
        , android.widget.ImageButton backButton
        , android.widget.RelativeLayout sendContainer
        , android.widget.ProgressBar progressBar
        , android.widget.TextView emptyText
        , SmilesLayoutBinding contentBinding
        , androidx.constraintlayout.widget.ConstraintLayout textInputContainer
        , android.widget.TextView title
        , androidx.appcompat.widget.Toolbar toolbar
        , com.gmail.lk.remie.beblogger.classes.ExtendedWebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.container = container;
        this.coordinator = coordinator;
        this.editorCardView = editorCardView;
        this.editorContainer = editorContainer;
        this.editorView = editorView;
        this.replyButton = replyButton;
        this.navigationViewHack = navigationViewHack;
        this.swipeRefresh = swipeRefresh;
        this.scrollView = scrollView;
        this.backButton = backButton;
        this.sendContainer = sendContainer;
        this.progressBar = progressBar;
        this.emptyText = emptyText;
        this.contentBinding = contentBinding;
        // the included binding keeps a reference to this one
        if (contentBinding != null) {
            setContainedBinding(contentBinding);
        }
        this.textInputContainer = textInputContainer;
        this.title = title;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    /**
     * Abstract so that the concrete binding can set its dirty bit and schedule a rebind whenever a
     * variable changes; passing null leaves the variable null.
     */
    public abstract void setUserState(@Nullable ArticleContract UserState);
    public abstract void setActivity(@Nullable ThreadActivity Activity);
    public abstract void setViewModel(@Nullable ThreadViewModel ViewModel);

}
