package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.viewmodel.FriendListViewModel;

import com.gmail.lk.remie.beblogger.R;

/**
 * Binding for the friend list fragment: loading (field 0) drives the included progress bar,
 * retrying (field 1) drives the swipe refresh indicator.
 */
public class RecyclerFragmentBinding2 extends RecyclerBinding2 {

    public static final ViewDataBinding.f INCLUDES;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Four binding slots; slot 2 is the included view_progress_bar binding.
        INCLUDES = new ViewDataBinding.f(4);
        INCLUDES.a(0, new String[]{"view_progress_bar"},
                new int[]{2}, new int[]{R.layout.view_progress_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    /**
     * All bits set forces the first full bind. Bits: 0x1 loading, 0x2 retrying, 0x4 view model,
     * 0x8 setup.
     */
    public long mDirtyFlags = -1;
    public final ProgressBarBinding mProgressBar;

    public RecyclerFragmentBinding2(@NonNull k.l.f bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.o(bindingComponent, root, 4, INCLUDES, sViewsWithIds));
    }

    private RecyclerFragmentBinding2(k.l.f bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (ConstraintLayout) bindings[0], (RecyclerView) bindings[3], (SwipeRefreshLayout) bindings[1]);

        this.root.setTag(null);

        mProgressBar = (ProgressBarBinding) bindings[2];
        // Links the included binding back to this parent.
        if (mProgressBar != null)
            mProgressBar.k_4 = this;

        swipeRefresh.setTag(null);
        root.setTag(k.l.n.a.dataBinding, this);
        l();
    }

    @Override
    public void g() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        FriendListViewModel viewModel = this.viewModel;
        boolean viewModelIsLoadingJavaLangBooleanFalse = false;
        boolean viewModelIsRetryingJavaLangBooleanFalse1 = false;

        // 0xf means any bit; 0xd = loading, view model or setup; 0xe = retrying, view model or
        // setup.
        if ((dirtyFlags & 0xfL) != 0) {
            k.l.j_2 viewModelIsLoading = null;
            k.l.j_2 viewModelIsRetrying = null;
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    viewModelIsLoading = viewModel.isLoading;
                }
                // Registering null on a missing view model removes the previous observer for that
                // field.
                w(0, viewModelIsLoading);
                // A null LiveData or null value gives false.
                viewModelIsLoadingJavaLangBooleanFalse = t(viewModelIsLoading != null ? (Boolean) viewModelIsLoading.b : null);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    viewModelIsRetrying = viewModel.isRetrying;
                }
                w(1, viewModelIsRetrying);
                viewModelIsRetryingJavaLangBooleanFalse1 = t(viewModelIsRetrying != null ? (Boolean) viewModelIsRetrying.b : null);
            }
        }

        if ((dirtyFlags & 0xdL) != 0) {
            this.mProgressBar.setLoading(viewModelIsLoadingJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.swipeRefresh.setRefreshing(viewModelIsRetryingJavaLangBooleanFalse1);
        }
        // The included progress bar binding always runs its own pending updates.
        this.mProgressBar.h();
    }

    @Override
    public boolean j() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also pending if the included binding still has dirty state.
        if (mProgressBar.j()) {
            return true;
        }
        return false;
    }

    @Override
    public void l() {
        synchronized (this) {
            // Setup bit only; the included binding is reset as well.
            mDirtyFlags = 0x8L;
        }
        mProgressBar.l();
        this.s();
    }

    @Override
    public boolean p(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsLoadingLivedata((k.l.j_2) observable, fieldId);
            case 1:
                return onChangeViewModelIsRetryingLivedata((k.l.j_2) observable, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelIsLoadingLivedata(k.l.j_2 viewModelIsLoadingLivedata, int fieldId) {
        // Ignores property-level ids; only a whole-value change sets the bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsRetryingLivedata(k.l.j_2 viewModelIsRetryingLivedata, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void u(@Nullable k.q.k_2 lifecycleOwner) {
        super.u(lifecycleOwner);
        // Passes the lifecycle owner on so the progress bar's observers follow it too.
        mProgressBar.u(lifecycleOwner);
    }

    @Override
    public void setViewModel(@Nullable FriendListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        e(46);
        super.s();
    }
}
