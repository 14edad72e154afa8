/*
 * Binds one friend row to a Contact and to the hosting FriendListActivity. setFriend and
 * setActivity store their values, set dirty bits and request a rebind. executeBindings copies the
 * contact's display name, birthday and user name into three text views and launches an avatar load
 * in the contact's scope on the main dispatcher. It attaches the click listener on a full pass. A
 * click on the card starts UserActivity for that contact's user name through the activity, with
 * request code 201.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.generated.callback.BindingClickListener;
import app.model.AvatarLoadTask;
import app.model.Contact;

import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.ui.FriendListActivity;
import com.gmail.lk.remie.beblogger.ui.UserActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendItemBindingImpl extends FriendItemBinding implements BindingClickListener.ClickHandler {

    public static final SparseIntArray sViewsWithIds;

    public final ConstraintLayout rootLayout;
    public final View.OnClickListener clickListener;

    /**
     * Bits: 0x1 friend, 0x2 activity, 0x4 full rebind. Starting at -1 marks all bits dirty before
     * the first pass.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // The item and header layouts have ids but no bound expressions, so they fill slots 7 and
        // 8 by id.
        sViewsWithIds.put(R.id.item, 7);
        sViewsWithIds.put(R.id.header, 8);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so field change notices never cause a rebind.
        return false;
    }

    public FriendItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots and no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private FriendItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields. The row views come from slots 1 to 8 and the root layout from slot 0.
        super(bindingComponent, root, 0
                , (TextView) bindings[5]
                , (CardView) bindings[1]
                , (TextView) bindings[4]
                , (RelativeLayout) bindings[8]
                , (CircleImageView) bindings[3]
                , (RelativeLayout) bindings[7]
                , (TextView) bindings[2]
                , (AppCompatTextView) bindings[6]
        );
        this.rowName.setTag(null);
        this.card.setTag(null);
        this.subtitle.setTag(null);
        this.rowAvatar.setTag(null);
        this.status.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.label.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // One listener object for the binding's whole life routes clicks on source id 1 back to
        // onClick.
        clickListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Contact friendItem = mFriendItem;
        String friendItemBirthday = null;
        String friendItemUserName = null;
        String friendItemDisplayName = null;

        // 0x5 means the friend or a full rebind is pending. setActivity alone (0x2) skips this
        // block, because the activity is read only at click time.
        if ((dirtyFlags & 0x5L) != 0) {
            if (friendItem != null) {
                // A null contact leaves all three strings null, so the text views are set to null.
                friendItemBirthday = friendItem.getBirthday();
                friendItemUserName = friendItem.getUserName();
                friendItemDisplayName = friendItem.getDisplayName();
            }
        }


        if ((dirtyFlags & 0x5L) != 0) {
            // The name view is given the contact's text, and the subtitle view is given the
            // contact's birthday.
            TextViewBindingAdapter.setText(rowName, friendItemDisplayName);
            TextViewBindingAdapter.setText(subtitle, friendItemBirthday);
            // load the avatar in a coroutine of the item's scope; without a contact there is none
            if (friendItem != null) kotlinx.coroutines.BuildersKt.launch(friendItem.getScope(), kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new AvatarLoadTask(friendItem, rowAvatar, null));
            TextViewBindingAdapter.setText(status, friendItemUserName);
        }


        // The listener is attached only on a full rebind. It reads the current variables when
        // clicked, so later friend or activity changes need no re-attach.
        if ((dirtyFlags & 0x4L) != 0) {
            this.card.setOnClickListener(clickListener);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replacing the bits with 0x4 satisfies both the 0x5 text mask and the 0x4 listener
            // mask.
            mDirtyFlags = 0x4;
        }
        requestRebind();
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
    public void setFriend(Contact friend) {
        this.mFriendItem = friend;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // 17 is the friend variable id and 7 the activity id, matching setVariable.
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void setActivity(FriendListActivity activity) {
        this.mActivity = activity;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Variables are read when the click happens, so the latest friend and activity are used.
        Contact friendItem = mFriendItem;
        ComponentActivity activity = mActivity;

        // Without an activity set, the click does nothing.
        if (activity != null) {
            // open the friend's journal
            Intent intent = new Intent(activity, UserActivity.class);
            // The user name travels under the extra key "journal".
            intent.putExtra("journal", friendItem.getUserName());
            activity.startActivityForResult(intent, 201);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (17 == variableId) {
            setFriend((Contact) variable);
        }
        else if (7 == variableId) {
            setActivity((FriendListActivity) variable);
        }
        else {
            // Unknown ids change nothing and return false.
            variableSet = false;
        }
        return variableSet;
    }
}
