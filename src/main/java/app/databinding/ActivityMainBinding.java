/*
 * Declares the main screen's binding. It holds final references to the drawer, app bar, toolbar,
 * spinner, tab layout, pager, navigation view and floating action button, plus the presenter and
 * view model variables. The constructor only stores the views it is given; the subclass decides
 * which mapped view goes into which parameter.
 */
package app.databinding;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.model.Refreshable;
import app.viewmodel.MainViewModel;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public abstract class ActivityMainBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final DrawerLayout drawerLayout;
    public final CoordinatorLayout coordinator;
    public final FloatingActionButton fab;
    public final NavigationView nvView;
    public final Spinner spinner;
    public final TabLayout tabLayout;
    public final TextView title;
    public final Toolbar toolbar;
    public final ViewPager2 viewPager;

    /**
     * Read by the subclass when the floating action button is clicked; while it is null, the click
     * does nothing.
     */
    public Refreshable mPresenter;
    public MainViewModel mMainViewModel;

    public ActivityMainBinding(Object bindingComponent, View root, int localFieldCount,
                                   AppBarLayout appBar, DrawerLayout drawerLayout,
                                    CoordinatorLayout coordinator, FloatingActionButton fab,
                                    NavigationView nvView, Spinner spinner,
                                    TabLayout tabLayout, TextView title,
                                    Toolbar toolbar, ViewPager2 viewPager) {
        // localFieldCount is the number of observable slots the subclass registers; the main
        // screen's subclass passes 0.
        super(bindingComponent, root, localFieldCount);

        this.appBar = appBar;
        this.drawerLayout = drawerLayout;
        this.coordinator = coordinator;
        this.fab = fab;
        this.nvView = nvView;
        this.spinner = spinner;
        this.tabLayout = tabLayout;
        this.title = title;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    /**
     * Implementations store the presenter and request a rebind. The value is used only when a
     * click happens.
     */
    public abstract void setPresenter(@Nullable Refreshable presenter);

}
