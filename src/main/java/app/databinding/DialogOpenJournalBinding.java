/*
 * Declares the binding for the open-journal dialog layout. It holds the four views found in that
 * layout and the two variables that a concrete subclass binds, and it offers inflate as the entry
 * point. The view model and activity fields are set through the two abstract setters and are read
 * by the subclass when it rebinds or handles a click.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.ui.MainActivity;
import com.google.android.material.button.MaterialButton;

import eightbitlab.com.blurview.BlurView;

import app.viewmodel.MainViewModel;

public abstract class DialogOpenJournalBinding extends ViewDataBinding {
    /**
     * Read by the subclass on each rebind, and null until setViewModel runs.
     */
    public MainViewModel mViewModel;
    public MainActivity mActivity;
    public final BlurView blurView;
    public final MaterialButton confirmButton;
    public final LinearLayout rootLayout;
    public final AppCompatAutoCompleteTextView journalInput;

    public DialogOpenJournalBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    BlurView blurView, MaterialButton confirmButton,
                                    LinearLayout rootLayout, AppCompatAutoCompleteTextView journalInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.blurView = blurView;
        this.confirmButton = confirmButton;
        this.rootLayout = rootLayout;
        this.journalInput = journalInput;
    }

    /**
     * Inflates with a null parent and without attaching, so the caller must place the returned
     * root itself, for instance as a dialog's content. The default binding component is used.
     */
    public static DialogOpenJournalBinding inflate(LayoutInflater inflater) {
        return (DialogOpenJournalBinding) ViewDataBinding.<DialogOpenJournalBinding>inflateInternal(
                inflater,
                R.layout.dialog_open_journal,
                (ViewGroup) null,
                false,
                DataBindingUtil.getDefaultComponent());
    }

    public abstract void setViewModel(MainViewModel viewModel);

    public abstract void setActivity(MainActivity activity);
}
