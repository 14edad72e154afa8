/*
 * Builds a timestamped backup path and hands it, with the live database file, to BackupFileJob on
 * the IO dispatcher. The export goes ahead only when the context is an AppCompatActivity and the
 * permission check passes; otherwise the call returns without any feedback.
 */
package app.database.restore

import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import app.model.AdHelper
import com.gmail.lk.remie.beblogger.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExportDatabaseJob(
        private val database: AppDatabase,
        private val context: Context
) {

    suspend fun exportDB() {
        if (context is AppCompatActivity && AdHelper.checkPermissions(context, AdHelper.PERMISSIONS, 1001)) {
            val backupDir =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        File(Environment.getExternalStorageDirectory(), "beBlogger_Backup")
                    } else {
                        File(context.getExternalFilesDir(null), "beBlogger_Backup")
                    }

            val databaseFile = File(context.getDatabasePath("database.db").toURI())

            if (!backupDir.exists()) {
                // создание папки если ее нет
                backupDir.mkdirs()
            }

            // Yields names of the form beBlogger_backup_yy-MM-dd_HHmmss; two exports in the same
            // second share a name, and the later copy overwrites the earlier one.
            val sdf = SimpleDateFormat("yy-MM-dd_HHmmss", Locale.getDefault())
            val currentDateTime = sdf.format(Date())

            val backupFile =
                    File(
                            backupDir,
                            "beBlogger_backup_$currentDateTime"
                    )

            withContext(Dispatchers.IO) {
                BackupFileJob(
                                database = database,
                                context = context,
                                backupFile = backupFile,
                                databaseFile = databaseFile
                        )
                        .run()
            }
        }
    }
}
