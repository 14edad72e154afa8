package app.model;

import android.database.Cursor;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class FavoritesDao implements FavoritesStore {
    public final k.v.h_2 __db;

    public final k.v.b_2<EntryItem> insertionAdapter;

    public final k.v.m_2 clearStatement;

    public FavoritesDao(k.v.h_2 db) {
        this.__db = db;
        this.insertionAdapter = new k.v.b_2<EntryItem>(db) {
            @Override
            public String b() {
                // The sixteen placeholders must match the binding indexes in d(). An id of 0 is
                // turned into NULL so a new row id is assigned.
                return "INSERT OR ABORT INTO `FavoritesTable` (`id`,`userImage`,`journalName`,`user`,`title`,`shortContent`,`commentsCount`,`isSecure`,`userId`,`entryImage`,`isFavorite`,`unixTime`,`fullContent`,`community`,`isFriend`,`entryId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(k.x.a.f.f stmt, EntryItem value) {
                stmt.a.bindLong(1, value.id);
                if (value.userImage == null) {
                    stmt.a.bindNull(2);
                } else {
                    stmt.a.bindString(2, value.userImage);
                }
                if (value.journalName == null) {
                    stmt.a.bindNull(3);
                } else {
                    stmt.a.bindString(3, value.journalName);
                }
                // The author field is written to the column named user.
                if (value.author == null) {
                    stmt.a.bindNull(4);
                } else {
                    stmt.a.bindString(4, value.author);
                }
                if (value.title == null) {
                    stmt.a.bindNull(5);
                } else {
                    stmt.a.bindString(5, value.title);
                }
                if (value.shortContent == null) {
                    stmt.a.bindNull(6);
                } else {
                    stmt.a.bindString(6, value.shortContent);
                }
                if (value.commentsCount == null) {
                    stmt.a.bindNull(7);
                } else {
                    stmt.a.bindString(7, value.commentsCount);
                }
                final int _tmp;
                // Booleans are stored as 1 or 0, and FavoritesLoader reads any nonzero value back
                // as true.
                _tmp = value.isSecure ? 1 : 0;
                stmt.a.bindLong(8, _tmp);
                if (value.userId == null) {
                    stmt.a.bindNull(9);
                } else {
                    stmt.a.bindString(9, value.userId);
                }
                if (value.entryImage == null) {
                    stmt.a.bindNull(10);
                } else {
                    stmt.a.bindString(10, value.entryImage);
                }
                final int _tmp_1;
                _tmp_1 = value.isFavorite ? 1 : 0;
                stmt.a.bindLong(11, _tmp_1);
                if (value.unixTime == null) {
                    stmt.a.bindNull(12);
                } else {
                    stmt.a.bindString(12, value.unixTime);
                }
                if (value.fullContent == null) {
                    stmt.a.bindNull(13);
                } else {
                    stmt.a.bindString(13, value.fullContent);
                }
                if (value.community == null) {
                    stmt.a.bindNull(14);
                } else {
                    stmt.a.bindString(14, value.community);
                }
                final int _tmp_2;
                _tmp_2 = value.isFriend ? 1 : 0;
                stmt.a.bindLong(15, _tmp_2);
                if (value.entryId == null) {
                    stmt.a.bindNull(16);
                } else {
                    stmt.a.bindString(16, value.entryId);
                }
            }
        };
        final AtomicBoolean __preparedState = new AtomicBoolean(false);
        this.clearStatement = new k.v.m_2(db) {
            @Override
            public String b() {
                // The journal name is compared without regard to case, and the entry id must match
                // exactly. Parameter 1 is the journal name and parameter 2 is the entry id.
                final String query = "DELETE FROM FavoritesTable WHERE LOWER(journalName) = LOWER(?) AND entryId = ?";
                return query;
            }
        };
    }

    /**
     * Returns 0 when the query returns no rows. The cursor is closed in every case.
     */
    public int countFavorites(k.x.a.e stmt) {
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
