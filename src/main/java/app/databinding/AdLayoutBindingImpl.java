/*
 * Binds an EntryItem to the ad card by passing the item's native ad to the native ad view.
 * setPresenter registers the item for change notifications under local id 0 and marks it dirty,
 * and onFieldChange turns those notifications into dirty bits. executeBindings takes and clears
 * the bits and pushes the current ad, or null, into the view. Bit 1 covers the presenter or its
 * whole-object change, bit 2 covers property 31, and bit 4 covers invalidate-all.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;

import app.model.EntryItem;

public class AdLayoutBindingImpl extends AdLayoutBinding {
    public long dirtyFlags;

    public AdLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Both views are located from the root with no id map and go into a two-slot array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null));
    }

    // Takes the views found once by mapBindings, indexed as in the layout
    private AdLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (CardView) bindings[0], (NativeAdViewContentStream) bindings[1]);
        // invalidateAll at the end of the constructor overwrites this start value with 4.
        this.dirtyFlags = -1;

        this.cardView.setTag(null);
        this.adView.setTag(null);
        // Tags the root with this binding so the binding can be looked up from the view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int index, Object obj, int fieldId) {
        // Local id 0 is the registered presenter. fieldId 0 is a whole-object change and 31 is one
        // specific property. Any other property returns false and causes no rebind.
        switch (index) {
            case 0:
                EntryItem entry = (EntryItem) obj;
                if (fieldId == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 1;
                    }
                    return true;
                } else if (fieldId != 31) {
                    return false;
                } else {
                    synchronized (this) {
                        this.dirtyFlags |= 2;
                    }
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    public void setPresenter(EntryItem presenter) {
        // Registration comes first so the new item's notifications reach onFieldChange. The id 3
        // sent to listeners matches the one setVariable accepts.
        updateRegistration(0, presenter);
        this.mPresenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EntryItem presenter = this.mPresenter;
        NativeAd nativeAd = null;
        // Mask 7 covers all three bits, so any change rebinds. With no presenter, the ad view is
        // given null.
        if ((dirtyFlags & 7) != 0 && presenter != null) {
            nativeAd = presenter.getNativeAd();
        }
        if ((dirtyFlags & 7) != 0) {
            NativeAdViewContentStream adView = this.adView;
            adView.setNativeAd(nativeAd);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setPresenter((EntryItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
