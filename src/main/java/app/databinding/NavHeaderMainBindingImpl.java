/*
 * Keeps the navigation header's name, email, avatar and login and logout buttons in step with the
 * login result LiveData of a MainViewModel, and sends the two button clicks to a MainActivity.
 * Setters and LiveData changes only mark bits in mDirtyFlags and request a rebind; executeBindings
 * later reads and clears those bits and pushes the values into the views. A LiveData change
 * reaches the views by way of updateLiveDataRegistration, onFieldChange and
 * onChangeNavModelAccount. The activity is read only when a click arrives, so changing it needs no
 * view update.
 */
package app.databinding;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.LiveData;

import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.ui.MainActivity;

import app.ui.listeners.MainJournalClickListener;
import app.ui.listeners.NoOpClickListener;
import app.config.AppHelper;
import app.model.EntryItem;
import app.model.JournalChangedEvent;

/**
 * Binds the navigation header to a MainViewModel and a MainActivity; click callbacks come back
 * through onClick with ids 1 and 2.
 */
public class NavHeaderMainBindingImpl extends app.databinding.NavHeaderMainBinding implements app.generated.callback.BindingClickListener.ClickHandler {

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    public final com.google.android.material.button.MaterialButton mboundView4;
    @NonNull
    public final android.widget.ImageView mboundView5;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback4;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;

