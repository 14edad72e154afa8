package app.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class FavoritesLoader implements Callable {
    public final k.v.j_2 query;

    public final FavoritesDao favoritesDao;

    public FavoritesLoader(FavoritesDao favoritesDao, k.v.j_2 query) {
        this.favoritesDao = favoritesDao;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        final Cursor cursor = k.v.p.b_2.a(favoritesDao.__db, query, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, so the order of columns
            // in the SELECT does not matter.
            final int _cursorIndexOfId = j.a.b.a.a.x(cursor, "id");
            final int _cursorIndexOfUserImage = j.a.b.a.a.x(cursor, "userImage");
            final int _cursorIndexOfJournalName = j.a.b.a.a.x(cursor, "journalName");
            final int _cursorIndexOfAuthor = j.a.b.a.a.x(cursor, "user");
            final int _cursorIndexOfTitle = j.a.b.a.a.x(cursor, "title");
            final int _cursorIndexOfShortContent = j.a.b.a.a.x(cursor, "shortContent");
            final int _cursorIndexOfCommentsCount = j.a.b.a.a.x(cursor, "commentsCount");
            final int _cursorIndexOfIsSecure = j.a.b.a.a.x(cursor, "isSecure");
            final int _cursorIndexOfUserId = j.a.b.a.a.x(cursor, "userId");
            final int _cursorIndexOfEntryImage = j.a.b.a.a.x(cursor, "entryImage");
            final int _cursorIndexOfIsFavorite = j.a.b.a.a.x(cursor, "isFavorite");
            final int _cursorIndexOfUnixTime = j.a.b.a.a.x(cursor, "unixTime");
            final int _cursorIndexOfFullContent = j.a.b.a.a.x(cursor, "fullContent");
            final int _cursorIndexOfCommunity = j.a.b.a.a.x(cursor, "community");
            final int _cursorIndexOfIsFriend = j.a.b.a.a.x(cursor, "isFriend");
            final int _cursorIndexOfEntryId = j.a.b.a.a.x(cursor, "entryId");
            // The cursor's row count is used as the list's initial capacity.
            final ArrayList _result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final EntryItem _item;
                final String _tmpEntryId;
                _tmpEntryId = cursor.getString(_cursorIndexOfEntryId);
                // entryId goes in through the constructor. The other fields are set afterwards
                // through setters or public fields.
                _item = new EntryItem(_tmpEntryId);
                _item.id = cursor.getInt(_cursorIndexOfId);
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
                // Stored as an integer, so any nonzero value reads as true.
                _item.isSecure = _tmpIsSecure != 0;
                final String _tmpUserId;
                _tmpUserId = cursor.getString(_cursorIndexOfUserId);
                _item.setUserId(_tmpUserId);
                final String _tmpEntryImage;
                _tmpEntryImage = cursor.getString(_cursorIndexOfEntryImage);
                _item.setEntryImage(_tmpEntryImage);
                final int _tmpIsFavorite;
                _tmpIsFavorite = cursor.getInt(_cursorIndexOfIsFavorite);
                _item.isFavorite = _tmpIsFavorite != 0;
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
                _item.isFriend = _tmpIsFriend != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        query.j();
    }
}
