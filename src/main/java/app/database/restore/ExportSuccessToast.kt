/*
 * Shows a short toast with the export_completed string to report a finished database export.
 */
package app.database.restore

import android.content.Context
import android.widget.Toast
import com.gmail.lk.remie.beblogger.R

class ExportSuccessToast(private val context: Context) {
    fun show() {
        Toast.makeText(context, context.getString(R.string.export_completed), Toast.LENGTH_SHORT).show()
    }
}
