/*
 * Restores the app database from a backup file whose name exactly equals dbName, then sets a
 * preference flag asking for a reload. run picks the backup folder (shared external storage below
 * Android Q, the app's own external files folder from Q on) and does nothing if no file matches.
 * The restore work runs on the IO dispatcher. It checkpoints the write-ahead log through two DAO
 * queries, copies the backup next to the database, deletes the database and renames the copy into
 * its place. Any exception is printed and its message shown as a toast on the main thread.
 */
package app.database.restore

import android.content.Context
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.preference.PreferenceManager
import androidx.sqlite.db.SimpleSQLiteQuery
import com.gmail.lk.remie.beblogger.AppDatabase
import com.gmail.lk.remie.beblogger.R
import java.io.File
import java.io.FilenameFilter
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImportDbCoroutine(private val database: AppDatabase, private val context: Context, private val dbName: String){
    suspend fun run(){
        val backupDir = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File(Environment.getExternalStorageDirectory(), "beBlogger_Backup")
        } else {
            File(context.getExternalFilesDir(null), "beBlogger_Backup")
        }
        val dbFile = File(context.getDatabasePath("database.db").toURI())
        val fileFilter = FilenameFilter{ _, name ->
            name == dbName
        }
        // listFiles returns null when the folder is missing or unreadable, so the safe call below
        // skips the restore in that case as well as when nothing matches.
        val backupFiles = backupDir.listFiles(fileFilter)
        backupFiles?.takeIf { it.isNotEmpty() }?.let {
            withContext(Dispatchers.IO){
                try {
                    //flush the write-ahead log into the database file
                    val draftDao = database.getDraftDao()
                    // A null DAO skips its checkpoint, and the restore still goes ahead.
                    if (draftDao != null) {
                        val query = SimpleSQLiteQuery("pragma wal_checkpoint(full)")
                        draftDao.countDrafts(query)
                    }
                    val favoritesDao = database.getFavoritesDao()
                    if (favoritesDao != null) {
                        val query = SimpleSQLiteQuery("pragma wal_checkpoint(full)")
                        favoritesDao.countFavorites(query)
                    }
                    // Only the first match is used; the filter matches one exact name, so at most
                    // one file can match. It is copied beside the database first, so a failed copy
                    // leaves the database in place.
                    val copy = backupFiles[0].copyTo(File(dbFile.path + "-restore"), overwrite = true)
                    //replace the database with the backup
                    context.deleteDatabase("database.db")
                    // renameTo reports failure by returning false rather than throwing, so this
                    // throw sends the failure to the catch block, and the toast then shows the
                    // copy's path.
                    if (!copy.renameTo(dbFile)) throw IOException(copy.path)
                    //reload the database
                    withContext(Dispatchers.Main){
                        Toast.makeText(context, R.string.import_completed_reboot_in_progress, Toast.LENGTH_SHORT).show()
                    }
                    // apply saves the flag asynchronously, after the success toast has already
                    // been requested.
                    PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putBoolean("reload_db", true)
                        .apply()
                } catch(e: Exception){
                    e.printStackTrace()
                    withContext(Dispatchers.Main){
                        Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
