/*
 * Declares the mail message screen binding. Its fixed views are three text rows (rowName, rowTime,
 * rowAction), a divider, the main constraint layout, a view named navigationViewHack, a nested
 * scroll view and an extended web view. It also holds the activity and the mail view model, which
 * subclasses receive through the two abstract setters.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.gmail.lk.remie.beblogger.classes.ExtendedWebView;
import com.gmail.lk.remie.beblogger.ui.MailActivity;

import app.viewmodel.MailViewModel;

public abstract class FragmentMailMessageBinding extends ViewDataBinding {

    public final TextView rowAction;
    public final View divider;
    public final ConstraintLayout main;
    public final View navigationViewHack;
    public final NestedScrollView scrollView;
    public final TextView rowTime;
    public final TextView rowName;
    public final ExtendedWebView webView;

    public MailActivity mActivity;

    public MailViewModel mViewModel;

    /**
     * The argument order differs from the field order: rowName comes first and rowAction last, so
     * callers must follow this signature rather than the field list.
     */
    public FragmentMailMessageBinding(Object obj, View view, int localFieldCount, TextView rowName, View divider, ConstraintLayout main, View navigationViewHack, NestedScrollView scrollView, TextView rowTime, ExtendedWebView webView, TextView rowAction) {
        super(obj, view, localFieldCount);
        this.rowAction = rowAction;
        this.rowName = rowName;
        this.divider = divider;
        this.main = main;
        this.navigationViewHack = navigationViewHack;
        this.scrollView = scrollView;
        this.rowTime = rowTime;
        this.webView = webView;
    }

    public abstract void setActivity(MailActivity mailActivity);

    public abstract void setViewModel(MailViewModel mailViewModel);
}
