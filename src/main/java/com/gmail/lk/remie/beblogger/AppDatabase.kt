/*
 * Room database holding favorite entries and drafts, plus hand-written migrations that reshape
 * older schemas. Each migration brackets its work by posting true and then false to InternalApi's
 * alertState, reached through beBlogger.instance, so that instance must already be set when Room
 * migrates. The 12→14 step drops leftover tables and back-fills Unix times from formatted date
 * strings. The 14→15 step copies the snake_case tables into new camelCase ones, calling
 * fixNullColumns first so no NULL reaches a NOT NULL column.
 */
package com.gmail.lk.remie.beblogger

import android.app.Application
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.livejournal.InternalApi
import app.model.Draft
import app.model.DraftDao
import app.model.EntryItem
import app.model.FavoritesDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Schema version 15; the companion's migrations cover the steps 12→14 and 14→15.
 */
@Database(entities = [EntryItem::class, Draft::class], version = 15)
abstract class AppDatabase() : RoomDatabase() {

    /**
     * A SupervisorJob lets one failed child coroutine fail without cancelling the others started
     * in scope.
     */
    val job = SupervisorJob()
    /**
     * Coroutines in this scope run on the Default dispatcher, off the main thread.
     */
    val scope = CoroutineScope(job + Dispatchers.Default)

    abstract fun getFavoritesDao(): FavoritesDao
    abstract fun getDraftDao(): DraftDao

    /**
     * Callback for delivering a loaded EntryItem; the item may be null.
     */
    interface OnLoadListener {
        fun onLoaded(data: EntryItem?)
    }

    interface OnSaveListener {
        fun onSaved(data: EntryItem?)
    }

    companion object {

        val MIGRATION_12_14 = object : Migration(12, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Start database changes
                InternalApi.getInstance(beBlogger.instance as Application).alertState.postValue(true)

                // IF EXISTS makes each drop a no-op when the table is already absent.
                database.execSQL("DROP TABLE IF EXISTS 'favorites_table_tmp'")
                database.execSQL("DROP TABLE IF EXISTS 'friends_entries_temp_table'")
                database.execSQL("DROP TABLE IF EXISTS 'friends_entries_table'")
                database.execSQL("DROP TABLE IF EXISTS 'text_table'")
                database.execSQL("DROP TABLE IF EXISTS 'top_entries_table'")
                database.execSQL("DROP TABLE IF EXISTS 'user_entries_table'")

                val cursor = database.query("SELECT * FROM favorites_table")

                // moveToFirst returns false for an empty table, so the loop body never runs.
                if (cursor.moveToFirst()) {
                    do {

                        // Only rows whose unix_time is still NULL are rewritten; rows already set
                        // are skipped.
                        if (cursor.isNull(cursor.getColumnIndex("unix_time"))) {
                            val id = cursor.getString(cursor.getColumnIndex("_id"))
                            val date = cursor.getString(cursor.getColumnIndex("date"))

                            // Null or empty dates are left alone, so unix_time stays NULL for
                            // those rows.
                            if (date != null && date != "") {

                                // The stored text must match this pattern exactly, with a literal
                                // " | " between date and 24-hour time; parsing uses the device
                                // locale and default time zone.
                                val sdf = SimpleDateFormat("dd.MM.yyyy | HH:mm", Locale.getDefault())
                                var unix: String? = null

                                try {

                                    val parsedDate = sdf.parse(date)
                                    val timeInMilliseconds = parsedDate?.time

                                    // Milliseconds are divided by 1000 and truncated, so 1,500,999
                                    // ms becomes "1500".
                                    if (timeInMilliseconds is Long) {
                                        unix = (timeInMilliseconds / 1000).toString()
                                    }

                                } catch (e: ParseException) {
                                    // An unparseable date only logs a trace; unix stays null and
                                    // the update below is skipped.
                                    e.printStackTrace()
                                }

                                if (unix != null) {
                                    val sql = "UPDATE favorites_table SET unix_time = ? WHERE _id = ?"
                                    // The values are passed as bound arguments rather than built
                                    // into the SQL text.
                                    database.execSQL(sql, arrayOf<Any?>(unix, id))
                                }

                            }
                        }

                    } while (cursor.moveToNext())
                }

                cursor.close()
                // Stop database changes
                InternalApi.getInstance(beBlogger.instance as Application).alertState.postValue(false)
            }
        }

