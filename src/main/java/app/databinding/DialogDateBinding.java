/*
 * Declares the four views of the date dialog layout and inflates it without a parent, so the
 * caller attaches the returned root itself. It has no bindable variables.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gmail.lk.remie.beblogger.R;
import com.google.android.material.button.MaterialButton;

import eightbitlab.com.blurview.BlurView;

public abstract class DialogDateBinding extends ViewDataBinding {
    public final BlurView blurView;
    public final MaterialButton button;

    public final LinearLayout container;
    public final DatePicker datePicker;

    public DialogDateBinding(Object obj, View view, int localFieldCount, BlurView blurView, MaterialButton button, LinearLayout container, DatePicker datePicker) {
        super(obj, view, localFieldCount);
        this.blurView = blurView;
        this.button = button;
        this.container = container;
        this.datePicker = datePicker;
    }

    public static DialogDateBinding inflate(LayoutInflater inflater) {
        // With a null parent, layout attributes on the root element are not turned into layout
        // parameters until some parent adds the view.
        return (DialogDateBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_date, null, false, DataBindingUtil.getDefaultComponent());
    }
}
