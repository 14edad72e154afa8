/*
 * Receives the result of a credential request task on behalf of a SmartLockHelper. A success that
 * carries a credential is stored as the helper's pendingCredential and then handed to
 * handleCredential, while a success without one only shows a toast. A ResolvableApiException goes
 * to SmartLockHelper.resolveResult with 2 only if canResolve is true; every other failure ends
 * with onCompleted(false) on the helper's listener.
 */
package app.model

import android.util.Log
import android.widget.Toast
import app.config.AppHelper
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class CredentialCompleteListener<TResult>(val helper: SmartLockHelper, val canResolve : Boolean): OnCompleteListener<CredentialRequestResponse> {
    override fun onComplete(task: Task<CredentialRequestResponse>) {
        if (task.isSuccessful) {
            if (AppHelper.debugEnabled)
                Log.v("SmartLockHelper", "requestCredentials isSuccessful")
            
            val credentialRequestResponse = task.result
            if (credentialRequestResponse!!.credential != null) {
                val credential = task.result!!.credential
                // pendingCredential is set first, so it already holds this credential when
                // handleCredential runs.
                helper.pendingCredential = credential
                helper.handleCredential(task.result!!.credential!!)
            } else {
                Toast.makeText(helper.activity, "credential is null", Toast.LENGTH_LONG).show()
            }

        } else if (task.exception is ResolvableApiException && canResolve) {
            if (AppHelper.debugEnabled)
                Log.v("SmartLockHelper", "requestCredentials NOT Successful ResolvableApiException")
            
            val rae = task.exception as ResolvableApiException
            rae.printStackTrace()
            SmartLockHelper.resolveResult(helper, rae, 2)
        } else {
            if (task.exception != null) {
                task.exception!!.printStackTrace()
            }
            helper.listener.onCompleted(false)
        }

    }
}
