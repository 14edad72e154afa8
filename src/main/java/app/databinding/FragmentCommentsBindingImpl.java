/*
 * Binds the comments layout to an ArticleViewModel and an ArticleContract. The loading flag drives
 * an included progress bar binding, the retrying flag drives the swipe-refresh spinner, and the
 * two buttons call back into the view state. Setters and observable changes OR bits into
 * mDirtyFlags and request a rebind; executeBindings takes and clears them, rereads only the flags
 * whose masks are hit and re-registers those observables. Button clicks arrive in onClick by
 * source id and are forwarded to the current view state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LifecycleOwner;

import app.generated.callback.BindingClickListener;
import app.viewmodel.ArticleContract;
import app.viewmodel.ArticleViewModel;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.classes.ExtendedWebView;
import com.google.android.material.button.MaterialButton;

public class FragmentCommentsBindingImpl extends FragmentCommentsBinding implements BindingClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"view_progress_bar"},
                new int[]{4}, new int[]{R.layout.view_progress_bar});
        // Slots 5 to 7 go to views found by id; slots 0 to 3 are the tagged bound views cast in
        // the constructor, and slot 4 is the included progress bar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 5);
        sViewsWithIds.put(R.id.web_view, 6);
        sViewsWithIds.put(R.id.navigationViewHack, 7);
    }

    /**
     * The bits are 0x1 loading, 0x2 retrying, 0x4 view state set, 0x8 view model set and 0x10 full
     * invalidation. The -1 start value is replaced by invalidateAll in the constructor.
     */
    public long mDirtyFlags = -1;
    public final app.databinding.ViewProgressBarBinding mProgressBar;
    /**
     * Both listeners are created once; source id 1 (refresh, on the positive button) and id 2
     * (next, on the negative button) select the branch in onClick.
     */
    public final View.OnClickListener mNextClickListener;
    public final View.OnClickListener mRefreshClickListener;

    public FragmentCommentsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentCommentsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (MaterialButton) bindings[2], (MaterialButton) bindings[3],
                (ConstraintLayout) bindings[0], (View) bindings[7], (SwipeRefreshLayout) bindings[1],
                (NestedScrollView) bindings[5], (ExtendedWebView) bindings[6]);

        positiveButton.setTag(null);
        negativeButton.setTag(null);
        this.root.setTag(null);
        mProgressBar = (ViewProgressBarBinding) bindings[4];
        if (mProgressBar != null)
            setContainedBinding(mProgressBar);

        swipeRefresh.setTag(null);
        // Here root is the constructor parameter, not the field cleared above; the binding is
        // stored on it under the data binding tag id so it can be looked up from that view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        mNextClickListener = new BindingClickListener(this, 2);
        mRefreshClickListener = new BindingClickListener(this, 1);

        invalidateAll();
    }

    @Override
    public final void onClick(int sourceId, @Nullable View view) {
        // The view state is read at click time, so the latest setViewState applies without a
        // rebind; when it is null the click does nothing.
        switch (sourceId) {
            case 1:
                ArticleContract viewStateItemsRefresh = this.mViewState;
                boolean viewStateItemsRefreshJavaLangObjectNull1 = false;

                viewStateItemsRefreshJavaLangObjectNull1 = (viewStateItemsRefresh) != (null);
                if (viewStateItemsRefreshJavaLangObjectNull1) {
                    viewStateItemsRefresh.onBegin();
                }
                break;
            case 2:
                ArticleContract viewStateItemsNext = this.mViewState;
                boolean viewStateItemsNextJavaLangObjectNull2 = false;

                viewStateItemsNextJavaLangObjectNull2 = (viewStateItemsNext) != (null);
                if (viewStateItemsNextJavaLangObjectNull2) {
                    viewStateItemsNext.onEnd();
                }
                break;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        ArticleViewModel viewModel = this.mViewModel;

        boolean viewModelIsLoadingJavaLangBooleanFalse = false;
        boolean viewModelIsRetryingJavaLangBooleanFalse1 = false;

        // 0x1b is every bit except 0x4, so a pass caused only by setViewState reads nothing.
        if ((dirtyFlags & 0x1bL) != 0) {
            ObservableField viewModelIsLoading = null;
            ObservableField viewModelIsRetrying = null;
            // 0x19 is invalidation, view model or loading. For example, the loading field firing
            // sets 0x1, which matches 0x19 but not 0x1a, so only the progress bar is updated.
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    viewModelIsLoading = viewModel.isLoading();
                }
                updateRegistration(0, viewModelIsLoading);

                // safeUnbox maps a null field or a null value to false.
                viewModelIsLoadingJavaLangBooleanFalse = safeUnbox(viewModelIsLoading != null ? (Boolean) viewModelIsLoading.get() : null);
            }

            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    viewModelIsRetrying = viewModel.isRetrying();
                }

                updateRegistration(1, viewModelIsRetrying);

                viewModelIsRetryingJavaLangBooleanFalse1 = safeUnbox(viewModelIsRetrying != null ? (Boolean) viewModelIsRetrying.get() : null);
            }
        }

        // Listeners are attached only on a full pass, since only invalidateAll sets 0x10.
        if ((dirtyFlags & 0x10L) != 0) {
            this.positiveButton.setOnClickListener(mRefreshClickListener);
            this.negativeButton.setOnClickListener(mNextClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.mProgressBar.setLoading(viewModelIsLoadingJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.swipeRefresh.setRefreshing(viewModelIsRetryingJavaLangBooleanFalse1);
        }
        // Runs the included binding's pending work within this pass, after setLoading.
        executeBindingsOn(mProgressBar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mProgressBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs: 0x10 is in every mask, so the next pass redoes
            // everything.
            mDirtyFlags = 0x10L;
        }
        mProgressBar.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for loading and 1 for retrying.
        // Only BR._all marks a slot dirty; other property ids return false and cause no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsLoading((ObservableField) observable, fieldId);
            case 1:
                return onChangeViewModelIsRetrying((ObservableField) observable, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelIsLoading(ObservableField ViewModelIsLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsRetrying(ObservableField ViewModelIsRetrying, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mProgressBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewState(@Nullable ArticleContract viewState) {
        this.mViewState = viewState;
        synchronized(this) {
            // Bit 0x4 is in no mask in executeBindings(); the click handler reads the new view state directly.
            mDirtyFlags |= 0x4L;
        }
        // Notifies with id 7, the same id that setVariable maps to the view state.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable ArticleViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (7 == variableId) {
            setViewState((ArticleContract) variable);
        }
        else if (46 == variableId) {
            setViewModel((ArticleViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
