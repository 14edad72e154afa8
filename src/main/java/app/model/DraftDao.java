package app.model;

import android.database.Cursor;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class DraftDao implements DraftStore {
    public final k.v.h_2 __db;

    public final k.v.b_2<AdConfig> insertionAdapter;

    public final k.v.m_2 clearAllStatement;

    public DraftDao(k.v.h_2 db) {
        this.__db = db;
        this.insertionAdapter = new k.v.b_2<AdConfig>(db) {
            @Override
            public String b() {
                // nullif(?, 0) binds an id of 0 as NULL, so SQLite assigns a new row id and the
                // row is not rejected as a duplicate key.
                return "INSERT OR ABORT INTO `DraftTable` (`id`,`journalName`,`privacy`,`title`,`fullContent`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void d(k.x.a.f.f stmt, AdConfig value) {
                stmt.a.bindLong(1, value.kind);
                if (value.title == null) {
                    stmt.a.bindNull(2);
                } else {
                    stmt.a.bindString(2, value.title);
                }
                if (value.url == null) {
                    stmt.a.bindNull(3);
                } else {
                    stmt.a.bindString(3, value.url);
                }
                if (value.name == null) {
                    stmt.a.bindNull(4);
                } else {
                    stmt.a.bindString(4, value.name);
                }
                if (value.label == null) {
                    stmt.a.bindNull(5);
                } else {
                    stmt.a.bindString(5, value.label);
                }
            }
        };
        final AtomicBoolean __preparedState = new AtomicBoolean(false);
        final AtomicBoolean __preparedState_1 = new AtomicBoolean(false);
        this.clearAllStatement = new k.v.m_2(db) {
            @Override
            public String b() {
                // Has no WHERE clause, so it removes every draft row.
                final String query = "DELETE FROM DraftTable";
                return query;
            }
        };
    }

    /**
     * Returns the first column of the first row, or 0 when the query returns no rows. The cursor
     * is closed even if reading it throws.
     */
    public int countDrafts(k.x.a.e stmt) {
        __db.b();
        Cursor cursor = k.v.p.b_2.a(__db, stmt, false, null);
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
