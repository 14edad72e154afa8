/*
 * Room DAO for the post draft table: it inserts a draft, deletes all rows, reads one row or null,
 * and counts rows with a raw query the caller builds.
 */
package app.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

/** The post draft in DraftTable; implemented by [DraftDao]. */
@Dao
interface DraftStore {
    @Insert
    fun insert(draft: Draft)

    @Query("DELETE FROM DraftTable")
    fun clearAll()

    @Query("SELECT * FROM DraftTable LIMIT 1")
    fun getDraft(): Draft?

    @RawQuery
    fun countDrafts(stmt: SupportSQLiteQuery): Int
}