        val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Start database changes
                InternalApi.getInstance(beBlogger.instance as Application).alertState.postValue(true)

                // Column types and NOT NULL flags here must match what Room expects for the
                // corresponding entity at version 15, or Room's post-migration schema check fails.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `FavoritesTable` " +
                            "(`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                            "`journalName` TEXT NOT NULL, " +
                            "`entryId` TEXT NOT NULL, " +
                            "`user` TEXT NOT NULL, " +
                            "`userId` TEXT NOT NULL, " +
                            "`userImage` TEXT NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`shortContent` TEXT NOT NULL, " +
                            "`fullContent` TEXT NOT NULL, " +
                            "`commentsCount` TEXT NOT NULL, " +
                            "`entryImage` TEXT NOT NULL, " +
                            "`isSecure` INTEGER NOT NULL, " +
                            "`community` TEXT NOT NULL, " +
                            "`isFavorite` INTEGER NOT NULL, " +
                            "`isFriend` INTEGER NOT NULL, " +
                            "`unixTime` TEXT NOT NULL)"
                )

                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DraftTable` " +
                            "(`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                            "`journalName` TEXT NOT NULL, " +
                            "`privacy` TEXT NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`fullContent` TEXT NOT NULL)"
                )

                // These must run before the copies below, because a NULL in a source column would
                // violate the target's NOT NULL and abort the INSERT.
                fixNullColumns(database, "favorites_table")
                fixNullColumns(database, "draft_table")

                // Columns map by position, e.g. sequre→isSecure, comunity→community,
                // favorite→isFavorite and friend→isFriend; id is left to AUTOINCREMENT.
                database.execSQL("INSERT INTO FavoritesTable (journalName, entryId, unixTime, user, userId, userImage, title, shortContent, fullContent, commentsCount, entryImage,"
                        + " isSecure, community, isFavorite, isFriend) SELECT journal_name, entry_id, unix_time, user, user_id, userpic, title,"
                        + " short_content, full_content, comments, image, sequre, comunity, favorite, friend FROM favorites_table;"
                )

                // The draft's old sequre value is copied into privacy.
                database.execSQL("INSERT INTO DraftTable (journalName, privacy, title, fullContent) SELECT journal_name,"
                        + " sequre, title, full_content FROM draft_table;"
                )

                // Every copied row is marked a favorite, whatever its old flag held.
                database.execSQL("UPDATE FavoritesTable SET isFavorite = 1")
                // Old friend flags may be stored as the text 'true' or 'false'; these two updates
                // turn them into 1 and 0, and any other value stays as copied.
                database.execSQL("UPDATE FavoritesTable SET isFriend = 1 WHERE isFriend = 'true'")
                database.execSQL("UPDATE FavoritesTable SET isFriend = 0 WHERE isFriend = 'false'")

                database.execSQL("DROP TABLE friend_groups_table")
                database.execSQL("DROP TABLE friends_table")
                // Stop database changes
                InternalApi.getInstance(beBlogger.instance as Application).alertState.postValue(false)
            }
        }

        /**
         * Reads the column names from a SELECT * cursor, which reports them even when the table
         * has no rows. It closes the cursor, then issues one UPDATE per column except id,
         * replacing SQL NULL or the literal text 'null'.
         */
        fun fixNullColumns(database: SupportSQLiteDatabase, tableName: String) {
            val selectQuery = "SELECT * FROM $tableName"
            val cursor = database.query(selectQuery)
            val columnCount = cursor.columnCount
            val columns = ArrayList<String>()
            for (i in 0 until columnCount) {
                val columnName = cursor.getColumnName(i)
                columns.add(columnName)
            }
            cursor.close()
            for (field in columns) {
                if (field != "id") {
                    // The three favorites flag columns get 0 and every other column gets ''; e.g.
                    // a NULL favorites_table.friend becomes 0, and a favorites_table.title of
                    // 'null' becomes ''.
                    when ("$tableName.$field") {
                        "favorites_table.sequre", "favorites_table.favorite", "favorites_table.friend" -> {
                            val sql = "UPDATE $tableName SET $field = 0 WHERE $field IS NULL OR $field = 'null'"
                            database.execSQL(sql)
                        }
                        else -> {
                            val sql = "UPDATE $tableName SET $field = '' WHERE $field IS NULL OR $field = 'null'"
                            database.execSQL(sql)
                        }
                    }
                }
            }
        }
    }
}
