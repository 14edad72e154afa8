/*
 * Abstract binding for the mail screen: an app bar with toolbar, tabs and a view pager, plus a
 * radio group holding three choices labelled all, month and year. The views are final fields set
 * once by the constructor. Setters for a mail view model and the hosting activity are declared for
 * subclasses to implement.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gmail.lk.remie.beblogger.ui.MailActivity;

import app.viewmodel.MailViewModel;

public abstract class ActivityMailBinding extends ViewDataBinding {

    /**
     * Variable fields start null and are meant to be written through the abstract setters below.
     */
    public MailViewModel mViewModel;

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final RadioButton radioAll;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final RadioButton radioMonth;
    @NonNull
    public final RadioButton radioYear;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;
    public MailActivity mActivity;

    /**
     * The views must be passed in the listed order, which matches the field order, and each must
     * be non-null to honour the NonNull fields.
     */
    public ActivityMailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar, RadioButton radioAll, RadioGroup radioGroup, RadioButton radioMonth, RadioButton radioYear, com.google.android.material.tabs.TabLayout tabLayout, androidx.appcompat.widget.Toolbar toolbar, androidx.viewpager.widget.ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.radioAll = radioAll;
        this.radioGroup = radioGroup;
        this.radioMonth = radioMonth;
        this.radioYear = radioYear;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }
    /**
     * Implementations store the view model and schedule a rebind; null is allowed.
     */
    public abstract void setViewModel(@Nullable MailViewModel ViewModel);
    public abstract void setActivity(@Nullable MailActivity Activity);

}
