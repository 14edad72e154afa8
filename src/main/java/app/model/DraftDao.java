/*
 * Stores a single draft in DraftTable through Room. insert binds a Draft's five columns into an
 * INSERT inside a transaction, and clearAll empties the table with a reused shared statement.
 * getDraft maps the first row back into a Draft, or gives null when the table is empty.
 * countDrafts runs a query the caller supplies and returns the integer in its first column. Each
 * method first asserts that it is not inside a suspending transaction, because all of them block
 * the calling thread.
 */
package app.model;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class DraftDao implements DraftStore {
    public final RoomDatabase __db;

    /**
     * Compiles the INSERT once and rebinds it for each Draft passed to insert.
     */
    public final EntityInsertionAdapter<Draft> insertionAdapter;

    /**
     * The same compiled DELETE is reused across calls, so every acquire must be matched by a
     * release.
     */
    public final SharedSQLiteStatement clearAllStatement;

    public DraftDao(RoomDatabase db) {
        this.__db = db;
        this.insertionAdapter = new EntityInsertionAdapter<Draft>(db) {
            @Override
            public String createQuery() {
                // Because of OR ABORT, a duplicate id raises a constraint error; insert then ends
                // its transaction without marking it successful, and the row is rolled back.
                return "INSERT OR ABORT INTO `DraftTable` (`id`,`journalName`,`privacy`,`title`,`fullContent`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Draft value) {
                stmt.bindLong(1, value.getId());
                // A null field is bound as SQL NULL rather than passed to bindString; the same
                // pattern holds for indexes 3 to 5.
                if (value.getJournalName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getJournalName());
                }
                if (value.getPrivacy() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPrivacy());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getFullContent() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFullContent());
                }
            }
        };
        final AtomicBoolean __preparedState = new AtomicBoolean(false);
        final AtomicBoolean __preparedState_1 = new AtomicBoolean(false);
        this.clearAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM DraftTable";
                return query;
            }
        };
    }

    @Override
    public void insert(final Draft draft) {
        // Fails fast when the thread is inside a suspending Room transaction, where this blocking
        // call may not run.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            insertionAdapter.insert(draft);
            // This is reached only if the insert did not throw, so endTransaction in finally
            // commits on success and rolls back otherwise.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally, so it goes
        // back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = clearAllStatement.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            clearAllStatement.release(_stmt);
        }
    }

    @Override
    public Draft getDraft() {
        // This takes a pooled query with zero arguments; the release in finally returns it to the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DraftTable LIMIT 1", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Draft _result;
            // Only the first row is read, and an empty table yields null.
            if (_cursor.moveToFirst()) {
                _result = new Draft();
                // getColumnIndexOrThrow throws if SELECT * lacks a column, rather than reading a
                // wrong index.
                _result.setId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
                _result.setJournalName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "journalName")));
                _result.setPrivacy(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "privacy")));
                _result.setTitle(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")));
                _result.setFullContent(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fullContent")));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countDrafts(SupportSQLiteQuery stmt) {
        __db.assertNotSuspendingTransaction();
        // The caller owns stmt, and it is not released here. For example, SELECT COUNT(*) over
        // three rows returns 3, and a query with no rows returns 0.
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
