/*
 * Supplies the schema steps that Room's open helper runs for a database with two tables. On a
 * fresh file it creates both tables plus a master row holding the schema identity hash. On an
 * existing file, onValidateSchema builds the expected TableInfo for each table and compares it
 * with what TableInfo.read finds, failing on the first difference. dropAllTables removes both
 * tables and tells the registered callbacks. onCreate and onOpen forward to the database object
 * passed to the constructor. The CREATE TABLE text and the expected column maps describe the same
 * schema, so a change to one needs the same change to the other.
 */
package com.gmail.lk.remie.beblogger;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Schema callbacks for the database: createAllTables creates the tables on a fresh file,
 * onValidateSchema checks that an existing file still matches the expected entity layout before it
 * is used.
 */
public class DatabaseSchemaDelegate extends  RoomOpenHelper.Delegate {
    /**
     * The database object is the source of the callback list used by onCreate and dropAllTables,
     * and it receives onOpen.
     */
    public final AppDatabase_Impl database;

    /**
     * The version goes to the base delegate and is not kept here.
     */
    public DatabaseSchemaDelegate( AppDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Creates the entity tables and the Room master table holding the schema identity hash.
    @Override
    public void createAllTables( SupportSQLiteDatabase _db) {
        // Every column except id is NOT NULL, and id is an AUTOINCREMENT primary key. Flags stored
        // as INTEGER and counts and times stored as TEXT must keep the same declared types as in
        // onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoritesTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userImage` TEXT NOT NULL, `journalName` TEXT NOT NULL, `user` TEXT NOT NULL, `title` TEXT NOT NULL, `shortContent` TEXT NOT NULL, `commentsCount` TEXT NOT NULL, `isSecure` INTEGER NOT NULL, `userId` TEXT NOT NULL, `entryImage` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `unixTime` TEXT NOT NULL, `fullContent` TEXT NOT NULL, `community` TEXT NOT NULL, `isFriend` INTEGER NOT NULL, `entryId` TEXT NOT NULL)");
        // Drafts use a separate table, with its own autoincrement id, from the favorites table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DraftTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `journalName` TEXT NOT NULL, `privacy` TEXT NOT NULL, `title` TEXT NOT NULL, `fullContent` TEXT NOT NULL)");
        // IF NOT EXISTS lets this statement run against a file that already has the master table
        // without failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed primary key keeps exactly one master row however many times
        // this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5aecb42abb9c046976adb559b356a27b')");
    }

    // Compares the expected table layouts with the ones found in the database.
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema( SupportSQLiteDatabase _db) {
        // The capacity of 16 equals the number of columns put into the map below.
        HashMap<String, TableInfo.Column> _columnsFavoritesTable = new HashMap<String, TableInfo.Column>(16);
        // Each column entry takes name, declared type, not-null flag, primary-key position (1 for
        // id, 0 otherwise), a null default and a last flag of 1. All of it must match the CREATE
        // TABLE text in createAllTables exactly, since any difference fails the equality check below.
        _columnsFavoritesTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavoritesTable.put("userImage", new TableInfo.Column("userImage", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("journalName", new TableInfo.Column("journalName", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("user", new TableInfo.Column("user", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("shortContent", new TableInfo.Column("shortContent", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("commentsCount", new TableInfo.Column("commentsCount", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("isSecure", new TableInfo.Column("isSecure", "INTEGER", true, 0, null, 1));
        _columnsFavoritesTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("entryImage", new TableInfo.Column("entryImage", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
        _columnsFavoritesTable.put("unixTime", new TableInfo.Column("unixTime", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("fullContent", new TableInfo.Column("fullContent", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("community", new TableInfo.Column("community", "TEXT", true, 0, null, 1));
        _columnsFavoritesTable.put("isFriend", new TableInfo.Column("isFriend", "INTEGER", true, 0, null, 1));
        _columnsFavoritesTable.put("entryId", new TableInfo.Column("entryId", "TEXT", true, 0, null, 1));
        // Empty sets are expected because neither CREATE TABLE statement declares foreign keys or
        // indices. A found table with any of them would not be equal.
        HashSet<TableInfo.ForeignKey> _foreignKeysFavoritesTable = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> _indicesFavoritesTable = new HashSet<TableInfo.Index>(0);
        TableInfo _infoFavoritesTable = new TableInfo("FavoritesTable", _columnsFavoritesTable, _foreignKeysFavoritesTable, _indicesFavoritesTable);
        // The expected value is built first and the live schema read second. The comparison then
        // decides validity.
        TableInfo _existingFavoritesTable = TableInfo.read(_db, "FavoritesTable");
        // A mismatch returns at once, so DraftTable is checked only when FavoritesTable matches.
        if ( !_infoFavoritesTable.equals(_existingFavoritesTable)) {
            return new RoomOpenHelper.ValidationResult(false, "FavoritesTable(com.gmail.lk.remie.beblogger.classes.EntryItem).\n"
                    + " Expected:\n" + _infoFavoritesTable + "\n"
                    + " Found:\n" + _existingFavoritesTable);
        }
        // The capacity of 5 matches the five columns of DraftTable.
        HashMap<String, TableInfo.Column> _columnsDraftTable = new HashMap<String, TableInfo.Column>(5);
        _columnsDraftTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDraftTable.put("journalName", new TableInfo.Column("journalName", "TEXT", true, 0, null, 1));
        _columnsDraftTable.put("privacy", new TableInfo.Column("privacy", "TEXT", true, 0, null, 1));
        _columnsDraftTable.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsDraftTable.put("fullContent", new TableInfo.Column("fullContent", "TEXT", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> _foreignKeysDraftTable = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> _indicesDraftTable = new HashSet<TableInfo.Index>(0);
        TableInfo _infoDraftTable = new TableInfo("DraftTable", _columnsDraftTable, _foreignKeysDraftTable, _indicesDraftTable);
        TableInfo _existingDraftTable = TableInfo.read(_db, "DraftTable");
        if ( !_infoDraftTable.equals(_existingDraftTable)) {
            return new RoomOpenHelper.ValidationResult(false, "DraftTable(com.gmail.lk.remie.beblogger.classes.DraftItem).\n"
                    + " Expected:\n" + _infoDraftTable + "\n"
                    + " Found:\n" + _existingDraftTable);
        }
        // A null message with a true result means every table matched.
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    /**
     * Drops both entity tables but not the master table, then calls onDestructiveMigration on each
     * registered callback in list order.
     */
    @Override
    public void dropAllTables( SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `FavoritesTable`");
        _db.execSQL("DROP TABLE IF EXISTS `DraftTable`");
        final List<RoomDatabase.Callback> _callbacks = database.getCallbacks();
        // A null callback list is skipped, so a database with no callbacks registered still drops
        // cleanly.
        if (_callbacks != null) {
            for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                _callbacks.get(_i).onDestructiveMigration(_db);
            }
        }
    }

    /**
     * Only forwards to the registered callbacks' onCreate in list order. No tables are created
     * here.
     */
    @Override
    public void onCreate( SupportSQLiteDatabase _db) {
        final List<RoomDatabase.Callback> _callbacks = database.getCallbacks();
        if (_callbacks != null) {
            for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                _callbacks.get(_i).onCreate(_db);
            }
        }
    }

    /**
     * Hands the opened connection to the database object.
     */
    @Override
    public void onOpen( SupportSQLiteDatabase _db) {
        database.onOpened(_db);
    }

    /**
     * Removes full-text-search sync triggers before a migration changes the tables.
     */
    @Override
    public void onPreMigrate( SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
    }

    /**
     * Nothing needs to run after a migration for this schema.
     */
    @Override
    public void onPostMigrate( SupportSQLiteDatabase _db) {
    }
}
