/*
 * Two-way binds a LoginDialog's user name and password to the email and password inputs, and turns
 * a login-button click into a MainViewModel.logIn call. From model to view, setLoginState sets
 * dirty bit 0x1 and executeBindings copies both strings into the inputs. From view to model, the
 * two inverse listeners are installed as text watchers on the first pass (bit 0x4) and write each
 * edit into the current LoginDialog. Changes made inside LoginDialog itself are not observed,
 * since onFieldChange always returns false; only a new setLoginState refreshes the inputs.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.gmail.lk.remie.beblogger.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.config.AppHelper;
import app.generated.callback.BindingClickListener;
import app.ui.login.LoginDialog;
import app.ui.login.LoginSubmitAction;
import app.ui.login.ShowToastAction;
import app.viewmodel.MainViewModel;

import eightbitlab.com.blurview.BlurView;
import kotlin.jvm.internal.Intrinsics;

public class DialogLoginBindingImpl extends DialogLoginBinding implements BindingClickListener.ClickHandler {

    /**
     * Holds three ids that fill slots 4–6. Slots 0–3 are the container, the two inputs and the
     * button, found by tag.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // Inverse Binding Event Handlers
    public InverseBindingListener usernameListener =
        new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of loginState.userName
                String userNameGet = TextViewBindingAdapter.getTextString(emailInput);
                LoginDialog loginState = mLoginState;
                if (loginState != null) {
                    // loginState.userName = callbackArg_0
                    loginState.setUserName(userNameGet);
                }
            }
        };
    public InverseBindingListener passwordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginState.password
            String loginStatePassword = TextViewBindingAdapter.getTextString(passwordInput);
            LoginDialog loginState = mLoginState;
            if (loginState != null) {
                loginState.setPassword(loginStatePassword);
            }
        }
    };
    // Guarded By: this
    public long mDirtyFlags = -1L;
    /**
     * Wraps this class as click handler with source id 1. It is attached to the login button on
     * the first pass.
     */
    public final View.OnClickListener mCallback1;

    static {
        sViewsWithIds.put(R.id.blur_view, 4);
        sViewsWithIds.put(R.id.textInputLayout_login, 5);
        sViewsWithIds.put(R.id.textInputLayout_password, 6);
    }

    public DialogLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private DialogLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BlurView) bindings[4]
            , (MaterialButton) bindings[3]
            , (LinearLayout) bindings[0]
            , (TextInputEditText) bindings[1]
            , (TextInputEditText) bindings[2]
            , (TextInputLayout) bindings[5]
            , (TextInputLayout) bindings[6]
            );
        this.loginButton.setTag(null);
        this.container.setTag(null);
        this.emailInput.setTag(null);
        this.passwordInput.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new BindingClickListener(this, 1);
        // Sets bit 0x4 so the first pass installs the click listener and both text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
    public void setLoginState(LoginDialog LoginState) {
        mLoginState = LoginState;
        synchronized(this) {
            // Marks only the model-to-view bit. The id 10 notified below matches the one
            // setVariable accepts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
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
        LoginDialog loginState = mLoginState;
        // field loginState.userName
        String loginStateUserName = null;
        // field loginState.password
        String loginStatePassword = null;

        // 0x5 = loginState (0x1) | invalidate-all (0x4). With no login state, both strings stay
        // null and the inputs are given null text.
        if ((dirtyFlags & 0x5L) != 0 && loginState != null) {
            loginStateUserName = loginState.getUserName();
            loginStatePassword = loginState.getPassword();
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.loginButton.setOnClickListener(mCallback1);
            // Watchers are attached once. Writing new text into the inputs below fires them, which
            // stores the same values back into the same LoginDialog.
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, usernameListener);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.emailInput, loginStateUserName);
            TextViewBindingAdapter.setText(this.passwordInput, loginStatePassword);
        }
    }

    // callback functions
    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        LoginDialog loginState = mLoginState;
        if (loginState != null) {
            if (AppHelper.INSTANCE.getDebugEnabled()) {
                Log.v("LogInDialog", "onLogInClick");
            }
            // These values come from the login state, which the inverse listeners keep in step
            // with the inputs.
            String userName = loginState.getUserName();
            String password = loginState.getPassword();
            if (AppHelper.INSTANCE.getDebugEnabled()) {
                Log.v("LogInDialog", "logIn");
            }
            DialogLoginBinding dialogBinding = loginState.binding;
            if (dialogBinding == null) {
                // Follows Kotlin late-init rules: an unset binding throws
                // UninitializedPropertyAccessException, so the throw null after it is never
                // reached.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextInputLayout textInputLayoutLogin = dialogBinding.textInputLayoutLogin;
            // only log in while the login field shows no error
            if (textInputLayoutLogin.getError() == null) {
                // Read again from the login state, which is not necessarily this binding. The view
                // model is taken from that binding.
                DialogLoginBinding currentBinding = loginState.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                MainViewModel viewModel = currentBinding.mDialogViewModel;
                // Throws a NullPointerException if no view model was stored on that binding.
                Intrinsics.checkNotNull(viewModel);
                // The password goes both to logIn and to the submit action, and both actions
                // receive the login state.
                viewModel.logIn(userName, password, new LoginSubmitAction(loginState, password), new ShowToastAction(loginState));
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (10 == variableId) {
            setLoginState((LoginDialog) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