    public NavHeaderMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 6 views of the layout into an array indexed 0 to 5, which the
        // private constructor casts to their types: 3 is the name text, 1 the avatar and 2 the
        // email text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private NavHeaderMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields; the login result LiveData is the only one,
        // registered as local field 0 in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rowName.setTag(null);
        this.rowAvatar.setTag(null);
        this.emailText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (com.google.android.material.button.MaterialButton) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new app.generated.callback.BindingClickListener(this, 2);
        // Source id 1 is login, wired to mboundView4, and 2 is logout, wired to mboundView5; they
        // must match the branches in onClick.
        mCallback3 = new app.generated.callback.BindingClickListener(this, 1);
        // invalidateAll sets bit 0x8, so the first binding pass both fills the views and attaches
        // the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces every pending bit, including the initial -1; 0x8 alone
                // is enough because executeBindings counts it in its 0xb mask.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 46 is the id of the nav model variable, 6 the id of the main activity variable
        if (46 == variableId) {
            setNavModel((app.viewmodel.MainViewModel) variable);
        }
        else if (6 == variableId) {
            setMainActivity((MainActivity) variable);
        }
        else {
            variableSet = false;
        }
            // False for any other id tells the caller the variable is not part of this layout.
            return variableSet;
    }

    @Override
    public void setNavModel(@Nullable app.viewmodel.MainViewModel NavModel) {
        this.mNavModel = NavModel;
        synchronized(this) {
            // Bit 0x2 falls in the 0xb mask, so the next pass re-reads the account from the new
            // model; requestRebind schedules that pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    @Override
    public void setMainActivity(@Nullable MainActivity MainActivity) {
        this.mMainActivity = MainActivity;
        synchronized(this) {
            // Bit 0x4 lies outside both masks that executeBindings checks, so a new activity
            // changes no view; the click handlers read mMainActivity when a click arrives.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Any other local field id returns false and causes no rebind.
                return onChangeNavModelAccount(object, fieldId);
        }
        return false;
    }
    private boolean onChangeNavModelAccount(Object NavModelAccount, int fieldId) {
        // Only a BR._all change marks bit 0x1; returning true signals that a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under one lock means a setter that runs during the view update marks
        // bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.MainViewModel navModel = mNavModel;
        JournalChangedEvent navModelAccountValue = null;
        java.lang.String navModelAccountUserName = null;
        java.lang.String navModelAccountFullName = null;
        boolean navModelAccountNotNull = false;
        int textVisibility = 0;
        int loginVisibility = 0;
        int logoutVisibility = 0;

        // Mask 0xb covers account 0x1, navModel 0x2 and invalidate all 0x8; after setNavModel
        // alone the flags are 0x2, and 0x2 & 0xb is nonzero, so the block runs.
        if ((dirtyFlags & 0xbL) != 0) {
            LiveData<JournalChangedEvent> navModelAccount = null;
            if (navModel != null) {
                navModelAccount = navModel.getLoginResult();
            }
            // Re-registering points local field 0 at the current model's LiveData, so a replaced
            // model stops driving the header; with a null model no LiveData is observed.
            updateLiveDataRegistration(0, navModelAccount);
            if (navModelAccount != null) {
                navModelAccountValue = navModelAccount.getValue();
            }
            boolean navModelAccountNull = navModelAccountValue == null;
            navModelAccountNotNull = navModelAccountValue != null;
            if ((dirtyFlags & 0xbL) != 0) {
                // These bits go only into the local copy; of them, only 0x80 is read again, to
                // decide whether to fetch the user picture.
                if (navModelAccountNull) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if (navModelAccountNotNull) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }
            if (navModelAccountValue != null) {
                navModelAccountUserName = navModelAccountValue.getUserName();
                navModelAccountFullName = navModelAccountValue.getFullName();
            }
            // With a null account the name and email are GONE, login is VISIBLE and logout GONE;
            // with an account all three flip.
            textVisibility = navModelAccountNull ? View.GONE : View.VISIBLE;
            loginVisibility = navModelAccountNull ? View.VISIBLE : View.GONE;
            logoutVisibility = navModelAccountNotNull ? View.VISIBLE : View.GONE;
        }

        // 0x80 is set only for a non-null account, so the picture path is never read from a
        // missing value.
        java.lang.String navModelAccountImagePath = ((dirtyFlags & 0x80L) != 0 && navModelAccountValue != null) ? navModelAccountValue.getUserPic() : null;
        if ((dirtyFlags & 0xbL) != 0) {
            // without an account the avatar gets an empty path
            if (!navModelAccountNotNull) {
                navModelAccountImagePath = "";
            }
        }
        else {
            // With none of the 0xb bits set, no view below is touched, so this null path is never
            // used.
            navModelAccountImagePath = null;
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.rowName, navModelAccountFullName);
            this.rowName.setVisibility(textVisibility);
            EntryItem.Companion.loadUserImage(this.rowAvatar, navModelAccountImagePath);
            TextViewBindingAdapter.setText(this.emailText, navModelAccountUserName);
            this.emailText.setVisibility(textVisibility);
            this.mboundView4.setVisibility(loginVisibility);
            this.mboundView5.setVisibility(logoutVisibility);
        }
        // Listeners are attached only on an invalidate-all pass, which the constructor guarantees
        // for the first bind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView4.setOnClickListener(mCallback3);
            this.mboundView5.setOnClickListener(mCallback4);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        if (sourceId == 1) {
            MainActivity mainActivity = mMainActivity;
            // With no activity set, the login click does nothing.
            if (mainActivity != null) {
                mainActivity.startLogin();
            }
        }
        else if (sourceId == 2) {
            MainActivity mainActivity = mMainActivity;
            if (mainActivity != null) {
                // Logging happens only when the app helper reports debugging enabled.
                if (AppHelper.INSTANCE.getDebugEnabled()) {
                    Log.v("MainActivity", "onLogOutClick");
                }
                // asks the user to confirm logging out
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setMessage(mainActivity.getString(R.string.log_out_question));
                // Confirming runs a MainJournalClickListener built from the activity; cancelling
                // uses the shared NoOpClickListener.
                builder.setPositiveButton(mainActivity.getString(R.string.yes), new MainJournalClickListener(mainActivity));
                builder.setNegativeButton(mainActivity.getString(R.string.cancel), NoOpClickListener.INSTANCE);
                builder.show();
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): navModel.account
        flag 1 (0x2L): navModel
        flag 2 (0x4L): mainActivity
        flag 3 (0x8L): invalidate all
        flag 4 (0x10L): navModel.account.getValue() != null
        flag 5 (0x20L): navModel.account.getValue() == null
        flag 6 (0x40L): navModel.account.getValue() == null
        flag 7 (0x80L): navModel.account.getValue() != null
        flag 8 (0x100L): navModel.account.getValue() == null
        flag 9 (0x200L): navModel.account.getValue() != null
        flag 10 (0x400L): navModel.account.getValue() != null
        flag 11 (0x800L): navModel.account.getValue() == null
    flag mapping end*/
}
