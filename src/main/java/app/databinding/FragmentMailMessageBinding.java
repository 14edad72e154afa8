package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.gmail.lk.remie.beblogger.classes.ExtendedWebView;
import com.gmail.lk.remie.beblogger.ui.MailActivity;

import app.viewmodel.MailViewModel;

/**
 * Base mail-screen binding holding the views of the mail layout plus the activity and view model
 * variables that subclasses bind.
 */
public abstract class FragmentMailMessageBinding extends ViewDataBinding {

    public final TextView actionText;
    public final View divider;
    public final ConstraintLayout mainLayout;
    public final View navigationHack;
    public final NestedScrollView scrollView;
    public final TextView subtitleText;
    public final TextView titleText;
    public final ExtendedWebView webView;

    public MailActivity mActivity;

    public MailViewModel mViewModel;

    /**
     * The view arguments are in a different order than the fields; subclasses must pass them in
     * this parameter order.
     */
    public FragmentMailMessageBinding(Object obj, View view, int localFieldCount, TextView titleText, View divider, ConstraintLayout mainLayout, View navigationHack, NestedScrollView scrollView, TextView subtitleText, ExtendedWebView webView, TextView actionText) {
        super(obj, view, localFieldCount);
        this.actionText = actionText;
        this.titleText = titleText;
        this.divider = divider;
        this.mainLayout = mainLayout;
        this.navigationHack = navigationHack;
        this.scrollView = scrollView;
        this.subtitleText = subtitleText;
        this.webView = webView;
    }

    public abstract void setActivity(MailActivity mailActivity);

    public abstract void setViewModel(MailViewModel mailViewModel);
}
