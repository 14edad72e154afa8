/*
 * Gives typed access to the three views of the navigation header layout and declares setters for
 * its two variables, a MainViewModel and a MainActivity, which a subclass implements. bind() turns
 * an already inflated header view into this binding, so callers never look the views up
 * themselves.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.MainViewModel;

import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.ui.MainActivity;

public abstract class NavHeaderMainBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView rowName;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView rowAvatar;
    @NonNull
    public final android.widget.TextView emailText;
    // variables
    public MainViewModel mNavModel;
    public MainActivity mMainActivity;

    public NavHeaderMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView rowName
        , de.hdodenhof.circleimageview.CircleImageView rowAvatar
        , android.widget.TextView emailText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rowName = rowName;
        this.rowAvatar = rowAvatar;
        this.emailText = emailText;
    }

    public abstract void setNavModel(@Nullable MainViewModel NavModel);
    public abstract void setMainActivity(@Nullable MainActivity MainActivity);

    @NonNull
    public static NavHeaderMainBinding bind(@NonNull View view) {
        // Uses the default binding component and the nav_header_main layout id, then casts the
        // result to this type; a view from any other layout will not yield this binding.
        return (NavHeaderMainBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nav_header_main);
    }

}
