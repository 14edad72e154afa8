/*
 * Connects the layout's login button to MainActivity.startLogin. The click listener is installed
 * once, on the first binding pass after invalidateAll. It reads the activity field only when a
 * click happens, so setActivity never needs to re-attach it. No observable fields are watched, so
 * onFieldChange always returns false.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.ui.MainActivity;
import com.google.android.material.button.MaterialButton;

import app.generated.callback.BindingClickListener;

public class FragmentNoTabsBindingImpl extends FragmentNoTabsBinding implements BindingClickListener.ClickHandler {

    /**
     * The message text views have ids but no expressions, so they are mapped by id into slots 2
     * and 3.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message_tv1, 2);
        sViewsWithIds.put(R.id.message_tv2, 3);
    }

    /**
     * Starts at -1; the constructor's invalidateAll replaces it with 0x4.
     */
    public long mDirtyFlags = -1;
    public final View.OnClickListener mCallback;

    public FragmentNoTabsBindingImpl(DataBindingComponent bindingComponent
            , View root) {
        // There are four slots and no includes: 0 is the container, 1 the login button, and 2 and
        // 3 the message views.
        this(bindingComponent
                , root
                , ViewDataBinding.mapBindings(bindingComponent
                        , root
                        , 4
                        , null
                        , sViewsWithIds));
    }

    private FragmentNoTabsBindingImpl(DataBindingComponent bindingComponent
            , View root
            , Object[] bindings) {
        // 0 local fields, because nothing observable is tracked.
        super(bindingComponent
                , root
                , 0
                , (MaterialButton) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[2]
                , (TextView) bindings[3]);

        noTabsLogin.setTag(null);
        containerLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Created after super so it can capture this; it wraps this handler with id 1 as the
        // button's listener.
        mCallback = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only the 0x4 bit from invalidateAll attaches the listener. setActivity's 0x1 bit does
        // not, since onClick reads the current activity itself.
        if ((dirtyFlags & 0x4L) != 0) {
            this.noTabsLogin.setOnClickListener(mCallback);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public void setActivity(MainActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // Sets 0x1 and requests a rebind, although executeBindings acts only on 0x4.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }


    @Override
    public final void onClick(int id, View v) {
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity
        MainActivity activity = this.activity;



        // The activity is read at click time; if it is null, the click is ignored.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {



            activity.startLogin();
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 7 is the one that setActivity announces; other ids return false.
        if (7 == variableId) {
            setActivity((MainActivity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
