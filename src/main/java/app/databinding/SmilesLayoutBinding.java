package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.model.BaseActivity;
import app.model.EditorController;

/**
 * Abstract binding for the smiles panel included by the article, thread and text editor screens:
 * the horizontally scrolling row of smiles and the panel of smiles inside it.
 */
public abstract class SmilesLayoutBinding extends ViewDataBinding {
    /**
     * These are written by the setters below; a null Boolean means the parent did not pass that
     * flag.
     */
    public BaseActivity mActivity;
    public Boolean mIsBusy;
    public Boolean mSmilesVisible;
    public EditorController mModel;
    public final LinearLayout panel;
    public final HorizontalScrollView smilesSv;

    /**
     * Argument order is the panel, then the scrolling row; subclasses must pass them in that
     * order.
     */
    public SmilesLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout panel, HorizontalScrollView smilesSv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.panel = panel;
        this.smilesSv = smilesSv;
    }

    public abstract void setActivity(BaseActivity activity);

    public abstract void setIsBusy(Boolean isBusy);

    public abstract void setSmilesVisible(Boolean smilesVisible);

    public abstract void setModel(EditorController model);
}
