/*
 * Copies the database file into a backup file after forcing a full WAL checkpoint, then reports
 * the outcome with a success or error toast on the main thread.
 */
package app.database.restore

import android.content.Context
import androidx.sqlite.db.SimpleSQLiteQuery
import com.gmail.lk.remie.beblogger.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class BackupFileJob(
        private val database: AppDatabase,
        private val context: Context,
        private val backupFile: File,
        private val databaseFile: File
) {

    suspend fun run(): Any {
        // This runs before the try, so a failure creating the file reaches the caller with no
        // toast.
        backupFile.createNewFile()
        return try {
            // сливаем бд из WAL файла в основной
            database.getDraftDao().countDrafts(SimpleSQLiteQuery("pragma wal_checkpoint(full)"))
            database.getFavoritesDao().countFavorites(SimpleSQLiteQuery("pragma wal_checkpoint(full)"))
            // копируем
            val copied = databaseFile.copyTo(backupFile, overwrite = true)
            withContext(Dispatchers.Main) { ExportSuccessToast(context).show() }
            copied
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the result is the Unit from the toast block, which is why run returns Any
            // rather than File.
            withContext(Dispatchers.Main) { ExportErrorToast(context, e).show() }
        }
    }
}
