/*
 * Wraps the mail_item list row layout for Android data binding: it keeps references to the row's
 * views and declares the item, position and selection-listener variables. Concrete subclasses
 * supply the setters, and instances come from the static inflate method.
 */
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

public abstract class MailItemBinding extends ViewDataBinding {

    public final CircleImageView avatar;
    public final RelativeLayout header;
    public final RelativeLayout contentLayout;
    public final TextView rowSubject;
    public final TextView detailsView;
    public final View divider;
    public final TextView rowName;
    public final TextView rowTime;

    /**
     * Bound variables for the row. They are public, and each one matches an abstract setter
     * declared at the end of the class.
     */
    public MailItem mItem;

    public int mPosition;

    public MailListAdapter.MailListener mSelection;

    /**
     * Receives the already-found views from the caller, and hands localFieldCount and the root
     * view to ViewDataBinding. The parameter order differs from the field order.
     */
    public MailItemBinding(Object bindingComponent, View root, int localFieldCount
    , TextView rowName, TextView rowTime, RelativeLayout header
    , CircleImageView avatar, RelativeLayout contentLayout, TextView rowSubject, View divider
    , TextView detailsView) {
        super(bindingComponent, root, localFieldCount);
        this.rowName = rowName;
        this.rowTime = rowTime;
        this.header = header;
        this.avatar = avatar;
        this.contentLayout = contentLayout;
        this.rowSubject = rowSubject;
        this.divider = divider;
        this.detailsView = detailsView;
    }

    public static MailItemBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent ) {
        // Inflates R.layout.mail_item with DataBindingUtil's default binding component. The cast
        // holds only if the binding made for that layout extends this class. With attachToParent
        // true, the root is added to container.
        return (MailItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mail_item, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setItem(MailItem item);

    public abstract void setPosition(int position);

    public abstract void setSelection(MailListAdapter.MailListener selection);
}
