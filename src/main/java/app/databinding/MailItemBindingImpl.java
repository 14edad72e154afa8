/*
 * Binds one mail or notification row to a MailItem, using a MailListener for clicks and the row's
 * position. setItem registers the item as an observable; it, setPosition and setSelection each set
 * a dirty bit and request a rebind. When the item or a full rebind is pending, executeBindings
 * fills the name, time, avatar, background, subject, divider and details text. The subject text
 * follows a fallback chain from target to subtitle to extra text, tracked with extra bits in a
 * local copy of the flags. The click and long-click callbacks, attached on a full rebind, pass
 * position and item to the listener.
 */
package app.databinding;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ViewDataBinding;

import app.generated.callback.BindingClickListener;
import app.generated.callback.LongClickListenerAdapter;
import app.model.AdHelper;
import app.model.MailItem;
import app.model.MailListAdapter;
import app.viewmodel.MailViewModel;

import com.bumptech.glide.Glide;
import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;

public class MailItemBindingImpl extends MailItemBinding implements LongClickListenerAdapter.LongClickHandler, BindingClickListener.ClickHandler  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The header layout has an id but no bound expression, so it is found by id into slot 8.
        sViewsWithIds.put(R.id.header, 8);
    }
    // dirty bits: 0x1 item, 0x2 position, 0x4 selection, 0x8 full rebind
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    public final android.view.View.OnLongClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public MailItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots and no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private MailItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the observed item. The root constraint layout is slot 0 and is stored
        // separately below.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[8]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        this.rowName.setTag(null);
        this.rowTime.setTag(null);
        this.avatar.setTag(null);
        this.contentLayout.setTag(null);
        this.rowSubject.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.divider.setTag(null);
        this.detailsView.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // listeners
        mCallback2 = new LongClickListenerAdapter(this, 2);
        // Source ids 2 and 1 route long clicks and clicks back to onLongClick and onClick.
        mCallback1 = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside the 0x9 mask, so a full rebind both redraws the row and
                // re-attaches the listeners.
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the item registered by setItem.
                return onChangeItem((MailItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(MailItem Item, int fieldId) {
        // Only whole-object notices mark the item dirty. A notice for a single property id returns
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setItem(@Nullable MailItem Item) {
        // Registration happens before the field is stored, so the listener moves to the new item
        // and changes it announces reach onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 29, 34 and 7 are the item, position and selection ids, which setVariable also tests.
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x2 lies outside both the 0x9 and 0x8 masks, so it triggers no view update; the
            // position is read only when a click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setSelection(@Nullable MailListAdapter.MailListener Selection) {
        this.mSelection = Selection;
        synchronized(this) {
            // Like position, bit 0x4 updates no view; the listener is read only at click time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final boolean onLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        MailItem item = mItem;
        // position
        int position = mPosition;
        // selection
        MailListAdapter.MailListener selection = mSelection;
        // selection != null
        boolean selectionJavaLangObjectNull = false;



        selectionJavaLangObjectNull = (selection) != (null);
        if (selectionJavaLangObjectNull) {


            // The listener's result decides whether the long press is consumed. With no listener
            // it is not consumed, and false is returned.
            return selection.onItemLongClick(position, item);
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        MailItem item = mItem;
        // position
        int position = mPosition;
        // selection
        MailListAdapter.MailListener selection = mSelection;
        // selection != null
        boolean selectionJavaLangObjectNull = false;



        selectionJavaLangObjectNull = (selection) != (null);
        if (selectionJavaLangObjectNull) {


            // With no listener the click is ignored.
            selection.onItemClick(position, item);
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // item
        MailItem item = mItem;
        // item.name
        java.lang.String itemName = null;
        // item.target
        java.lang.String itemTarget = null;
        // item.date
        int itemDate = 0;
        // item.target != ""
        boolean itemTargetNotEmpty = false;
        // item.selected ? @color/selected_item_background : @color/mailWebViewBackground
        int itemSelectedColor = 0;
        // item.status.equals("N") ? View.VISIBLE : View.GONE
        int itemStatusVisibility = 0;

        // 0x9 means the item or a full rebind is pending. Every item field the row shows is read
        // in this block, and a null item leaves the defaults.
        if ((dirtyFlags & 0x9L) != 0) {
            // item.selected
            boolean itemSelected = false;
            // item.status
            java.lang.String itemStatus = null;
            if (item != null) {
                itemName = item.name;
                itemTarget = item.target;
                itemDate = item.date;
                itemSelected = item.selected;
                itemStatus = item.status;
            }
            // Marks the chosen branch in the local flags: 0x2000 when selected, 0x1000 when not.
            // These high bits exist only in the local copy.
            if((dirtyFlags & 0x9L) != 0) {
                if(itemSelected) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // A null target does not equal "", so only an exact empty string counts as empty here.
            itemTargetNotEmpty = !"".equals(itemTarget);
            // A null item counts as unselected and gets the mail web-view background colour.
            itemSelectedColor = contentLayout.getContext().getColor(itemSelected ? R.color.selected_item_background : R.color.mailWebViewBackground);
            if((dirtyFlags & 0x9L) != 0) {
                if(itemTargetNotEmpty) {
                        // 0x200 (target present) enables the arrow text. 0x100 (target empty)
                        // enables the subtitle branch below.
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // item.status.equals("N")
            boolean itemStatusEqualsN = (itemStatus != null) ? itemStatus.equals("N") : false;
            if((dirtyFlags & 0x9L) != 0) {
                if(itemStatusEqualsN) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // Any status other than "N", including null, hides the divider.
            itemStatusVisibility = itemStatusEqualsN ? View.VISIBLE : View.GONE;
        }
        // item.subtitle
        java.lang.String itemSubtitle = null;
        // item.subtitle != ""
        boolean itemSubtitleNotEmpty = false;
        // The subtitle is read only when the target is empty.
        if ((dirtyFlags & 0x100L) != 0) {
            if (item != null) {
                itemSubtitle = item.subtitle;
            }
            itemSubtitleNotEmpty = !"".equals(itemSubtitle);
            if((dirtyFlags & 0x100L) != 0) {
                if(itemSubtitleNotEmpty) {
                        // 0x20 marks a present subtitle. 0x10 marks an empty one, which opens the
                        // extra-text branch.
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // text shown in rowSubject
        java.lang.String rowSubjectText = ((dirtyFlags & 0x200L) != 0) ? ("-> " + itemTarget) : null;
        // item.extraText
        java.lang.String itemExtraText = null;
        // item.extraText != ""
        boolean itemExtraTextNotEmpty = false;
        // Extra text is read only when both the target and the subtitle are empty.
        if ((dirtyFlags & 0x10L) != 0) {
            if (item != null) {
                itemExtraText = item.extraText;
            }
            itemExtraTextNotEmpty = !"".equals(itemExtraText);
            if((dirtyFlags & 0x10L) != 0) {
                if(itemExtraTextNotEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // An empty extra text becomes "". With 0x10 unset the value is dropped to null, because
        // the target or subtitle already supplies the text.
        if ((dirtyFlags & 0x10L) != 0) {
            if (!itemExtraTextNotEmpty) {
                itemExtraText = "";
            }
        }
        else {
            itemExtraText = null;
        }
        // falls back from subtitle to extra text
        if ((dirtyFlags & 0x100L) != 0) {
            // Example: target "", subtitle "" and extraText "Hi" set bits 0x100 and 0x10, so the
            // subject shows Hi. With target "Bob" the subject shows "-> Bob" and the subtitle is
            // never read.
            if (!itemSubtitleNotEmpty) {
                itemSubtitle = itemExtraText;
            }
        }
        else {
            itemSubtitle = null;
        }
        // An empty target replaces the arrow text with the result of the subtitle chain.
        if ((dirtyFlags & 0x9L) != 0) {
            if (!itemTargetNotEmpty) {
                rowSubjectText = itemSubtitle;
            }
        }
        else {
            rowSubjectText = null;
        }

        // 0x9 again gates every view write, so position or selection changes alone repaint
        // nothing.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(rowName, itemName);
            // A null item passes date 0.
            MailViewModel.bindSequence(rowTime, itemDate);
            // avatar, or an info icon when there is no picture
            ImageView avatarView = this.avatar;
            // A non-null item with a non-empty avatar URL takes the Glide branch, with ic_person
            // shown while the picture loads.
            if (item != null && !"".equals(item.avatarUrl)) {
                // When the view's context is not alive, no request starts and the view is left as
                // it was.
                if (AdHelper.INSTANCE.isContextAlive(avatarView.getContext())) {
                    Glide.with(avatarView).load(item.avatarUrl).dontAnimate().placeholder(R.drawable.ic_person).into(avatarView);
                    if (!"".equals(item.avatarUrl)) {
                        avatarView.clearColorFilter();
                    }
                    else {
                        avatarView.setColorFilter(R.color.colorDisable);
                    }
                }
            }
            else {
                // A null item or an empty URL shows the info icon, tinted with the extra-icon
                // colour through SRC_ATOP after any previous filter is cleared.
                avatarView.setColorFilter(null);
                avatarView.setColorFilter(ContextCompat.getColor(avatarView.getContext(), R.color.colorExtraIcon),
                        PorterDuff.Mode.SRC_ATOP);
                avatarView.setImageResource(R.drawable.ic_action_info);
            }
            // The selection-based colour is set first. For an unselected item the block below
            // replaces it, so only selected rows and a null item keep it.
            this.contentLayout.setBackground(new ColorDrawable(itemSelectedColor));
            // unread items get their own background unless selected
            View background = this.contentLayout;
            // Selected rows keep the selection colour; unselected rows get unread colour for
            // status "N" and a transparent background otherwise.
            if (item != null && !item.selected) {
                java.lang.String status = item.status;
                if (!"N".equals(status)) {
                    background.setBackgroundColor(Color.TRANSPARENT);
                }
                else {
                    background.setBackgroundColor(ContextCompat.getColor(background.getContext(), R.color.colorUnreadBackground));
                }
            }
            // A null subject text comes only from a pass without 0x9, which never reaches this
            // block.
            TextViewBindingAdapter.setText(rowSubject, rowSubjectText);
            divider.setVisibility(itemStatusVisibility);
            // details text, or a description of the notification type
            TextView detailsText = detailsView;
            // A null details value is not equal to "" either, so it takes this branch and is
            // passed to setText as is.
            if (item != null && !"".equals(item.details)) {
                detailsText.setText(item.details);
            }
            else {
                // With no usable details, the text is chosen by item.type. A null item uses type
                // 0, which reaches the default case.
                switch (item != null ? item.type : 0) {
                    case 1:
                        detailsText.setText("\u0412\u0430\u0441 \u0434\u043e\u0431\u0430\u0432\u0438\u043b\u0438 \u0432 \u0434\u0440\u0443\u0437\u044c\u044f");
                        break;
                    case 2:
                        detailsText.setText("\u0414\u0435\u043d\u044c \u0440\u043e\u0436\u0434\u0435\u043d\u0438\u044f");
                        break;
                    case 3:
                        detailsText.setText("\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u0432 \u0441\u043e\u043e\u0431\u0449\u0435\u0441\u0442\u0432\u043e");
                        break;
                    case 4:
                        detailsText.setText("\u0417\u0430\u044f\u0432\u043a\u0430 \u043d\u0430 \u0432\u0441\u0442\u0443\u043f\u043b\u0435\u043d\u0438\u0435 \u041e\u0414\u041e\u0411\u0420\u0415\u041d\u0410");
                        break;
                    case 5:
                        detailsText.setText("\u0417\u0430\u044f\u0432\u043a\u0430 \u043d\u0430 \u0432\u0441\u0442\u0443\u043f\u043b\u0435\u043d\u0438\u0435 \u041e\u0422\u041a\u041b\u041e\u041d\u0415\u041d\u0410");
                        break;
                    case 6:
                        detailsText.setText("\u041d\u043e\u0432\u0430\u044f \u0437\u0430\u044f\u0432\u043a\u0430 \u043d\u0430 \u0432\u0441\u0442\u0443\u043f\u043b\u0435\u043d\u0438\u0435");
                        break;
                    case 7:
                        detailsText.setText("\u0412\u0430\u0441 \u0443\u0434\u0430\u043b\u0438\u043b\u0438 \u0438\u0437 \u0441\u043f\u0438\u0441\u043a\u0430 \u0434\u0440\u0443\u0437\u0435\u0439");
                        break;
                    case 8:
                        detailsText.setText("\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u043d\u044b\u0439 \u0434\u0440\u0443\u0433 \u043f\u0440\u0438\u0441\u043e\u0435\u0434\u0438\u043d\u0438\u043b\u0441\u044f");
                        break;
                    case 9:
                        // For type 9 the text is HTML. The action is checked in the order deleted,
                        // edited, new, then visibility "no", with the journal name or article
                        // title inserted in bold. Any other combination shows the raw type and
                        // visibility.
                        detailsText.setText(Html.fromHtml("deleted".equals(item.action)
                                ? "\u041a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439 \u0432 \u0436\u0443\u0440\u043d\u0430\u043b\u0435 <font color='#33B5E5'><b>"
                                + item.journalName + "</b></font> \u0443\u0434\u0430\u043b\u0435\u043d"
                                : "edited".equals(item.action)
                                ? "\u041a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439 \u043a \u0441\u0442\u0430\u0442\u044c\u0435 \"<b>"
                                + item.articleTitle
                                + "</b>\" \u043e\u0442\u0440\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u043d"
                                : "new".equals(item.action)
                                ? "\u041d\u043e\u0432\u044b\u0439 \u043a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439 \u043a \u0441\u0442\u0430\u0442\u044c\u0435 \"<b>"
                                + item.articleTitle + "</b>\""
                                : "no".equals(item.visibility)
                                ? "\u041a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439 \u0441\u043a\u0440\u044b\u0442"
                                : "\u0422\u0438\u043f: " + item.type + ", visibility: " + item.visibility));
                        break;
                    case 10:
                        detailsText.setText("\u041d\u043e\u0432\u044b\u0439 \u043f\u043e\u0441\u0442 \u0432 \u0432\u0430\u0448\u0435\u043c \u0436\u0443\u0440\u043d\u0430\u043b\u0435");
                        break;
                    case 11:
                        detailsText.setText("\u041d\u043e\u0432\u044b\u0439 \u0430\u0432\u0430\u0442\u0430\u0440");
                        break;
                    case 12:
                        detailsText.setText("\u041d\u043e\u0432\u044b\u0439 \u0432\u0438\u0440\u0442\u0443\u0430\u043b\u044c\u043d\u044b\u0439 \u043f\u043e\u0434\u0430\u0440\u043e\u043a");
                        break;
                    case 13:
                        detailsText.setText("\u0423\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u0435 \u043e\u0442 \u043e\u0444\u0438\u0446\u0438\u0430\u043b\u044c\u043d\u043e\u0433\u043e \u0441\u043e\u043e\u0431\u0449\u0435\u0441\u0442\u0432\u0430");
                        break;
                    case 14:
                        detailsText.setText("\u0420\u0430\u0441\u043f\u0440\u043e\u0434\u0430\u0436\u0430 \u043f\u0440\u0435\u043c\u0438\u0443\u043c \u043f\u0430\u043a\u0435\u0442\u043e\u0432");
                        break;
                    case 15:
                        detailsText.setText("\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u0430\u043d\u0438\u0435");
                        break;
                    case 16:
                        detailsText.setText("\u041d\u043e\u0432\u0430\u044f \u0441\u0442\u0430\u0442\u044c\u044f \u0432 \u043e\u0444\u0438\u0446\u0438\u0430\u043b\u044c\u043d\u043e\u043c \u0436\u0443\u0440\u043d\u0430\u043b\u0435");
                        break;
                    case 17:
                        detailsText.setText("\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c \u0443\u0434\u0430\u043b\u0435\u043d (\u0437\u0430\u0431\u0430\u043d\u0435\u043d?)");
                        break;
                    case 20:
                        detailsText.setText("\u041e\u0442\u0432\u0435\u0442 \u043d\u0430 \u043a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439");
                        break;
                    case 21:
                        detailsText.setText("\u041d\u043e\u0432\u044b\u0439 \u043f\u043e\u0441\u0442");
                        break;
                    // Types with no case, such as 0, 18 and 19, set empty text so no earlier
                    // description remains in the view.
                    default:
                        detailsText.setText("");
                        break;
                }
            }
        }
        // Listeners are attached only on a full rebind. They read item, position and selection at
        // event time, so later changes need no re-attach.
        if ((dirtyFlags & 0x8L) != 0) {
            this.contentLayout.setOnClickListener(mCallback1);
            this.contentLayout.setOnLongClickListener(mCallback2);
            MailItem.applyTextSize(detailsView, null);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (29 == variableId) {
            setItem((MailItem) variable);
        }
        else if (34 == variableId) {
            // A null Integer unboxes to position 0 through safeUnbox.
            setPosition(safeUnbox((Integer) variable));
        }
        else if (7 == variableId) {
            setSelection((MailListAdapter.MailListener) variable);
        }
        else {
            // Any other id changes nothing and returns false.
            variableSet = false;
        }
        return variableSet;
    }
}
