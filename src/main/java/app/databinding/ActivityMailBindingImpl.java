/*
 * Binds the mail screen's layout to a MailViewModel and a MailActivity. The view model's isEnabled
 * LiveData picks whether the content layout or the radio group is shown, and clicks on the close
 * button come back into onClick. Setters and LiveData changes set bits in mDirtyFlags and request
 * a rebind; executeBindings takes a snapshot of those bits and updates only the views they cover.
 * The invalidateAll call in the constructor makes the first pass set both visibilities and attach
 * the click listener.
 */
package app.databinding;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;
import androidx.databinding.DataBindingComponent;

import app.config.AppHelper;
import app.generated.callback.BindingClickListener;
import app.model.state.StateReceiver;
import app.viewmodel.MailViewModel;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.ui.MailActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ActivityMailBindingImpl extends ActivityMailBinding implements BindingClickListener.ClickHandler {

    /**
     * Maps view ids to their slots in the array that mapBindings returns. Slots 0 to 3 (root,
     * content layout, close button, radio group) are found by tag instead.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.radio_month, 6);
        sViewsWithIds.put(R.id.radio_year, 7);
        sViewsWithIds.put(R.id.radio_all, 8);
        sViewsWithIds.put(R.id.tab_layout, 9);
        sViewsWithIds.put(R.id.view_pager, 10);
    }

    /**
     * Bits: 0x1 means isEnabled changed, 0x2 the activity was set, 0x4 the view model was set, and
     * 0x8 a full invalidation. The field starts as all ones until invalidateAll in the constructor
     * sets it to 0x8.
     */
    public long mDirtyFlags = -1;
    public final android.widget.RelativeLayout mRootLayout;
    public final android.widget.LinearLayout mContentLayout;
    public final android.widget.ImageButton mCloseButton;
    public final View.OnClickListener mClickListener;

    public ActivityMailBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private ActivityMailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0, the isEnabled LiveData, as used by updateLiveDataRegistration
        // and onFieldChange.
        super(bindingComponent, root, 1,
                (AppBarLayout) bindings[4], (RadioButton) bindings[8], (RadioGroup) bindings[3],
                (RadioButton) bindings[6], (RadioButton) bindings[7], (TabLayout) bindings[9],
                (Toolbar) bindings[5], (ViewPager) bindings[10]);

        mRootLayout = (RelativeLayout) bindings[0];
        mRootLayout.setTag(null);

        mContentLayout = (LinearLayout) bindings[1];
        mContentLayout.setTag(null);

        mCloseButton = (ImageButton) bindings[2];
        mCloseButton.setTag(null);

        radioGroup.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        mClickListener = new BindingClickListener(this, 1);

        // Must come last, because the rebind it requests touches mContentLayout, radioGroup and
        // mCloseButton, which are assigned above.
        invalidateAll();
    }

    @Override
    public final void onClick(int sourceId, @Nullable View view) {
        // The activity is read at click time, so a click before setActivity, or after
        // setActivity(null), does nothing.
        MailActivity activity = this.mActivity;
        if (activity != null) {
            // Passes the "R" state on to every page of the activity's pager
            String newState = "R";
            if (AppHelper.INSTANCE.getDebugEnabled()) {
                Log.v("MailActivity", "onSelectAccept");
            }
            if (newState.equals("R")) {
                // Reads the page count once, then asks the adapter for the item at each position;
                // only items that implement StateReceiver get the state.
                int count = activity.getPagerAdapter().getCount();
                for (int n = 0; n < count; n++) {
                    Object fragment = activity.getPagerAdapter().instantiateItem(activity.binding.viewPager, n);
                    String message = "onSelectAccept fragment: " + fragment;
                    if (AppHelper.INSTANCE.getDebugEnabled()) {
                        Log.v("MailActivity", message);
                    }
                    if (fragment instanceof StateReceiver) {
                        ((StateReceiver) fragment).onStateChanged(newState);
                    }
                }
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags under the lock, so a change that arrives during this
            // pass sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        MailViewModel viewModel = this.mViewModel;
        int viewModelIsEnabledViewVISIBLEViewGONE = 0;
        int viewModelIsEnabledViewGONEViewVISIBLE = 0;

        // 0xd joins 0x1, 0x4 and 0x8. A change to only the activity (0x2) skips both this block
        // and the listener block.
        if ((dirtyFlags & 0xdL) != 0) {
            LiveData<Boolean> viewModelIsEnabled = null;
            if (viewModel != null) {
                viewModelIsEnabled = viewModel.isEnabled;
            }
            // Registers the LiveData as field 0 so its changes reach onFieldChange(); passing null drops the
            // old registration when the view model goes away.
            updateLiveDataRegistration(0, viewModelIsEnabled);

            // safeUnbox maps null to false, so a missing view model, LiveData or value counts as
            // disabled.
            boolean viewModelIsEnabledBoolean = safeUnbox(viewModelIsEnabled != null ? viewModelIsEnabled.getValue() : null);
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModelIsEnabledBoolean) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
            }
            // The two visibilities are always opposite: true gives content VISIBLE and radio group
            // GONE, and false gives the reverse.
            viewModelIsEnabledViewVISIBLEViewGONE = viewModelIsEnabledBoolean ? View.VISIBLE : View.GONE;
            viewModelIsEnabledViewGONEViewVISIBLE = viewModelIsEnabledBoolean ? View.GONE : View.VISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            this.mContentLayout.setVisibility(viewModelIsEnabledViewVISIBLEViewGONE);
            this.radioGroup.setVisibility(viewModelIsEnabledViewGONEViewVISIBLE);
        }
        // Only a full invalidation sets 0x8, so the listener is attached after construction or
        // invalidateAll, not on each change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mCloseButton.setOnClickListener(mClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than adding to them; 0x8 alone is enough because it is
            // also inside the 0xd mask.
            mDirtyFlags = 0x8L;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Only slot 0 is registered, so any other slot returns false and causes no rebind.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModelIsEnabledLivedata(((LiveData) observable), fieldId);
    }

    private boolean onChangeViewModelIsEnabledLivedata(LiveData viewModelIsEnabledLivedata, int fieldId) {
        // LiveData changes arrive with BR._all; bit 0x1 makes the next pass reread the value.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setActivity(@Nullable MailActivity activity) {
        this.mActivity = activity;
        synchronized(this) {
            // Bit 0x2 is in no mask used by executeBindings(), so setting the activity changes no view; the
            // click reads the field at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable MailViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x4 is in the 0xd mask, so a new view model re-registers isEnabled and recomputes
            // both visibilities.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 7 and 46 match the ids the setters notify. Any other id returns false, and a value
        // of the wrong type fails in the cast.
        if (7 == variableId) {
            setActivity((MailActivity) variable);
        }
        else if (46 == variableId) {
            setViewModel((MailViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
