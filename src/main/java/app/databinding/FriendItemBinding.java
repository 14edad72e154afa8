/*
 * Ties the friend_item layout to a Contact and a FriendListActivity through Android data binding.
 * Inflation goes through ViewDataBinding, which builds a concrete subclass. That subclass passes
 * in the layout's views, which are kept as final fields. It also implements the two abstract
 * setters that supply the bound data.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import app.model.Contact;

import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.ui.FriendListActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FriendItemBinding extends ViewDataBinding {

    public final TextView rowName;
    public final TextView status;
    public final androidx.cardview.widget.CardView card;
    public final TextView subtitle;
    public final de.hdodenhof.circleimageview.CircleImageView rowAvatar;
    public final android.widget.RelativeLayout item;
    public final android.widget.RelativeLayout header;
    public final androidx.appcompat.widget.AppCompatTextView label;

    public Contact mFriendItem;
    public FriendListActivity mActivity;

    /**
     * Builds the binding by inflating R.layout.friend_item with the default binding component;
     * when attachToRoot is true the inflated view is added to root, so root must then be non-null.
     */
    public static FriendItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (FriendItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.friend_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view arguments come in a different order from the field declarations, so callers must
     * follow this parameter order, not the field order.
     */
    public FriendItemBinding(Object bindingComponent, View root, int localFieldCount,
                             TextView rowName, CardView card, TextView subtitle,
                             RelativeLayout header, CircleImageView rowAvatar,
                             RelativeLayout item, TextView status,
                             AppCompatTextView label) {
        super(bindingComponent, root, localFieldCount);

        this.rowName = rowName;
        this.card = card;
        this.subtitle = subtitle;
        this.header = header;
        this.rowAvatar = rowAvatar;
        this.item = item;
        this.status = status;
        this.label = label;
    }

    /**
     * Implemented by the concrete binding; a null friend is allowed.
     */
    public abstract void setFriend(@Nullable Contact friend);

    public abstract void setActivity(@Nullable FriendListActivity activity);

}
