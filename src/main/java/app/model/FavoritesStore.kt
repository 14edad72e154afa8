/*
 * Room DAO for saved entries. Delete and lookup match an entry by exact entryId and by journal
 * name ignoring case, and getAllFAsc exposes the whole table as LiveData ordered by ascending row
 * id.
 */
package app.model

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

/** Saved entries in FavoritesTable; implemented by [FavoritesDao]. */
@Dao
interface FavoritesStore {
    @Insert
    fun insert(entry: EntryItem)

    @Query("DELETE FROM FavoritesTable WHERE LOWER(journalName) = LOWER(:journalName) AND entryId = :entryId")
    fun delete(journalName: String, entryId: String)

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM FavoritesTable WHERE LOWER(journalName) = LOWER(:journalName) AND entryId = :entryId LIMIT 1")
    fun getFavorite(journalName: String, entryId: String): EntryItem?

    @Query("SELECT * FROM FavoritesTable ORDER BY id ASC")
    fun getAllFAsc(): LiveData<MutableList<EntryItem>>

    @RawQuery
    fun countFavorites(stmt: SupportSQLiteQuery): Int
}
