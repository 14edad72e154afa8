/*
 * Turns each row of a FavoritesTable query into an EntryItem. It holds a pooled RoomSQLiteQuery
 * and the FavoritesDao whose database it queries. Each call opens and closes a fresh cursor but
 * leaves the query alive, so the same loader can be rerun many times, as the LiveData from
 * getAllFAsc does. The query is handed back to Room's pool only in finalize, when the loader is
 * garbage collected.
 */
package app.model;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class FavoritesLoader implements Callable<List<EntryItem>> {
    /**
     * The query is kept across calls and not released after each run, so it can be executed again
     * on every reload.
     */
    public final RoomSQLiteQuery query;

    public final FavoritesDao favoritesDao;

    public FavoritesLoader(FavoritesDao favoritesDao, RoomSQLiteQuery query) {
        this.favoritesDao = favoritesDao;
        this.query = query;
    }

    @Override
    public List<EntryItem> call() {
        // A new cursor is opened on each call, and the finally block closes it even when mapping
        // throws.
        final Cursor cursor = DBUtil.query(favoritesDao.__db, query, false, null);
        try {
            // The sixteen column indexes are resolved once per call rather than per row; a missing
            // column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfUserImage = CursorUtil.getColumnIndexOrThrow(cursor, "userImage");
            final int _cursorIndexOfJournalName = CursorUtil.getColumnIndexOrThrow(cursor, "journalName");
            // The column named user feeds setAuthor, matching how FavoritesDao binds getAuthor at
            // index 4.
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(cursor, "user");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfShortContent = CursorUtil.getColumnIndexOrThrow(cursor, "shortContent");
            final int _cursorIndexOfCommentsCount = CursorUtil.getColumnIndexOrThrow(cursor, "commentsCount");
            final int _cursorIndexOfIsSecure = CursorUtil.getColumnIndexOrThrow(cursor, "isSecure");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfEntryImage = CursorUtil.getColumnIndexOrThrow(cursor, "entryImage");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite");
            final int _cursorIndexOfUnixTime = CursorUtil.getColumnIndexOrThrow(cursor, "unixTime");
            final int _cursorIndexOfFullContent = CursorUtil.getColumnIndexOrThrow(cursor, "fullContent");
            final int _cursorIndexOfCommunity = CursorUtil.getColumnIndexOrThrow(cursor, "community");
            final int _cursorIndexOfIsFriend = CursorUtil.getColumnIndexOrThrow(cursor, "isFriend");
            final int _cursorIndexOfEntryId = CursorUtil.getColumnIndexOrThrow(cursor, "entryId");
            // When no rows match, the result is an empty list rather than null; getFavorite
            // depends on that for its null check.
            final List<EntryItem> _result = new ArrayList<EntryItem>(cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once.
            while (cursor.moveToNext()) {
                final EntryItem _item;
                final String _tmpEntryId;
                _tmpEntryId = cursor.getString(_cursorIndexOfEntryId);
                // entryId is read first because EntryItem's constructor takes it; every other
                // field is set afterwards.
                _item = new EntryItem(_tmpEntryId);
                _item.setId(cursor.getInt(_cursorIndexOfId));
                final String _tmpUserImage;
                _tmpUserImage = cursor.getString(_cursorIndexOfUserImage);
                _item.setUserImage(_tmpUserImage);
                final String _tmpJournalName;
                _tmpJournalName = cursor.getString(_cursorIndexOfJournalName);
                _item.setJournalName(_tmpJournalName);
                final String _tmpAuthor;
                _tmpAuthor = cursor.getString(_cursorIndexOfAuthor);
                _item.setAuthor(_tmpAuthor);
                final String _tmpTitle;
                _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpShortContent;
                _tmpShortContent = cursor.getString(_cursorIndexOfShortContent);
                _item.setShortContent(_tmpShortContent);
                final String _tmpCommentsCount;
                _tmpCommentsCount = cursor.getString(_cursorIndexOfCommentsCount);
                _item.setCommentsCount(_tmpCommentsCount);
                final int _tmpIsSecure;
                _tmpIsSecure = cursor.getInt(_cursorIndexOfIsSecure);
                // Any nonzero stored value maps to true, mirroring the 1 or 0 written on insert.
                _item.setSecure(_tmpIsSecure != 0);
                final String _tmpUserId;
                _tmpUserId = cursor.getString(_cursorIndexOfUserId);
                _item.setUserId(_tmpUserId);
                final String _tmpEntryImage;
                _tmpEntryImage = cursor.getString(_cursorIndexOfEntryImage);
                _item.setEntryImage(_tmpEntryImage);
                final int _tmpIsFavorite;
                _tmpIsFavorite = cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setFavorite(_tmpIsFavorite != 0);
                final String _tmpUnixTime;
                _tmpUnixTime = cursor.getString(_cursorIndexOfUnixTime);
                _item.setUnixTime(_tmpUnixTime);
                final String _tmpFullContent;
                _tmpFullContent = cursor.getString(_cursorIndexOfFullContent);
                _item.setFullContent(_tmpFullContent);
                final String _tmpCommunity;
                _tmpCommunity = cursor.getString(_cursorIndexOfCommunity);
                _item.setCommunity(_tmpCommunity);
                final int _tmpIsFriend;
                _tmpIsFriend = cursor.getInt(_cursorIndexOfIsFriend);
                _item.setFriend(_tmpIsFriend != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // The pooled statement is released only when the loader is collected, so its return to the
        // pool depends on garbage-collection timing.
        query.release();
    }
}
