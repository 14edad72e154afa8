/*
 * Wires the main screen's floating action button to a Refreshable presenter. The constructor maps
 * the ten views, tags the root and calls invalidateAll, whose 0x4 bit makes the first
 * executeBindings attach the click listener. A click reads mPresenter at that moment and calls
 * refresh() on it, so setting or replacing the presenter needs no view update. No observable
 * fields are registered, so onFieldChange always reports no change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;
import androidx.databinding.DataBindingComponent;

import app.generated.callback.BindingClickListener;
import app.model.Refreshable;

import com.gmail.lk.remie.beblogger.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public class ActivityMainBindingImpl extends ActivityMainBinding implements BindingClickListener.ClickHandler {

    /**
     * View ids mapped to their slots in the bindings array. Slot 0 (the drawer layout, which is
     * the root) and slot 1 (the floating action button) are found by tag instead.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.coordinator, 2);
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.spinner, 6);
        sViewsWithIds.put(R.id.tab_layout, 7);
        sViewsWithIds.put(R.id.view_pager, 8);
        sViewsWithIds.put(R.id.nvView, 9);
    }

    /**
     * 0x1 marks the presenter as set and 0x4 a full invalidation; only 0x4 changes a view.
     */
    public long mDirtyFlags = -1;
    public final View.OnClickListener mClickListener;

    public ActivityMainBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is registered, which matches onFieldChange.
        super(bindingComponent, root, 0,
                (AppBarLayout) bindings[3],
                (DrawerLayout) bindings[0],
                (CoordinatorLayout) bindings[2],
                (FloatingActionButton) bindings[1],
                (NavigationView) bindings[9],
                (Spinner) bindings[6],
                (TabLayout) bindings[7],
                (TextView) bindings[5],
                (Toolbar) bindings[4],
                (ViewPager2) bindings[8]);

        drawerLayout.setTag(null);
        fab.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        mClickListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onClick(int sourceId, @Nullable View view) {
        // Copied into a local so that another thread calling setPresenter(null) cannot clear it
        // between the null check and the call.
        Refreshable presenter = mPresenter;
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only a full invalidation attaches the listener. The 0x1 bit from setPresenter alone
        // leaves the button untouched, because the presenter is read at click time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.fab.setOnClickListener(mClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all pending bits with the one bit that makes executeBindings attach the
            // click listener.
            mDirtyFlags = 0x4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    @Override
    public void setPresenter(@Nullable Refreshable presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Variable id 1 is both the property notified here and the id that setVariable routes to
        // this setter.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setPresenter((Refreshable) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
