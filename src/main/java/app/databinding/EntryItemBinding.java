package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.gmail.lk.remie.beblogger.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.model.EntryActionListener;
import app.model.EntryItem;

/**
 * DataBinding for the layout of a single list entry.
 */
public abstract class EntryItemBinding extends ViewDataBinding {
    /**
     * The view fields are assigned once in the constructor from the bindings array that the
     * subclass maps out of the inflated layout.
     */
    public final CardView cardView;
    public final AppCompatTextView titleText2;
    public final ImageView likeIcon;
    public final ImageView badge;
    public final ImageView shareIcon;
    public final ImageView commentIcon;
    public final TextView countText;
    public final RelativeLayout actionRow;
    public final TextView timeText;
    public final TextView dateText;
    public final TextView nameText;
    public final Toolbar toolbar;
    public final RelativeLayout headerRow;
    public final RelativeLayout footerRow;
    public final CircleImageView avatar;

    /**
     * Current bound item, swapped through setEntry. Null is allowed, and every derived value then
     * falls back to null, false or a default visibility.
     */
    public EntryItem entry;
    /**
     * Receiver for click callbacks. While it is null, clicks are ignored.
     */
    public EntryActionListener actions;

    /**
     * The argument order must match the casts in the subclasses' private constructors. Each
     * argument is stored in the field the body assigns it to, not always the field its name
     * suggests.
     */
    public EntryItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView text, Toolbar toolbar, CardView cardView, AppCompatTextView title
            , TextView time, TextView name, ImageView like, ImageView image, ImageView comment
            , RelativeLayout header, CircleImageView avatar, ImageView badge
            , RelativeLayout root, TextView count, RelativeLayout footer) {

        super(_bindingComponent, _root, _localFieldCount);
        this.timeText = text;
        this.toolbar = toolbar;
        this.cardView = cardView;
        this.titleText2 = title;
        // nameText takes the argument named time, and dateText takes the one named name. Keep the
        // subclass cast order in step with these assignments.
        this.nameText = time;
        this.dateText = name;
        this.likeIcon = like;
        this.shareIcon = image;
        this.commentIcon = comment;
        this.headerRow = header;
        this.avatar = avatar;
        this.badge = badge;
        this.actionRow = root;
        this.countText = count;
        this.footerRow = footer;
    }

    public abstract void setEntry(EntryItem item);
    public abstract void setActions(EntryActionListener listener);

    /**
     * The cast holds only if the binding component maps R.layout.entry_item to an EntryItemBinding
     * subclass.
     */
    public static EntryItemBinding inflate(LayoutInflater inflater
            , ViewGroup parent, boolean attachToParent) {
        return (EntryItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.entry_item, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
}
