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

/**
 * Common base for the drawer main screen bindings: holds the views located by the subclass and the
 * presenter and view model variables.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {

    public final AppBarLayout mAppBar;
    public final DrawerLayout mDrawerLayout;
    public final CoordinatorLayout mCoordinator;
    public final FloatingActionButton mFab;
    public final NavigationView mNavigationView;
    public final Spinner mSpinner;
    public final TabLayout mTabLayout;
    public final TextView mTitle;
    public final Toolbar mToolbar;
    public final ViewPager2 mViewPager;

    /**
     * Set through setPresenter; subclasses read it when the fab is clicked.
     */
    public Refreshable mPresenter;
    public MainViewModel mMainViewModel;

    public ActivityMainBinding(Object bindingComponent, View root, int localFieldCount,
                                   AppBarLayout appBar, DrawerLayout drawerLayout,
                                    CoordinatorLayout coordinator, FloatingActionButton fab,
                                    NavigationView navigationView, Spinner spinner,
                                    TabLayout tabLayout, TextView title,
                                    Toolbar toolbar, ViewPager2 pager) {
        // localFieldCount is how many observables a subclass may register; the drawer binding uses
        // 0.
        super(bindingComponent, root, localFieldCount);

        this.mAppBar = appBar;
        this.mDrawerLayout = drawerLayout;
        this.mCoordinator = coordinator;
        this.mFab = fab;
        this.mNavigationView = navigationView;
        this.mSpinner = spinner;
        this.mTabLayout = tabLayout;
        this.mTitle = title;
        this.mToolbar = toolbar;
        this.mViewPager = pager;
    }

    /**
     * Implementations store the presenter and schedule a rebind.
     */
    public abstract void setPresenter(@Nullable Refreshable presenter);

}
