/*
 * Persists EntryItem rows in FavoritesTable through Room. insert binds sixteen columns inside a
 * transaction. delete and getFavorite match journalName case-insensitively and entryId exactly.
 * getFavorite and getAllFAsc both map rows through FavoritesLoader: getFavorite runs it once on
 * the caller's thread, while getAllFAsc hands it to the invalidation tracker so the LiveData
 * reloads whenever FavoritesTable changes. countFavorites returns the first column of the first
 * row, or 0.
 */
package app.model;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class FavoritesDao implements FavoritesStore {
    /**
     * This field is public because FavoritesLoader reads it to run its queries against the same
     * database.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<EntryItem> insertionAdapter;

    public final SharedSQLiteStatement clearStatement;

    public FavoritesDao(RoomDatabase db) {
        this.__db = db;
        this.insertionAdapter = new EntityInsertionAdapter<EntryItem>(db) {
            @Override
            public String createQuery() {
                // The sixteen placeholders must match the binding indexes in bind(). An id of 0 is
                // turned into NULL so a new row id is assigned.
                return "INSERT OR ABORT INTO `FavoritesTable` (`id`,`userImage`,`journalName`,`user`,`title`,`shortContent`,`commentsCount`,`isSecure`,`userId`,`entryImage`,`isFavorite`,`unixTime`,`fullContent`,`community`,`isFriend`,`entryId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EntryItem value) {
                stmt.bindLong(1, value.getId());
                if (value.getUserImage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserImage());
                }
                if (value.getJournalName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getJournalName());
                }
                // The author value goes into the column named user; FavoritesLoader reads user
                // back into setAuthor, so the two must stay in step.
                if (value.getAuthor() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAuthor());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                if (value.getShortContent() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getShortContent());
                }
                // commentsCount is stored as text, not as a number.
                if (value.getCommentsCount() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCommentsCount());
                }
                final int _tmp;
                // Booleans are stored as 1 or 0, and FavoritesLoader reads any nonzero value back
                // as true.
                _tmp = value.isSecure() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                if (value.getUserId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUserId());
                }
                if (value.getEntryImage() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getEntryImage());
                }
                final int _tmp_1;
                _tmp_1 = value.isFavorite() ? 1 : 0;
                stmt.bindLong(11, _tmp_1);
                if (value.getUnixTime() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getUnixTime());
                }
                if (value.getFullContent() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getFullContent());
                }
                if (value.getCommunity() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCommunity());
                }
                final int _tmp_2;
                _tmp_2 = value.isFriend() ? 1 : 0;
                stmt.bindLong(15, _tmp_2);
                if (value.getEntryId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getEntryId());
                }
            }
        };
        final AtomicBoolean __preparedState = new AtomicBoolean(false);
        this.clearStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Because LOWER is applied to both sides, a stored "MyJournal" matches an argument
                // of "myjournal", while entryId must match exactly.
                final String query = "DELETE FROM FavoritesTable WHERE LOWER(journalName) = LOWER(?) AND entryId = ?";
                return query;
            }
        };
    }

    @Override
    public void insert(final EntryItem entry) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            insertionAdapter.insert(entry);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final String journalName, final String entryId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        // Arguments are bound before the transaction opens; the release in finally returns the
        // bound statement for reuse.
        _stmt.bindString(1, journalName);
        _stmt.bindString(2, entryId);
        __db.beginTransaction();
        try {
            // Deletes every matching row, which may be zero or several; the returned count is
            // ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            clearStatement.release(_stmt);
        }
    }

    @Override
    public EntryItem getFavorite(final String journalName, final String entryId) {
        // This uses the same case-insensitive match as delete, and LIMIT 1 caps the result at one
        // row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoritesTable WHERE LOWER(journalName) = LOWER(?) AND entryId = ? LIMIT 1", 2);
        _statement.bindString(1, journalName);
        _statement.bindString(2, entryId);
        __db.assertNotSuspendingTransaction();
        // The loader runs synchronously here; when it returns an empty list, the method gives
        // null.
        final List<EntryItem> _result = new FavoritesLoader(this, _statement).call();
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public LiveData<List<EntryItem>> getAllFAsc() {
        // The query object stays with the loader and is reused on each reload, so it is not
        // released here.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoritesTable ORDER BY id ASC", 0);
        // The false flag means the query does not run inside a transaction. While the LiveData is
        // observed, any write to FavoritesTable invalidates it and reruns the loader.
        return __db.getInvalidationTracker().createLiveData(new String[]{"FavoritesTable"}, false, new FavoritesLoader(this, _statement));
    }

    @Override
    public int countFavorites(SupportSQLiteQuery stmt) {
        __db.assertNotSuspendingTransaction();
        // As in countDrafts, a query with no rows yields 0, and the caller keeps ownership of
        // stmt.
        Cursor cursor = DBUtil.query(__db, stmt, false, null);
        try {
            int _result;
            if (cursor.moveToFirst()) {
                _result = cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        }finally {
            cursor.close();
        }
    }
}
