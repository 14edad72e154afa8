/*
 * Shows the failed export's exception message as a short toast.
 */
package app.database.restore

import android.content.Context
import android.widget.Toast

class ExportErrorToast(private val context: Context, private val error: Exception) {
    fun show() {
        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
    }
}
