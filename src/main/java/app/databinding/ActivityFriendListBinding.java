/*
 * Abstract binding for a screen with an app bar, toolbar, tab layout and view pager. It only keeps
 * the four view references passed to its constructor as public final fields, which the concrete
 * subclass fills and callers read.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Layout with an app bar, tabs and a view pager.
 */
public abstract class ActivityFriendListBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final Toolbar toolbar;

    /**
     * The parameter order puts toolbar before viewPager, unlike the field order, so subclasses
     * must pass the views in exactly this sequence.
     */
    public ActivityFriendListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppBarLayout appBar, TabLayout tabLayout, Toolbar toolbar, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }
}
