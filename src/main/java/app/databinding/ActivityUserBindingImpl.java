/*
 * Binds the user screen layout to a UserViewModel and a Refreshable presenter. It loads the view
 * model's image path into a blurred header image and two round profile images, and it forwards
 * floating-button clicks to the presenter's refresh. Setters and observed-field changes only set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock and redoes only the work whose bits are set. The image-path ObservableField is
 * watched under local id 0, so its changes come back through onFieldChange, and the constructor's
 * invalidateAll makes the first pass install the click listener.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.library.baseAdapters.BR;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.config.AppHelper;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ActivityUserBindingImpl extends ActivityUserBinding implements app.generated.callback.BindingClickListener.ClickHandler {

    /**
     * Maps layout view ids to slots 5–10 of the bindings array that mapBindings fills. Slots 0–4
     * are the views this class writes to, and the private constructor casts every slot to its
     * widget type.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.gmail.lk.remie.beblogger.R.id.main_appbar, 5);
        sViewsWithIds.put(com.gmail.lk.remie.beblogger.R.id.collapsing, 6);
        sViewsWithIds.put(com.gmail.lk.remie.beblogger.R.id.bg_holder, 7);
        sViewsWithIds.put(com.gmail.lk.remie.beblogger.R.id.tabs, 8);
        sViewsWithIds.put(com.gmail.lk.remie.beblogger.R.id.toolbar, 9);
        sViewsWithIds.put(com.gmail.lk.remie.beblogger.R.id.view_pager, 10);
    }
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public ActivityUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns an 11-slot array. The private constructor
        // unpacks it so the lookups are done before any view field is assigned.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private ActivityUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[7]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[6]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[2]
            , (com.google.android.material.tabs.TabLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[9]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[10]
            );
        // Clears the tags that were used to locate these views. The root instead gets this binding
        // as its tag, so the binding can be found from the view.
        this.fab.setTag(null);
        this.image.setTag(null);
        this.mainContent.setTag(null);
        this.profileImage.setTag(null);
        this.toolbarProfileImage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new app.generated.callback.BindingClickListener(this, 1);
        // Replaces the -1 start value with only the invalidate-all bit (0x8), so the first pass
        // binds everything, including the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 lies in both masks tested by executeBindings, so
                // keeping earlier bits would change nothing.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the presenter variable, 46 the id of the view model variable
        if (1 == variableId) {
            setPresenter((app.model.Refreshable) variable);
        }
        else if (46 == variableId) {
            setViewModel((app.viewmodel.UserViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable app.model.Refreshable Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x2 is in neither mask tested by executeBindings, so a new presenter causes no
            // view work. onClick reads mPresenter at click time instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable app.viewmodel.UserViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 falls inside mask 0xd, so a new view model re-registers its imagePath field
            // and reloads all three images.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the slot that executeBindings fills with the view model's imagePath. No
        // other slot is registered, so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelImagePath((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelImagePath(androidx.databinding.ObservableField<java.lang.String> ViewModelImagePath, int fieldId) {
        // Only a whole-object notification (BR._all) marks the path dirty. Returning true makes
        // the base class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String viewModelImagePathGet = null;
        // Flags are copied and zeroed under the lock, so a change arriving mid-pass sets fresh
        // bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.UserViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelImagePath = null;

        // 0xd = 0x1 | 0x4 | 0x8, meaning a new path value, a new view model or invalidate-all. A
        // presenter change alone (0x2) skips this block.
        if ((dirtyFlags & 0xdL) != 0) {



                // read viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelImagePath = viewModel.getImagePath();
                }


                // Runs even when the view model or its field is null. With null, any listener left
                // in slot 0 from an earlier view model is dropped.
                updateRegistration(0, viewModelImagePath);

                if (viewModelImagePath != null) {
                    // read viewModel.imagePath.get()
                    viewModelImagePathGet = viewModelImagePath.get();
                }
        }
        // Only the initial or invalidate-all pass attaches the listener; later passes leave it as
        // is.
        if ((dirtyFlags & 0x8L) != 0) {
            this.fab.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // loads the user image, blurred, into the image view
            ImageView imageView = this.image;
            String message = "setUserImage path: " + viewModelImagePathGet;
            if (AppHelper.INSTANCE.getDebugEnabled()) {
                Log.v("UserViewModel", message);
            }
            // Only an empty path skips the blurred load. A null path still passes this test,
            // because "".equals(null) is false, and is handed to Glide.
            if (!"".equals(viewModelImagePathGet)) {
                Context context = imageView.getContext();
                // The request is built on the application context, so it is not tied to this
                // screen's lifecycle.
                RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext()).load(viewModelImagePathGet).centerCrop();
                BlurTransformation blurTransformation = new BlurTransformation(50);
                requestBuilder.apply(new RequestOptions().transform(blurTransformation)).into(imageView);
            }
            // Both round images are loaded from the same path on every such pass, whether the path
            // is empty or not.
            app.model.EntryItem.Companion.loadUserImage(this.profileImage, viewModelImagePathGet);
            app.model.EntryItem.Companion.loadUserImage(this.toolbarProfileImage, viewModelImagePathGet);
        }
    }

    /**
     * With a single callback (source id 1), the id is not checked. A click while no presenter is
     * set does nothing.
     */
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // presenter
        app.model.Refreshable presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {







            presenter.refresh();
        }
    }
    // dirty flag
    public long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): viewModel.imagePath
        flag 1 (0x2L): presenter
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
