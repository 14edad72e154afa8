package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.model.MailItem;
import app.model.MailListAdapter;

import com.gmail.lk.remie.beblogger.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding for one mail list row. The item, its position and the selection listener are set through
 * the abstract setters.
 */
public abstract class MailItemBinding extends ViewDataBinding {

    public final CircleImageView avatar;
    public final RelativeLayout avatarContainer;
    public final RelativeLayout contentLayout;
    public final TextView countView;
    public final TextView detailsView;
    public final View divider;
    public final TextView nameView;
    public final TextView timeView;

    public MailItem mItem;

    public int mPosition;

    public MailListAdapter.MailListener mSelection;

    public MailItemBinding(Object bindingComponent, View root, int localFieldCount
    , TextView nameView, TextView timeView, RelativeLayout avatarContainer
    , CircleImageView avatar, RelativeLayout contentLayout, TextView countView, View divider
    , TextView detailsView) {
        super(bindingComponent, root, localFieldCount);
        this.nameView = nameView;
        this.timeView = timeView;
        this.avatarContainer = avatarContainer;
        this.avatar = avatar;
        this.contentLayout = contentLayout;
        this.countView = countView;
        this.divider = divider;
        this.detailsView = detailsView;
    }

    /**
     * Inflates R.layout.mail_item with the default binding component. The cast holds only if that
     * layout is a data binding layout.
     */
    public static MailItemBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent ) {
        return (MailItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mail_item, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setItem(MailItem item);

    public abstract void setPosition(int position);

    public abstract void setSelection(MailListAdapter.MailListener selection);
}
