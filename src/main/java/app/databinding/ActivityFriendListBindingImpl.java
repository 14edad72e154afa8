/*
 * Concrete friend-list binding that finds the root and four id-tagged views once through
 * mapBindings and hands them to the abstract parent. It has no variables and no observable fields,
 * so its dirty-flag cycle only marks a rebind as pending, and executeBindings clears that mark
 * without touching any view.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;

import com.gmail.lk.remie.beblogger.R;

public class ActivityFriendListBindingImpl extends ActivityFriendListBinding {
    /**
     * Maps each view id to its slot in the array built by mapBindings; slot 0 is kept for the root
     * view, so the ids start at 1.
     */
    public static final SparseIntArray sViewsWithIds;

    public final RelativeLayout rootLayout;

    public long dirtyFlags;

    public ActivityFriendListBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Five bound views: the root at slot 0 plus the four ids in sViewsWithIds; no included layouts.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, null, sViewsWithIds));
    }

    /**
     * Slots match sViewsWithIds: 1 app bar, 2 toolbar, 3 tab layout, 4 view pager. The zero passed
     * to super means no observable fields are tracked.
     */
    private ActivityFriendListBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0,
                (com.google.android.material.appbar.AppBarLayout) bindings[1],
                (com.google.android.material.tabs.TabLayout) bindings[3],
                (androidx.appcompat.widget.Toolbar) bindings[2],
                (androidx.viewpager.widget.ViewPager) bindings[4]);

        // All bits are set until invalidateAll overwrites the value below.
        this.dirtyFlags = -1;
        this.rootLayout = (android.widget.RelativeLayout)bindings[0];
        // The root's layout tag is cleared once it has been mapped, and setRootTag then stores
        // this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tab_layout, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Any nonzero value makes hasPendingBindings report true; 0x4 is the only bit this
                // class sets.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound from code, so running the bindings only clears the pending state.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
