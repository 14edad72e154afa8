/*
 * Binds one mail message screen to a MailViewModel. The view model's mailItem LiveData supplies a
 * MailItem whose name, date, cc, subtitle and poster fill three text rows, and tapping the action
 * row opens a UserActivity for that mail's journal. Setters and change callbacks only set bits in
 * dirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock and refreshes only the views whose inputs changed. Both the LiveData and the MailItem it
 * holds are watched, so replacing the item or changing it as a whole marks the rows for rebinding.
 * The activity is read only at tap time.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.classes.ExtendedWebView;
import com.gmail.lk.remie.beblogger.ui.MailActivity;
import com.gmail.lk.remie.beblogger.ui.UserActivity;

import app.generated.callback.BindingClickListener;
import app.model.MailItem;
import app.viewmodel.MailViewModel;

public class FragmentMailMessageBindingImpl extends FragmentMailMessageBinding implements BindingClickListener.ClickHandler {
    /**
     * Forwards taps to onClick with source id 1. It is attached to rowAction only on a pass where
     * bit 16 is set.
     */
    public final View.OnClickListener clickListener;
    public final CoordinatorLayout coordinator;
    /**
     * Pending-change bits: 1 the watched MailItem, 2 the mailItem LiveData, 4 the activity, 8 the
     * view model, 16 a full invalidate. Bits from 32 up are only ever set on the local copy inside
     * executeBindings. Guarded by synchronized(this).
     */
    public long dirtyFlags;
    /**
     * Maps the layout ids of views that take no expressions to their slots in the mapBindings
     * array (4 to 8). Slots 0 to 3 hold the root and the three bound rows, which the constructor
     * casts by index.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 4);
        sViewsWithIds.put(R.id.main, 5);
        sViewsWithIds.put(R.id.divider, 6);
        sViewsWithIds.put(R.id.web_view, 7);
        sViewsWithIds.put(R.id.navigationViewHack, 8);
    }

    public FragmentMailMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 9 is the slot count. The two-step constructor builds the array once, before the
        // superclass takes its entries.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    // Takes the views found once by mapBindings, indexed as in the layout
    private FragmentMailMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two watched fields: slot 0 is the MailItem and slot 1 the mailItem LiveData, matching
        // the cases in onFieldChange and the registrations in executeBindings.
        super(bindingComponent, root, 2, (TextView) bindings[3], (View) bindings[6], (ConstraintLayout) bindings[5], (View) bindings[8], (NestedScrollView) bindings[4], (TextView) bindings[2], (ExtendedWebView) bindings[7], (TextView) bindings[1]);
        this.dirtyFlags = -1;

        this.rowName.setTag(null);
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.rowTime.setTag(null);
        this.rowAction.setTag(null);
        // Tags the root so this binding can be found again from its view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        this.clickListener = new BindingClickListener(this, 1);
        // Schedules the first full pass, which is also the pass that attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR. Any pending bits are replaced by 16, which lies in
            // mask 27 and is the only bit that attaches the listener, so one pass refreshes every
            // row.
            this.dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int index, Object obj, int fieldId) {
        // Only a whole-object change (BR._all) marks work. A change to a single MailItem property
        // returns false and leaves the rows as they are.
        switch (index) {
            case 0:
                if (fieldId == BR._all) {
                    synchronized (this) {
                        this.dirtyFlags |= 1;
                    }
                    return true;
                }
                return false;
            case 1:
                if (fieldId == BR._all) {
                    synchronized (this) {
                        this.dirtyFlags |= 2;
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void setActivity(MailActivity activity) {
        this.mActivity = activity;
        synchronized (this) {
            // Bit 4 is in none of the masks executeBindings tests, so a new activity starts a pass
            // that updates no view.
            this.dirtyFlags |= 4;
        }
        // 7 is the id that setVariable maps to this setter.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setViewModel(MailViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 8 is in mask 27, so a new view model re-reads mailItem and its value and moves
            // both watches to the new objects.
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the bits in one locked step means a change arriving during the
            // pass sets fresh bits and gets its own rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MailViewModel model = this.mViewModel;
        LiveData<MailItem> mailItem = null;
        MailItem mail = null;
        String mailName = null;
        int mailDate = 0;
        String mailCc = null;
        String mailSubtitle = null;
        String mailPoster = null;
        boolean hasName = false;
        boolean hasCc = false;
        int subtitleVisibility = 0;
        int posterVisibility = 0;
        int actionVisibility = 0;
        if ((dirtyFlags & 27) != 0) {
            if (model != null) {
                mailItem = model.mailItem;
            }
            // The LiveData is registered before its value is read. A null view model leaves
            // mailItem null, so mail stays null too.
            updateLiveDataRegistration(1, mailItem);
            if (mailItem != null) {
                mail = mailItem.getValue();
            }
            // Watching the MailItem itself lets a BR._all change on it set bit 1 through
            // onFieldChange.
            updateRegistration(0, mail);
            if (mail != null) {
                mailName = mail.name;
                mailDate = mail.date;
                mailCc = mail.getCc();
            }
            // An empty string of any origin counts as empty; null (no mail yet) counts as present.
            hasName = !"".equals(mailName);
            hasCc = !"".equals(mailCc);
            if ((dirtyFlags & 27) != 0) {
                // These bits record which branch was taken so the later subtitle and poster
                // blocks only run when their value is actually shown.
                dirtyFlags |= (hasName ? 0x400L | 0x4000L : 0x200L | 0x2000L);
            }

            // Example: name "" and cc "x". hasName is false, so 512 and 8192 are set; hasCc is
            // true, so 256 and 4096 are set. Mask 2176 then matches nothing and the subtitle is
            // never read, while mask 8704 matches and the poster is read.
            if ((dirtyFlags & 27) != 0) {
                dirtyFlags |= hasCc ? 256L | 4096L : 128L | 2048L;
            }
        }

        // Mask 2176 is bits 128 and 2048, both set only when there is no cc, so the mail's subtitle
        // is read only when it will fill the subtitle view.
        if ((dirtyFlags & 2176) != 0) {
            if (mail != null) {
                mailSubtitle = mail.subtitle;
            }
            if ((dirtyFlags & 2048) != 0) {
                boolean hasSubtitle = !"".equals(mailSubtitle);
                if ((dirtyFlags & 2048) != 0) {
                    dirtyFlags |= hasSubtitle ? 65536L : 32768L;
                }
                // With no cc the subtitle view hides when the subtitle is empty; a cc always forces
                // it visible below.
                subtitleVisibility = hasSubtitle ? View.VISIBLE : View.GONE;
            }
        }

        // Mask 8704 is bits 512 and 8192, set only when there is no name, so the poster is
        // read only when it fills the action text.
        if ((dirtyFlags & 8704) != 0) {
            if (mail != null) {
                mailPoster = mail.getPoster();
            }

            if ((dirtyFlags & 8192) != 0) {
                boolean hasPoster = !"".equals(mailPoster);
                if ((dirtyFlags & 8192) != 0) {
                    dirtyFlags |= hasPoster ? 64L : 32L;
                }
                posterVisibility = hasPoster ? View.VISIBLE : View.GONE;
            }
        }
        String subtitle = null;
        String action = null;
        if ((dirtyFlags & 27) != 0) {
            // Without cc the subtitle shows the mail's subtitle; without a name the action shows
            // the poster
            subtitle = hasCc ? mailCc : mailSubtitle;
            action = hasName ? mailName : mailPoster;
            if (hasCc) {
                subtitleVisibility = View.VISIBLE;
            }
            // With a name the action is always visible; otherwise it follows whether
            // a poster is present.
            actionVisibility = hasName ? View.VISIBLE : posterVisibility;
        }
        if ((dirtyFlags & 27) != 0) {
            // rowName gets no text from this binding; MailViewModel.bindSequence receives it with
            // the mail's date, which is 0 when no mail is loaded.
            MailViewModel.bindSequence(this.rowName, mailDate);
            // With no mail, both hasName and hasCc are true. Both rows are then made visible with
            // null text.
            TextViewBindingAdapter.setText(this.rowTime, subtitle);
            this.rowTime.setVisibility(subtitleVisibility);
            TextViewBindingAdapter.setText(this.rowAction, action);
            this.rowAction.setVisibility(actionVisibility);
        }
        // Only a full invalidate sets 16, so the listener is attached once per invalidateAll
        // rather than on every data change.
        if ((dirtyFlags & 16) != 0) {
            this.rowAction.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit counts, including bit 4 from setActivity.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        MailActivity activity = this.mActivity;
        MailViewModel model = this.mViewModel;
        // Without an activity, a view model or a loaded mail, the tap does nothing.
        if (activity != null && model != null) {
            LiveData<MailItem> mailItem = model.mailItem;
            if (mailItem != null && mailItem.getValue() != null) {
                MailItem mail = mailItem.getValue();
                // Opens the journal named by the mail's name, else by its poster
                Intent intent = new Intent(activity, UserActivity.class);
                // This is the same test that picks the action row's text, so the journal opened
                // matches what the row shows. A null name counts as present and is passed as the
                // extra.
                if (!"".equals(mail.name)) {
                    intent.putExtra("journal", mail.name);
                } else {
                    intent.putExtra("journal", mail.getPoster());
                }
                // 201 is the request code the activity receives with the result.
                activity.startActivityForResult(intent, 201);
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids other than 7 and 46 return false. A value of the wrong type throws
        // ClassCastException.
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
