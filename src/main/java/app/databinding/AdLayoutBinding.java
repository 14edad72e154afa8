/*
 * Declares the views and the bindable presenter of the ad card layout, and inflates that layout
 * through the data-binding library, casting the result to this type. The subclass supplies
 * setPresenter and the binding logic.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.model.EntryItem;

public abstract class AdLayoutBinding extends ViewDataBinding {

    /**
     * The EntryItem the card shows; the binding reads its native ad from here.
     */
    @Bindable
    public EntryItem mPresenter;

    @NonNull
    public final androidx.cardview.widget.CardView cardView;
    @NonNull
    public final com.appodeal.ads.native_ad.views.NativeAdViewContentStream adView;

    public AdLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.cardview.widget.CardView cardView
        , com.appodeal.ads.native_ad.views.NativeAdViewContentStream adView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.adView = adView;
    }

    public abstract void setPresenter(@Nullable EntryItem presenter);

    @NonNull
    public static AdLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, and adds the view to root only when attachToRoot is
        // true.
        return (AdLayoutBinding) ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, com.gmail.lk.remie.beblogger.R.layout.ad_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
