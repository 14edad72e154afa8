/*
 * Binds an EntryItem and an EntryActionListener to the entry_item views, and tracks what changed
 * in a bit mask so each pass touches only the affected views. Setters and property-change events
 * from the observed entry OR bits into mDirtyFlags and request a rebind. executeBindings then
 * takes and clears the mask under the lock, reads the needed entry values with null checks and
 * writes them to the views. Four click listeners route taps back through onClick, which picks the
 * listener method by callback id and passes the current entry.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.generated.callback.BindingClickListener;
import app.model.EntryActionListener;
import app.model.EntryItem;
import app.model.MailItem;

/**
 * Implements ClickHandler so that the BindingClickListener instances can call back into onClick
 * with their fixed ids.
 */
public class EntryItemBindingImpl extends EntryItemBinding implements BindingClickListener.ClickHandler {

    /**
     * Views found by id instead of by binding tag, mapped to slots 13 to 15 in the bindings array;
     * these three get references but no bound values.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item, 13);
        sViewsWithIds.put(R.id.card_toolbar, 14);
        sViewsWithIds.put(R.id.header, 15);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x200.
     * Every read and write of it happens inside synchronized (this).
     */
    public long mDirtyFlags = -1;

    /**
     * Slot 0 of the bindings array, the layout's top view, for which the base class has no field.
     */
    public final ConstraintLayout mainLayout;

