/*
 * Room uses this class to open AppDatabase: it builds the open helper with DatabaseSchemaDelegate
 * for the schema steps, watches FavoritesTable and DraftTable for changes, and creates one
 * FavoritesDao and one DraftDao per database instance, on first request. Once the file opens,
 * onOpened stores it and starts the invalidation tracker before it runs the builder's callbacks,
 * so the tracker is ready by the time any callback runs.
 */
package com.gmail.lk.remie.beblogger;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.model.DraftDao;
import app.model.FavoritesDao;

/**
 * The implementation Room's builder looks up by name for {@link AppDatabase}: it opens the file
 * through {@link DatabaseSchemaDelegate} and hands out one instance of each DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked first read in the getter sees a DAO that another thread has
     * fully built inside the synchronized block.
     */
    private volatile FavoritesDao _favoritesDao;

    private volatile DraftDao _draftDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper runs the delegate's create, open and migration steps when the helper
        // opens the file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration,
                new DatabaseSchemaDelegate(this, 15), "5aecb42abb9c046976adb559b356a27b");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration picks the helper class; the file is opened later, on
        // the first database request, not here.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Both maps are empty because there are no shadow tables or views, so only these two table
        // names are tracked.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FavoritesTable", "DraftTable");
    }

    @Override
    public void clearAllTables() {
        // Deleting every row is blocking work, so a call on the main thread throws unless the
        // builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction: if either statement throws, neither table is
            // emptied.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `FavoritesTable`");
            _db.execSQL("DELETE FROM `DraftTable`");
            super.setTransactionSuccessful();
        } finally {
            // The checkpoint and the VACUUM run after the transaction ends, whether it succeeded
            // or not; the checkpoint moves write-ahead log pages into the main file so that VACUUM
            // can shrink it.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /** The callbacks added to the builder, for the delegate's create and destructive-migration steps. */
    public List<Callback> getCallbacks() {
        return mCallbacks;
    }

    /** The delegate's onOpen: keeps the opened file and starts the invalidation tracker on it. */
    public void onOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onOpen(db);
            }
        }
    }

    @Override
    public FavoritesDao getFavoritesDao() {
        // Double-checked locking: the fast path takes no lock, and the check is repeated under the
        // lock so that two racing threads create only one DAO.
        if (_favoritesDao != null) {
            return _favoritesDao;
        } else {
            synchronized (this) {
                if (_favoritesDao == null) {
                    _favoritesDao = new FavoritesDao(this);
                }
                return _favoritesDao;
            }
        }
    }

    @Override
    public DraftDao getDraftDao() {
        // Same locking pattern as getFavoritesDao.
        if (_draftDao != null) {
            return _draftDao;
        } else {
            synchronized (this) {
                if (_draftDao == null) {
                    _draftDao = new DraftDao(this);
                }
                return _draftDao;
            }
        }
    }
}
