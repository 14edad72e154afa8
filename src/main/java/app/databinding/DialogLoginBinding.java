/*
 * Declares the login dialog's views together with two data fields: the login state that the inputs
 * show and edit, and the MainViewModel used when login is submitted. setLoginState is left to the
 * subclass. inflate builds the layout through the data-binding library with the default component.
 */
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

public abstract class DialogLoginBinding extends ViewDataBinding {
    public final BlurView blurView;
    public final MaterialButton loginButton;
    public final LinearLayout container;
    public final TextInputEditText emailInput;
    public final TextInputLayout textInputLayoutLogin;
    public final TextInputEditText passwordInput;
    public final TextInputLayout textInputLayoutPassword;

    /**
     * Has no setter here. The subclass's click handler requires it to be non-null when login is
     * submitted.
     */
    public MainViewModel mDialogViewModel;

    /**
     * Source and target of the user name and password shown in the two input fields.
     */
    public LoginDialog mLoginState;

    public DialogLoginBinding(Object obj, View view, int localFieldCount, BlurView blurView, MaterialButton loginButton, LinearLayout container, TextInputEditText emailInput, TextInputEditText passwordInput, TextInputLayout textInputLayoutLogin, TextInputLayout textInputLayoutPassword) {
        super(obj, view, localFieldCount);
        this.blurView = blurView;
        this.loginButton = loginButton;
        this.container = container;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.textInputLayoutLogin = textInputLayoutLogin;
        this.textInputLayoutPassword = textInputLayoutPassword;
    }

    public abstract void setLoginState(LoginDialog loginDialog);

    public static DialogLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (DialogLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_login, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
