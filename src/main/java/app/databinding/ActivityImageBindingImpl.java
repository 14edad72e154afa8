/*
 * Binds an image view model's four observable fields to the image screen and routes image clicks
 * to the activity. Each observable field and each variable owns one bit in mDirtyFlags. Setters
 * and field-change callbacks set bits and request a rebind. executeBindings then takes a snapshot
 * of the bits, rereads only the fields whose mask matches, re-registers listeners on the fields it
 * read and updates only the matching views. The click listener is created once and reads the
 * activity at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.ui.ImageActivity;
import com.google.android.material.bottomappbar.BottomAppBar;

import app.generated.callback.BindingClickListener;
import app.viewmodel.ImageViewModel;

import tr.xip.errorview.ErrorView;

@SuppressWarnings("unchecked")
public class ActivityImageBindingImpl extends ActivityImageBinding implements BindingClickListener.ClickHandler {

    /**
     * Only the bottom app bar is found by id, at slot 5. mapBindings fills slot 0 with the root
     * and slots 1 to 4 with the views the layout tagged for binding.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_app_bar, 5);
    }

    /**
     * Bits: 0x1 failed, 0x2 titleText, 0x4 subtitleText, 0x8 loading, 0x10 activity, 0x20 view
     * model, 0x40 full rebind. The initial -1 is replaced by invalidateAll in the constructor.
     */
    public long mDirtyFlags = -1L;
    /**
     * Built once with callback id 1, which comes back as the first argument of onClick.
     */
    public final android.view.View.OnClickListener mCallback1;

    public ActivityImageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    /**
     * The 4 is the number of observable slots, 0 to 3, used by updateRegistration and
     * onFieldChange.
     */
    private ActivityImageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 4
                , (BottomAppBar) bindings[5]
                , (CoordinatorLayout) bindings[0]
                , (ErrorView) bindings[2]
                , (GestureImageView) bindings[1]
                , (TextView) bindings[4]
                , (SpinKitView) bindings[3]
        );
        this.coordinatorLayout.setTag(null);
        this.errorView.setTag(null);
        this.imageView.setTag(null);
        this.titleText.setTag(null);
        this.progressView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is in every mask in executeBindings, so a full invalidation rereads all
                // fields, updates every view and attaches the click listener.
                mDirtyFlags = 0x40L;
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

    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 goes to setActivity and 46 to setViewModel, the same ids those setters pass to
        // notifyPropertyChanged; any other id returns false so the caller knows it was not
        // consumed.
        if (7 == variableId) {
            setActivity((ImageActivity) variable);
        }
        else if (46 == variableId) {
            setViewModel((ImageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable ImageActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // Bit 0x10 is in none of the masks in executeBindings, so changing the activity
            // redraws nothing. The click handler reads activity at click time instead.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ImageViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x20 is in every field mask, so a new view model makes all four fields be read again
            // and their listeners move to the new model's fields.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The cases follow the slot numbers given to updateRegistration: 0 failed, 1 titleText, 2
        // subtitleText, 3 loading.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFailed((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelTitleText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelSubtitleText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelLoading((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFailed(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelFailed, int fieldId) {
        // An ObservableField reports its changes with BR._all. Returning true marks its bit and
        // lets the base class schedule a rebind; any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleText(androidx.databinding.ObservableField<java.lang.String> ViewModelTitleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitleText(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a change made while views are updated
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelLoadingGet = null;
        java.lang.String viewModelTitleTextGet = null;
        java.lang.String viewModelSubtitleTextGet = null;
        int viewModelFailedGetViewVISIBLEViewGONE = 0;
        ImageViewModel viewModel = this.viewModel;
        int viewModelLoadingGetViewVISIBLEViewGONE = 0;
        boolean viewModelFailedGet = false;
        java.lang.Boolean viewModelFailedGetJavaLangObjectNull = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelFailed = null;
        boolean viewModelLoadingGet1 = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitleText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSubtitleText = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelLoading = null;

        // 0x6f is every bit except 0x10, which is the activity. Example: if only loading changes,
        // the flags are 0x8, so only the 0x68 group runs and only the progress view is touched.
        if ((dirtyFlags & 0x6fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.failed
                        viewModelFailed = viewModel.getFailed();
                    }
                    // Moves the slot 0 listener to the current field; a null field, such as one
                    // from a null view model, leaves the slot with nothing to observe.
                    updateRegistration(0, viewModelFailed);


                    if (viewModelFailed != null) {
                        // read viewModel.failed.get()
                        viewModelFailedGetJavaLangObjectNull = viewModelFailed.get();
                    }


                    // read viewModel.failed.get()
                    viewModelFailedGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelFailedGetJavaLangObjectNull);
                // Example: safeUnbox turns a null field or null value into false, so the error
                // view becomes GONE.
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelFailedGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read viewModel.failed.get() ? View.VISIBLE : View.GONE
                    viewModelFailedGetViewVISIBLEViewGONE = ((viewModelFailedGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x62L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.titleText
                        viewModelTitleText = viewModel.getTitleText();
                    }
                    // Re-registering in slot 1 means a later set on titleText sets bit 0x2 and
                    // reruns only this group.
                    updateRegistration(1, viewModelTitleText);


                    if (viewModelTitleText != null) {
                        // read viewModel.titleText.get()
                        viewModelTitleTextGet = viewModelTitleText.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.subtitleText
                        viewModelSubtitleText = viewModel.getSubtitleText();
                    }
                    updateRegistration(2, viewModelSubtitleText);


                    if (viewModelSubtitleText != null) {
                        // read viewModel.subtitleText.get()
                        viewModelSubtitleTextGet = viewModelSubtitleText.get();
                    }
            }
            // Loading follows the same pattern as failed: null or false hides the spinner, and
            // true shows it.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    updateRegistration(3, viewModelLoading);


                    if (viewModelLoading != null) {
                        // read viewModel.loading.get()
                        viewModelLoadingGet = viewModelLoading.get();
                    }


                    // read viewModel.loading.get()
                    viewModelLoadingGet1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGet);
                if((dirtyFlags & 0x68L) != 0) {
                    if(viewModelLoadingGet1) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read viewModel.loading.get() ? View.VISIBLE : View.GONE
                    viewModelLoadingGetViewVISIBLEViewGONE = ((viewModelLoadingGet1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.errorView.setVisibility(viewModelFailedGetViewVISIBLEViewGONE);
        }
        // Only a full invalidation sets 0x40, so the listener is attached once and a view model
        // change does not attach it again.
        if ((dirtyFlags & 0x40L) != 0) {

            this.imageView.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // The image is loaded from the titleText field's value, with the view model passed
            // along; both may be null when no view model is set.
            ImageViewModel.setFullImage(this.imageView, viewModelTitleTextGet, viewModel);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The subtitleText field, not titleText, feeds the title text view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelSubtitleTextGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.progressView.setVisibility(viewModelLoadingGetViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void onClick(int callbackArg_0, android.view.View callbackArg_1) {
        // localize variables for thread safety
        // activity
        ImageActivity activity = this.activity;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // The activity is read when the click happens, so replacing it needs no rebind, and a
        // click while it is null does nothing.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {




            activity.onItemClick(callbackArg_1);
        }
    }
}
