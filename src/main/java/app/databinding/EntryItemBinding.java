/*
 * Declares the binding for one list entry's layout: public references to each of its views, plus
 * the entry and listener that a subclass binds to them. Subclasses pass the views in the fixed
 * constructor order and implement the two setters. Callers get an instance through inflate, which
 * inflates the entry_item layout with the default binding component.
 */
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
     * References are final and set once in the constructor, so a binding always points at the
     * views of the one layout it was inflated with.
     */
    public final CardView cardView;
    public final AppCompatTextView commentsCountText;
    public final ImageView entryImage;
    public final ImageView badge;
    public final ImageView videoThumbnail;
    public final ImageView favoriteIcon;
    public final TextView entryTitle;
    public final RelativeLayout item;
    public final TextView rowName;
    public final TextView dateText;
    public final TextView entryText;
    public final Toolbar cardToolbar;
    public final RelativeLayout header;
    public final RelativeLayout entryVideo;
    public final CircleImageView rowAvatar;

    /**
     * These hold the last values given to setEntry and setActions; the subclass stores them here
     * and reads them when it rebinds or handles a click.
     */
    public EntryItem entry;
    public EntryActionListener actions;

    /**
     * The argument order must match the casts in the subclasses' private constructors.
     */
    public EntryItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView rowName, Toolbar cardToolbar, CardView cardView, AppCompatTextView commentsCountText
            , TextView entryText, TextView dateText, ImageView entryImage, ImageView videoThumbnail, ImageView favoriteIcon
            , RelativeLayout header, CircleImageView rowAvatar, ImageView badge
            , RelativeLayout item, TextView entryTitle, RelativeLayout entryVideo) {

        super(_bindingComponent, _root, _localFieldCount);
        this.rowName = rowName;
        this.cardToolbar = cardToolbar;
        this.cardView = cardView;
        this.commentsCountText = commentsCountText;
        this.entryText = entryText;
        this.dateText = dateText;
        this.entryImage = entryImage;
        this.videoThumbnail = videoThumbnail;
        this.favoriteIcon = favoriteIcon;
        this.header = header;
        this.rowAvatar = rowAvatar;
        this.badge = badge;
        this.item = item;
        this.entryTitle = entryTitle;
        this.entryVideo = entryVideo;
    }

    /**
     * In EntryItemBindingImpl these store the value, set a dirty bit and request a rebind, so the
     * views change on the next binding pass rather than at once.
     */
    public abstract void setEntry(EntryItem item);
    public abstract void setActions(EntryActionListener listener);

    /**
     * With attachToParent false, the root gets layout params from parent but is not added to it;
     * the caller does that.
     */
    public static EntryItemBinding inflate(LayoutInflater inflater
            , ViewGroup parent, boolean attachToParent) {
        return (EntryItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.entry_item, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
}
