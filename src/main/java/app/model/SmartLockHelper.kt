package app.model

import android.content.IntentSender
import android.util.Log
import app.config.AppHelper
import com.gmail.lk.remie.beblogger.ui.MainActivity
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Task

/**
 * Smart Lock for passwords on Play Services: reads a stored login, logs in with it through the
 * main view model, and saves a login that worked. Results come back to the listener.
 */
class SmartLockHelper(val activity: MainActivity, val listener: Listener) {

    interface Listener {
        fun onCompleted(success: Boolean)
        fun onStateChanged()
    }

    /**
     * Created along with the helper. saveCredential uses it with !!, so it must stay non-null.
     */
    var credentialsClient: CredentialsClient? = Credentials.getClient(activity)
    var credential: Credential? = null
    var pendingCredential: Credential? = null

    /** A stored password credential logs in; the listener hears whether it worked. */
    fun handleCredential(credential: Credential) {
        if (AppHelper.debugEnabled) Log.v("SmartLockHelper", "handleCredential: ${credential.id}")
        this.credential = credential
        val password = credential.password
        // Only password credentials log in. A set account type or a missing password reports
        // failure at once.
        if (credential.accountType != null || password == null) {
            listener.onCompleted(false)
            return
        }
        activity.binding.mMainViewModel!!.logIn(credential.id, password,
                { listener.onCompleted(true) }, { listener.onCompleted(false) })
    }

    fun onCredentialRetrieved(credential: Credential) {
        // Kept even after a later save replaces credential.
        pendingCredential = credential
        handleCredential(credential)
    }

    fun handleSignInResult(task: Task<GoogleSignInAccount>) {
        if (AppHelper.debugEnabled) Log.v("SmartLockHelper", "handleSignInResult: ${task.isSuccessful}")
        // The sign-in result is only logged. The listener is told the state changed whatever the
        // outcome.
        listener.onStateChanged()
    }

    /** Saves the login that just worked; a save that needs the user's say resolves under code 3. */
    fun saveCredential(userData: JournalChangedEvent, password: String, accountType: String?) {
        val builder = Credential.Builder(userData.userName).setPassword(password)
        // A null account type leaves a plain password credential, which handleCredential accepts.
        if (accountType != null) builder.setAccountType(accountType)
        val newCredential = builder.build()
        credentialsClient!!.save(newCredential).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                credential = newCredential
                listener.onCompleted(true)
            } else if (task.exception is ResolvableApiException) {
                // Code 3 lets the activity result tell which resolution is returning.
                resolveResult(this, task.exception as ResolvableApiException, 3)
            } else {
                // Other failures are only logged, and the listener hears nothing.
                if (AppHelper.debugEnabled) Log.v("SmartLockHelper", "Credential save failed.")
            }
        }
    }

    companion object {
        /** True while a resolution started here waits for its activity result. */
        var pending = false

        fun resolveResult(helper: SmartLockHelper, rae: ResolvableApiException, requestCode: Int) {
            // One resolution runs at a time. A call while one is pending is dropped without
            // telling the listener.
            if (pending) return
            try {
                rae.startResolutionForResult(helper.activity, requestCode)
                // Set only after the launch succeeds, so a failed start leaves pending false.
                pending = true
            } catch (e: IntentSender.SendIntentException) {
                // A failed launch reports failure, and the next call may try again.
                helper.listener.onCompleted(false)
            }
        }
    }
}
