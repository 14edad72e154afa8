/*
 * Declares the views and two bindable variables of a data binding for a screen built from a
 * collapsing app bar, tabs with a view pager, a floating action button and round profile images. A
 * concrete subclass supplies the views through the constructor and implements the setters. The
 * setters hold a presenter, typed as Refreshable, and a UserViewModel for the layout's
 * expressions.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.model.Refreshable;
import app.viewmodel.UserViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ActivityUserBinding extends ViewDataBinding {

    @Bindable
    public Refreshable mPresenter;
    @Bindable
    public UserViewModel mViewModel;

    @NonNull
    public final RelativeLayout bgHolder;
    @NonNull
    public final CollapsingToolbarLayout collapsing;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final ImageView image;
    @NonNull
    public final CoordinatorLayout mainContent;
    @NonNull
    public final AppBarLayout mainAppbar;
    @NonNull
    public final CircleImageView profileImage;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final CircleImageView toolbarProfileImage;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    /**
     * Views arrive already located in the inflated root and are stored unchanged. _localFieldCount
     * sizes the base class's table of observed fields.
     */
    public ActivityUserBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout bgHolder
        , CollapsingToolbarLayout collapsing
        , FloatingActionButton fab
        , ImageView image
        , CoordinatorLayout mainContent
        , AppBarLayout mainAppbar
        , CircleImageView profileImage
        , TabLayout tabs
        , androidx.appcompat.widget.Toolbar toolbar
        , CircleImageView toolbarProfileImage
        , androidx.viewpager.widget.ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bgHolder = bgHolder;
        this.collapsing = collapsing;
        this.fab = fab;
        this.image = image;
        this.mainContent = mainContent;
        this.mainAppbar = mainAppbar;
        this.profileImage = profileImage;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.toolbarProfileImage = toolbarProfileImage;
        this.viewPager = viewPager;
    }

    /**
     * Implementations store the value and schedule a rebind; passing null leaves the variable
     * null.
     */
    public abstract void setPresenter(@Nullable Refreshable presenter);

    public abstract void setViewModel(@Nullable UserViewModel viewModel);
}
