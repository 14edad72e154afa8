/*
 * Shows the progress bar while loading is true and hides it otherwise. setLoading, called directly
 * or through setVariable with id 28, stores the flag, sets dirty bit 1 and requests a rebind.
 * executeBindings then reads and clears the flags and, when bit 1 or the full-invalidate bit 2 is
 * set, sets the bar's visibility from the stored flag.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;

public class ViewProgressBarBindingImpl extends ViewProgressBarBinding {

    /**
     * Starts with every bit set; the constructor's invalidateAll then leaves only bit 2.
     */
    public long mDirtyFlags = -1L;

    public final FrameLayout container;

    public ViewProgressBarBindingImpl(DataBindingComponent bindingComponent,
            View root) {
        // mapBindings fills two slots: index 0 is the root FrameLayout and index 1 is the
        // ProgressBar passed to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }
    private ViewProgressBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[1]
        );
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.progressBar.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public void setLoading(boolean loading) {
        this.mLoading = loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property id 28, the same id setVariable accepts for loading, so observers of
        // this binding see the change.
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flags are cleared; a setLoading call during this pass sets bit 1 again
        // and requests another rebind.
        boolean loading = mLoading;
        // field isLoading ? View.VISIBLE : View.GONE
        int viewModelLoadingViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            if((dirtyFlags & 0x3L) != 0) {
                if(loading) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read isLoading ? View.VISIBLE : View.GONE
                viewModelLoadingViewVISIBLEViewGONE = ((loading) ? (View.VISIBLE) : (View.GONE));
        }
        // For example, setLoading(false) leaves dirtyFlags at 1, so 1 & 3 is nonzero and the bar
        // is set to GONE; the first full rebind (bit 2) with loading still false also hides it.
        if ((dirtyFlags & 0x3L) != 0) {
            this.progressBar.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (28 == variableId) {
            // safeUnbox turns a null Boolean into false, so passing null hides the bar.
            setLoading(safeUnbox((Boolean) variable));
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
