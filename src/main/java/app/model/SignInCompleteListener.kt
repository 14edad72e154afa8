/*
 * Forwards every completed Google sign-in task, successful or not, unchanged to the helper's
 * handleSignInResult, which does all checking of the outcome.
 */
package app.model

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class SignInCompleteListener<TResult>(val helper: SmartLockHelper) : OnCompleteListener<GoogleSignInAccount> {
    override fun onComplete(task: Task<GoogleSignInAccount>) {
        helper.handleSignInResult(task)
    }
}
