/*
 * Tells the user, after a permission flow tagged with request code 1001, whether the operation can
 * now be repeated. Both callbacks ignore every other request code and report through
 * showNeutralAlertDialog with one of two string resources. onActivityResult rechecks each
 * permission in AdHelper.storagePermissions against the app's current state.
 * onRequestPermissionsResult instead trusts the result array it is handed and reads only its first
 * entry.
 */
package app.model

import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.model.AdHelper.showNeutralAlertDialog
import com.gmail.lk.remie.beblogger.R

abstract class PermissionResultActivity : AppCompatActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            // A single denied permission makes result false; an empty permission list leaves it
            // true, which counts as granted.
            var result = true
            for (permission in AdHelper.storagePermissions) {
                if (ContextCompat.checkSelfPermission(applicationContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    result = false
                }
            }
            if (!result) {
                val message = getString(R.string.permission_not_granted_access_to_operation_not_possible)
                showNeutralAlertDialog(message)
            } else {
                val message = getString(R.string.permission_granted_repeat_operation)
                showNeutralAlertDialog(message)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1001) {
            // Only the first result is checked; an empty array is treated as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val message = getString(R.string.permission_granted_repeat_operation)
                showNeutralAlertDialog(message)
            } else {
                val message = getString(R.string.permission_not_granted_access_to_operation_not_possible)
                showNeutralAlertDialog(message)
            }
        }
    }

}
