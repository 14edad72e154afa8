/*
 * Keeps the dialog's text field and the view model's search query in step in both directions, and
 * turns a confirm click into a journal check launched on the view model's coroutine scope. Setters
 * and the observed query each OR a bit into mDirtyFlags and request a rebind. executeBindings then
 * takes and clears those bits under the lock and updates only the views whose bits are set.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.ui.MainActivity;
import com.google.android.material.button.MaterialButton;

import eightbitlab.com.blurview.BlurView;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;

import app.generated.callback.BindingClickListener;
import app.ui.listeners.OpenUserActivityAction;
import app.ui.listeners.ToastMessageAction;
import app.viewmodel.CheckJournalTask;
import app.viewmodel.MainViewModel;

public class DialogOpenJournalBindingImpl extends DialogOpenJournalBinding implements BindingClickListener.ClickHandler {

    /**
     * Maps the blur view's id to slot 3 of the four-slot array filled by mapBindings, which
     * matches the cast of bindings[3] in the private constructor.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // Inverse Binding Event Handlers
    public InverseBindingListener journalNameListener =
        new InverseBindingListener() {
            // Runs on each text change once executeBindings installs the watcher. It copies the
            // text into the search query, and it does nothing while the view model or its query is
            // null.
            @Override
            public void onChange() {
                // Inverse of viewModel.searchQuery
                String journalNameGet = TextViewBindingAdapter.getTextString(journalInput);
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    ObservableField<String> viewModelSearchQuery = viewModel.getSearchQuery();
                    if (viewModelSearchQuery != null) {
                        // viewModel.searchQuery.set((java.lang.String) callbackArg_0)
                        viewModelSearchQuery.set(journalNameGet);
                    }
                }
            }
        };
    // Guarded By: this
    public long mDirtyFlags = -1L;
    /**
     * This is the only click listener, created with source id 1, so onClick never inspects the id.
     */
    public final View.OnClickListener mCallback14;

    static {
        sViewsWithIds.put(R.id.blur_view, 3);
    }

    public DialogOpenJournalBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private DialogOpenJournalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 means the search query is the only observable tracked. It is
        // registered under local id 0 in executeBindings and matched by case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (BlurView) bindings[3]
            , (MaterialButton) bindings[2]
            , (LinearLayout) bindings[0]
            , (AppCompatAutoCompleteTextView) bindings[1]
            );
        this.confirmButton.setTag(null);
        this.rootLayout.setTag(null);
        this.journalInput.setTag(null);
        setRootTag(root);
        // listeners
        mCallback14 = new BindingClickListener(this, 1);
        // Leaves only bit 0x8 set, so the first pass installs the click listener and the text
        // watcher and also shows the initial text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone drives both the listener step (mask
                // 0x8) and the text step (mask 0xb).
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
            return false;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSearchQuery((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSearchQuery(ObservableField<String> ViewModelSearchQuery, int fieldId) {
        switch (fieldId) {
            // Only a change of the whole field marks bit 0x1 and returns true, which asks for a
            // rebind. Other field ids are ignored.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(MainViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 lies inside mask 0xb, so a new view model makes the next pass read its query
            // again and refresh the text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    @Override
    public void setActivity(MainActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0x4 is never tested in executeBindings. The activity is only read later, in
            // onClick.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a setter that runs during binding
            // marks work for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainViewModel viewModel = mViewModel;
        // field viewModel.searchQuery
        ObservableField<String> viewModelSearchQuery = null;
        // field viewModel.searchQuery.get()
        String viewModelSearchQueryGet = null;

        // Mask 0xb covers a query change (0x1), a new view model (0x2) and a full invalidate
        // (0x8). For example, setViewModel right after construction leaves 0x8 | 0x2 = 0xa, and
        // 0xa & 0xb is nonzero, so the query is read, registered and shown.
        if ((dirtyFlags & 0xbL) != 0) {
            if (viewModel != null) {
                viewModelSearchQuery = viewModel.getSearchQuery();
            }
            // Registering a null query drops the listener on any earlier query object, so a
            // replaced view model no longer triggers rebinds.
            updateRegistration(0, viewModelSearchQuery);
            if (viewModelSearchQuery != null) {
                // read viewModel.searchQuery.get()
                viewModelSearchQueryGet = viewModelSearchQuery.get();
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.confirmButton.setOnClickListener(mCallback14);
            TextViewBindingAdapter.setTextWatcher(this.journalInput, null, null, null, journalNameListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The adapter's setText leaves the view alone when the text already matches, so the
            // round trip from the watcher through the query and back to the view ends here.
            TextViewBindingAdapter.setText(this.journalInput, viewModelSearchQueryGet);
        }
    }

    // callback functions
    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        MainActivity activity = mActivity;
        if (activity != null) {
            ActivityMainBinding activityBinding = activity.binding;
            // A null binding means the activity's lateinit property is not yet set, and the call
            // below throws UninitializedPropertyAccessException.
            if (activityBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The view model is taken from the activity's binding, not from mViewModel.
            // checkNotNull throws if it is null.
            MainViewModel viewModel = activityBinding.mMainViewModel;
            Intrinsics.checkNotNull(viewModel);
            OpenUserActivityAction onSuccess = new OpenUserActivityAction(activity);
            ToastMessageAction onFail = new ToastMessageAction(activity);
            // check the journal in the view model's coroutine scope
            BuildersKt.launch(viewModel.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CheckJournalTask(viewModel, onSuccess, onFail));
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 46 and 6 are the ids the setters pass to notifyPropertyChanged. Any other id returns
        // false, which tells the caller this layout has no such variable.
        if (46 == variableId) {
            setViewModel((MainViewModel) variable);
        }
        else if (6 == variableId) {
            setActivity((MainActivity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
