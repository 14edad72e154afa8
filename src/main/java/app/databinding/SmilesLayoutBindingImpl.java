package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.model.BaseActivity;
import app.model.EditorController;
import com.gmail.lk.remie.beblogger.R;

/**
 * Binding for the smiles panel. The row of smiles is shown or hidden by the flag its parent passes
 * (isBusy on the article screen, smilesVisible on the thread screen); a parent that passes neither
 * leaves it as the layout has it.
 */
public class SmilesLayoutBindingImpl extends SmilesLayoutBinding {
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces it with 0x10.
     */
    public long mDirtyFlags = -1L;
    public static final SparseIntArray sViewsWithIds;
    public final LinearLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, tagged in the layout; slot 1 is the row of smiles, slot 2 the panel
        // of smiles it scrolls.
        sViewsWithIds.put(R.id.smiles_sv, 1);
        sViewsWithIds.put(R.id.panel, 2);
    }

    public SmilesLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // Three slots: the root plus the two views found by id through sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private SmilesLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is passed as the panel and slot 1 as the row, matching the superclass argument
        // order. No fields are observed.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (HorizontalScrollView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The parents call the typed setters; no property id is bound to these variables.
        return false;
    }

    @Override
    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
        synchronized (this) {
            // The activity and model are only stored; executeBindings never reads them, so bits
            // 0x1 and 0x8 alone change no view.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setIsBusy(Boolean isBusy) {
        this.mIsBusy = isBusy;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setSmilesVisible(Boolean smilesVisible) {
        this.mSmilesVisible = smilesVisible;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    public void setModel(EditorController model) {
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // isBusy wins whenever it is set. Example: isBusy false and smilesVisible true gives
        // false, so the row is gone.
        Boolean shown = mIsBusy != null ? mIsBusy : mSmilesVisible;
        // Mask 0x16 is isBusy (0x2), smilesVisible (0x4) and invalidate-all (0x10). When both
        // flags are null the visibility is left alone.
        if ((dirtyFlags & 0x16L) != 0 && shown != null) {
            this.smilesSv.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
