package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gmail.lk.remie.beblogger.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eightbitlab.com.blurview.BlurView;

import app.ui.login.LoginDialog;
import app.viewmodel.MainViewModel;

/**
 * Base binding for the login dialog, exposing the email and password fields with their layouts,
 * the login button and the blur container.
 */
public abstract class DialogLoginBinding extends ViewDataBinding {
    public final BlurView blurView;
    public final MaterialButton loginButton;
    public final LinearLayout container;
    public final TextInputEditText emailInput;
    public final TextInputLayout emailLayout;
    public final TextInputEditText passwordInput;
    public final TextInputLayout passwordLayout;

    public MainViewModel mDialogViewModel;

    public LoginDialog mLoginState;

    /**
     * The two edit texts come before the two input layouts here, which differs from the field
     * order.
     */
    public DialogLoginBinding(Object obj, View view, int localFieldCount, BlurView blurView, MaterialButton materialButton, LinearLayout linearLayout, TextInputEditText textInputEditText, TextInputEditText textInputEditText2, TextInputLayout textInputLayout, TextInputLayout textInputLayout2) {
        super(obj, view, localFieldCount);
        this.blurView = blurView;
        this.loginButton = materialButton;
        this.container = linearLayout;
        this.emailInput = textInputEditText;
        this.passwordInput = textInputEditText2;
        this.emailLayout = textInputLayout;
        this.passwordLayout = textInputLayout2;
    }

    public abstract void setLoginState(LoginDialog loginDialog);

    /**
     * Any of the three arguments may be passed by the caller; with attachToRoot true the root view
     * is added to the given parent.
     */
    public static DialogLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (DialogLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_login, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
