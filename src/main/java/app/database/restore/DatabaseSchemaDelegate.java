package app.database.restore;

import com.gmail.lk.remie.beblogger.AppDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

import k.v.i;
import k.x.a.b_2;
import k.x.a.f.a;

/**
 * Schema callbacks for the database: method a creates the tables on a fresh file, method b checks
 * that an existing file still matches the expected entity layout before it is used.
 */
public class DatabaseSchemaDelegate extends  i.a {
    public final AppDatabase_Impl database;

    /**
     * The version number goes to the parent class unchanged; the parent is what compares it with
     * the version stored in the file.
     */
    public DatabaseSchemaDelegate( AppDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Creates the entity tables and the Room master table holding the schema identity hash.
    @Override
    public void a( b_2 _db) {
        ( (a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `FavoritesTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userImage` TEXT NOT NULL, `journalName` TEXT NOT NULL, `user` TEXT NOT NULL, `title` TEXT NOT NULL, `shortContent` TEXT NOT NULL, `commentsCount` TEXT NOT NULL, `isSecure` INTEGER NOT NULL, `userId` TEXT NOT NULL, `entryImage` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `unixTime` TEXT NOT NULL, `fullContent` TEXT NOT NULL, `community` TEXT NOT NULL, `isFriend` INTEGER NOT NULL, `entryId` TEXT NOT NULL)");
        ( (a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `DraftTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `journalName` TEXT NOT NULL, `privacy` TEXT NOT NULL, `title` TEXT NOT NULL, `fullContent` TEXT NOT NULL)");
        ( (a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ( (a) _db).a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5aecb42abb9c046976adb559b356a27b')");
    }

    // Compares the expected table layouts with the ones found in the database.
    @Override
    public i.b_2 b( b_2 _db) {
        // Initial capacity 16 equals the column count; add one to it when a column is added to the
        // CREATE statement above, or the map just grows.
        HashMap<String, k.v.p.c.a> _columnsFavoritesTable = new HashMap<String, k.v.p.c.a>(16);
        // Each column entry takes name, declared type, not-null flag, primary-key position (1 for
        // id, 0 otherwise), a null default and a last flag of 1. All of it must match the CREATE
        // TABLE text in method a exactly, since any difference fails the equality check below.
        _columnsFavoritesTable.put("id", new k.v.p.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsFavoritesTable.put("userImage", new k.v.p.c.a("userImage", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("journalName", new k.v.p.c.a("journalName", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("user", new k.v.p.c.a("user", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("title", new k.v.p.c.a("title", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("shortContent", new k.v.p.c.a("shortContent", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("commentsCount", new k.v.p.c.a("commentsCount", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("isSecure", new k.v.p.c.a("isSecure", "INTEGER", true, 0, null, 1));
        _columnsFavoritesTable.put("userId", new k.v.p.c.a("userId", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("entryImage", new k.v.p.c.a("entryImage", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("isFavorite", new k.v.p.c.a("isFavorite", "INTEGER", true, 0, null, 1));
        _columnsFavoritesTable.put("unixTime", new k.v.p.c.a("unixTime", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("fullContent", new k.v.p.c.a("fullContent", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("community", new k.v.p.c.a("community", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("isFriend", new k.v.p.c.a("isFriend", "INTEGER", true, 0, null, 1));
        _columnsFavoritesTable.put("entryId", new k.v.p.c.a("entryId", "TEXT", true, 0, null, 1));
        // Both sets stay empty because the table declares no foreign keys or indices; if either is
        // added to the CREATE statement without a matching entry here, validation fails.
        HashSet<k.v.p.c.b_2> _foreignKeysFavoritesTable = new HashSet<k.v.p.c.b_2>(0);
        HashSet<k.v.p.c.d> _indicesFavoritesTable = new HashSet<k.v.p.c.d>(0);
        k.v.p.c _infoFavoritesTable = new k.v.p.c("FavoritesTable", _columnsFavoritesTable, _foreignKeysFavoritesTable, _indicesFavoritesTable);
        // Reads the layout actually present in the opened file, so a table built by an older
        // schema is compared as it really exists, not as it was intended.
        k.v.p.c _existingFavoritesTable = k.v.p.c.a(_db, "FavoritesTable");
        // The check stops at the first mismatch, so a report never names more than one table;
        // DraftTable is checked only after FavoritesTable passes.
        if ( !_infoFavoritesTable.equals(_existingFavoritesTable)) {
            // A false result carries the expected and found layouts side by side so the differing
            // column can be read straight from the message.
            return new i.b_2(false, "FavoritesTable(com.gmail.lk.remie.beblogger.classes.EntryItem).\n"
                    + " Expected:\n" + _infoFavoritesTable + "\n"
                    + " Found:\n" + _existingFavoritesTable);
        }
        // Capacity 5 equals the DraftTable column count.
        HashMap<String, k.v.p.c.a> _columnsDraftTable = new HashMap<String, k.v.p.c.a>(5);
        _columnsDraftTable.put("id", new k.v.p.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsDraftTable.put("journalName", new k.v.p.c.a("journalName", "TEXT", true, 0, null, 1));
        _columnsDraftTable.put("privacy", new k.v.p.c.a("privacy", "TEXT", true, 0, null, 1));
        _columnsDraftTable.put("title", new k.v.p.c.a("title", "TEXT", true, 0, null, 1));
        _columnsDraftTable.put("fullContent", new k.v.p.c.a("fullContent", "TEXT", true, 0, null, 1));
        HashSet<k.v.p.c.b_2> _foreignKeysDraftTable = new HashSet<k.v.p.c.b_2>(0);
        HashSet<k.v.p.c.d> _indicesDraftTable = new HashSet<k.v.p.c.d>(0);
        k.v.p.c _infoDraftTable = new k.v.p.c("DraftTable", _columnsDraftTable, _foreignKeysDraftTable, _indicesDraftTable);
        k.v.p.c _existingDraftTable = k.v.p.c.a(_db, "DraftTable");
        if ( !_infoDraftTable.equals(_existingDraftTable)) {
            return new i.b_2(false, "DraftTable(com.gmail.lk.remie.beblogger.classes.DraftItem).\n"
                    + " Expected:\n" + _infoDraftTable + "\n"
                    + " Found:\n" + _existingDraftTable);
        }
        // Reached only when both tables match; a null message goes with a valid result.
        return new i.b_2(true, null);
    }
}