    public EntryItemBindingImpl(DataBindingComponent bindingComponent
            , View root) {
        // Maps the views under root into a 16-slot array indexed by binding slot; the private
        // constructor casts each slot to its view type.
        this(bindingComponent, root
                , ViewDataBinding.mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }

    private EntryItemBindingImpl(DataBindingComponent bindingComponent
            , View root, Object[] bindings) {
        // The 1 is the count of observed local fields: only entry, which setEntry registers as
        // local field 0.
        super(bindingComponent
                , root, 1
                , (TextView) bindings[4]
                , (Toolbar) bindings[14]
                , (CardView) bindings[1]
                , (AppCompatTextView) bindings[12]
                , (TextView) bindings[10]
                , (TextView) bindings[2]
                , (ImageView) bindings[7]
                , (ImageView) bindings[9]
                , (ImageView) bindings[11]
                , (RelativeLayout) bindings[15]
                , (CircleImageView) bindings[5]
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[13]
                , (TextView) bindings[6]
                , (RelativeLayout) bindings[8]);

        // Resets the tag of each view that was mapped by slot; the three views in sViewsWithIds
        // were found by id and are skipped.
        this.rowName.setTag(null);
        this.cardView.setTag(null);
        this.commentsCountText.setTag(null);
        this.entryText.setTag(null);
        this.dateText.setTag(null);
        this.entryImage.setTag(null);
        this.videoThumbnail.setTag(null);
        this.favoriteIcon.setTag(null);
        this.rowAvatar.setTag(null);
        this.badge.setTag(null);
        this.mainLayout = (ConstraintLayout) bindings[0];
        mainLayout.setTag(null);
        this.entryTitle.setTag(null);
        this.entryVideo.setTag(null);
        // Stores this binding on the root view under the data binding tag, so it can be looked up
        // from the view later, for example with DataBindingUtil.getBinding.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // The id given to each callback picks the branch in onClick. Here the favorite icon sends 3
        // (favorite), the card 1 (opened), the comments count 4 (commented) and the avatar 2 (user).
        clickCallback1 = new BindingClickListener(this, 3);
        clickCallback2 = new BindingClickListener(this, 1);
        clickCallback3 = new BindingClickListener(this, 4);
        clickCallback4 = new BindingClickListener(this, 2);
        // Sets 0x200 so that the first executeBindings attaches the click listeners and fills
        // every view.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a change has not yet been written to the views.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the mask under the lock means a change made during this pass sets
        // fresh bits and gets its own later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EntryItem entry = this.entry;
        String entryEntryVideoYoutubeThumbnail1 = null;
        java.lang.String itemDisplayText = null;
        java.lang.String entryTitleJavaLangObjectNullTitle = null;
        java.lang.String entryShortContent = null;
        java.lang.String entryCommentsCount = null;
        java.lang.String entryEntryImage = null;
        int entryIsSecureVISIBLEGONE = 0;
        int entryEntryVideoEmptyStringVISIBLEGONE = 0;
        boolean entryIsFavorite = false;
        java.lang.String entryUnixTime = null;

        // 0x3fd is every bit in the flag mapping except 0x2 (actions), so changing only the
        // listener reads no entry values; onClick reads the listener itself at tap time.
        if ((dirtyFlags & 0x3fdL) != 0) {
            // Each mask is one property bit plus 0x1 (whole entry) and 0x200 (all). For example,
            // after setEntry the flags are 0x1, which passes every mask, while an event for
            // entryVideo alone sets 0x40 and passes only this block and 0x3fd.
            if ((dirtyFlags & 0x241L) != 0) {
                // entry != null
                boolean entryJavaLangObjectNull = false;
                // entry.entryVideo == ""
                boolean entryEntryVideoEmptyString = false;
                // entry.entryVideo
                java.lang.String entryEntryVideo1 = null;


                entryJavaLangObjectNull = (entry) != (null);
                if (entryJavaLangObjectNull) {


                    // entryVideo is passed on as it is, null or empty, to loadYoutubeThumbnail
                    // below; only the visibility test treats the empty string specially.
                    entryEntryVideo1 = entry.getEntryVideo();
                }
                // A null entry, or a null entryVideo, makes this false, so the video row stays
                // VISIBLE.
                entryEntryVideoEmptyString = "".equals(entryEntryVideo1);
                if ((dirtyFlags & 0x241L) != 0) {
                    if (entryEntryVideoEmptyString) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }


                // read entry != null ? entry.entryVideo : null
                entryEntryVideoYoutubeThumbnail1 = ((entryJavaLangObjectNull) ? (entryEntryVideo1) : (null));
                // read entry.entryVideo == "" ? View.GONE : View.VISIBLE
                entryEntryVideoEmptyStringVISIBLEGONE = ((entryEntryVideoEmptyString) ? (View.GONE) : (View.VISIBLE));
            }
            // 0x211 adds title (0x10). The result goes to entryTitle further down.
            if ((dirtyFlags & 0x211L) != 0) {
                // entry != null ? entry.title : null
                java.lang.String entryGetTitle = null;
                // entry != null
                boolean entryJavaLangObjectNull_1 = false;


                entryJavaLangObjectNull_1 = (entry) != (null);
                if (entryJavaLangObjectNull_1) {


                    entryGetTitle = entry.getTitle();
                }


                // read entry != null ? entry.title : null
                entryTitleJavaLangObjectNullTitle = ((entryJavaLangObjectNull_1) ? (entryGetTitle) : (null));
            }
            if ((dirtyFlags & 0x281L) != 0) {
                // entry != null ? entry.shortContent : null
                java.lang.String entryShortContent1 = null;
                // entry != null
                boolean entryJavaLangObjectNull_2 = false;


                entryJavaLangObjectNull_2 = (entry) != (null);
                if (entryJavaLangObjectNull_2) {


                    entryShortContent1 = entry.getShortContent();
                }


                // read entry != null ? entry.shortContent : null
                entryShortContent = ((entryJavaLangObjectNull_2) ? (entryShortContent1) : (null));
            }
            if ((dirtyFlags & 0x209L) != 0) {
                // entry != null ? entry.getDisplayText() : null
                java.lang.String entryGetDisplayText = null;
                // entry != null
                boolean entryJavaLangObjectNull_3 = false;


                entryJavaLangObjectNull_3 = (entry) != (null);
                if (entryJavaLangObjectNull_3) {


                    entryGetDisplayText = entry.getDisplayText();
                }


                // read entry != null ? entry.getDisplayText() : null
                itemDisplayText = ((entryJavaLangObjectNull_3) ? (entryGetDisplayText) : (null));
            }
            // isSecure and isFavorite have no bits of their own, so they are read again only when
            // the whole entry is set or changes (0x1) or on a full rebind. A null entry gives a
            // GONE badge and false for the favorite tint.
            if ((dirtyFlags & 0x201L) != 0) {
                // entry != null
                boolean entryJavaLangObjectNull_4 = false;
                // entry != null ? entry.isSecure : false
                boolean entryIsSecure = false;


                entryJavaLangObjectNull_4 = (entry) != (null);
                if (entryJavaLangObjectNull_4) {


                    entryIsSecure = entry.isSecure();
                    entryIsFavorite = entry.isFavorite();
                }
                if ((dirtyFlags & 0x201L) != 0) {
                    if (entryIsSecure) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }


                // read entry.isSecure ? View.VISIBLE : View.GONE
                entryIsSecureVISIBLEGONE = ((entryIsSecure) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x221L) != 0) {
                // entry != null ? entry.entryImage : null
                java.lang.String entryEntryImage1 = null;
                // entry != null
                boolean entryJavaLangObjectNull_5 = false;


                entryJavaLangObjectNull_5 = (entry) != (null);
                if (entryJavaLangObjectNull_5) {


                    entryEntryImage1 = entry.getEntryImage();
                }


                // read entry != null ? entry.entryImage : null
                entryEntryImage = ((entryJavaLangObjectNull_5) ? (entryEntryImage1) : (null));
            }
            // 0x301 adds commentsCount (0x100). The result is shown in commentsCountText.
            if ((dirtyFlags & 0x301L) != 0) {
                // entry != null ? entry.commentsCount : null
                java.lang.String entryJavaLangObjectNullCommentsCount = null;
                // entry != null
                boolean entryJavaLangObjectNull_6 = false;


                entryJavaLangObjectNull_6 = (entry) != (null);
                if (entryJavaLangObjectNull_6) {


                    entryJavaLangObjectNullCommentsCount = entry.getCommentsCount();
                }


                // read entry != null ? entry.commentsCount : null
                entryCommentsCount = ((entryJavaLangObjectNull_6) ? (entryJavaLangObjectNullCommentsCount) : (null));
            }
            if ((dirtyFlags & 0x205L) != 0) {
                // entry != null ? entry.unixTime : null
                java.lang.String entryUnixTime1 = null;
                // entry != null
                boolean entryJavaLangObjectNull_7 = false;


                entryJavaLangObjectNull_7 = (entry) != (null);
                if (entryJavaLangObjectNull_7) {


                    entryUnixTime1 = entry.getUnixTime();
                }


                // read entry != null ? entry.unixTime : null
                entryUnixTime = ((entryJavaLangObjectNull_7) ? (entryUnixTime1) : (null));
            }
        }

        // Views are written only where the matching mask passed above; with a null entry each text
        // view receives null and the image loaders receive null.
        if ((dirtyFlags & 0x209L) != 0) {

            TextViewBindingAdapter.setText(this.rowName, itemDisplayText);
        }
        // Only a full rebind sets 0x200, so the listeners are attached and applyTextSize runs once
        // after construction, and after that only after invalidateAll, never on a plain entry
        // change.
        if ((dirtyFlags & 0x200L) != 0) {

            this.cardView.setOnClickListener(clickCallback2);
            this.commentsCountText.setOnClickListener(clickCallback3);
            MailItem.applyTextSize(this.entryText, null);
            this.favoriteIcon.setOnClickListener(clickCallback1);
            this.rowAvatar.setOnClickListener(clickCallback4);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            TextViewBindingAdapter.setText(this.commentsCountText, entryCommentsCount);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            TextViewBindingAdapter.setText(this.entryText, entryShortContent);
        }
        // dateText is filled from unixTime through EntryItem.setFormattedCount; a change event for
        // unixTime (0x4) updates only this view.
        if ((dirtyFlags & 0x205L) != 0) {

            EntryItem.setFormattedCount(this.dateText, entryUnixTime);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            EntryItem.loadEntryImage(this.entryImage, entryEntryImage);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            EntryItem.loadYoutubeThumbnail(this.videoThumbnail, entryEntryVideoYoutubeThumbnail1);
            this.entryVideo.setVisibility(entryEntryVideoEmptyStringVISIBLEGONE);
        }
        if ((dirtyFlags & 0x201L) != 0) {

            EntryItem.tintIcon(this.favoriteIcon, entryIsFavorite);
            // loadUserImage receives the whole entry, which may be null, instead of a single
            // property.
            EntryItem.Companion.loadUserImage(this.rowAvatar, entry);
            this.badge.setVisibility(entryIsSecureVISIBLEGONE);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            TextViewBindingAdapter.setText(this.entryTitle, entryTitleJavaLangObjectNullTitle);
        }
    }
    // callback impls
    public final View.OnClickListener clickCallback1;
    public final View.OnClickListener clickCallback2;
    public final View.OnClickListener clickCallback3;
    public final View.OnClickListener clickCallback4;

    /**
     * Reads actions and entry at tap time, so a listener set after binding still receives taps.
     * With no listener the tap is ignored, while a null entry is passed on unchanged. Ids 1 to 4
     * come from the callbacks built in the constructor.
     */
    @Override
    public final void onClick(int id, View v) {
        // id 1
        if (id == 1) {
            // actions
            EntryActionListener actions = this.actions;
            // actions != null
            boolean actionsJavaLangObjectNull = false;
            // entry
            EntryItem entry = this.entry;



            actionsJavaLangObjectNull = (actions) != (null);
            if (actionsJavaLangObjectNull) {



                actions.onEntryOpened(entry);
            }
        }
        else if (id == 2) {
            // actions
            EntryActionListener actions = this.actions;
            // entry
            EntryItem entry = this.entry;
            // actions != null
            boolean actionsJavaLangObjectNull = false;



            actionsJavaLangObjectNull = (actions) != (null);
            if (actionsJavaLangObjectNull) {



                actions.onUserClick(entry);
            }
        }
        else if (id == 3) {
            // actions
            EntryActionListener actions = this.actions;
            // actions != null
            boolean actionsJavaLangObjectNull = false;
            // entry
            EntryItem entry = this.entry;



            actionsJavaLangObjectNull = (actions) != (null);
            if (actionsJavaLangObjectNull) {



                actions.onFavoriteClick(entry);
            }
        }
        else if (id == 4) {
            // actions
            EntryActionListener actions = this.actions;
            // actions != null
            boolean actionsJavaLangObjectNull = false;
            // entry
            EntryItem entry = this.entry;



            actionsJavaLangObjectNull = (actions) != (null);
            if (actionsJavaLangObjectNull) {



                actions.onEntryCommented(entry);
            }
        }
    }
    /* flag mapping
        0x1L: entry
        0x2L: actions
        0x4L: entry.unixTime
        0x8L: entry.getDisplayText()
        0x10L: entry.title
        0x20L: entry.entryImage
        0x40L: entry.entryVideo
        0x80L: entry.shortContent
        0x100L: entry.commentsCount
        0x200L: all bindings
        0x400L / 0x800L: entry.isSecure false / true
        0x1000L / 0x2000L: entry.entryVideo == "" true / false
    flag mapping end*/

    @Override
    public boolean onFieldChange(int localFieldId, final Object object, final int fieldId) {
        // Only local field 0 (entry) is observed, so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeEntry((EntryItem) object, fieldId);
        }
        return false;
    }
    /**
     * Each property event sets its own bit from the flag mapping, for example fieldId 43 sets 0x4
     * (unixTime), so executeBindings refreshes just that view, while BR._all sets 0x1 to read the
     * whole entry again. Returning true lets the base class request a rebind; unknown ids return
     * false and cause none.
     */
    private boolean onChangeEntry(EntryItem object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized(this) {

                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {

                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {

                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {

                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {

                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {

                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {

                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    @Override
    public void setEntry(EntryItem Entry) {
        // Moves the observer from the previous entry to this one as local field 0, so property
        // events from the new entry reach onFieldChange.
        updateRegistration(0, Entry);
        this.entry = Entry;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 14 is the same id that setVariable accepts for entry.
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setActions(EntryActionListener Actions) {
        // The listener is not observed; its 0x2 bit matches none of the masks in executeBindings,
        // because onClick reads this field directly.
        this.actions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x200 alone passes every mask in executeBindings, so
                // any pending bits are covered anyway.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for ids other than 14 (entry) and 7 (actions), so callers can tell that no
        // variable was set.
        boolean variableSet = true;
        if (14 == variableId) {
            setEntry((EntryItem) variable);
        }
        else if (7 == variableId) {
            setActions((EntryActionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
