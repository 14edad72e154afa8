/*
 * Exercises the app's Room database through LiveJournal and its DAOs under Robolectric. The tests
 * toggle a favorite, overwrite the single draft, watch the ascending favorites list fill, and
 * hand-build a version-14 database file so that opening it runs the migration to the current
 * schema. Each test opens its own database handle and closes it at the end.
 */
package com.gmail.lk.remie.beblogger

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import app.livejournal.DraftFetcher
import app.livejournal.LiveJournal
import app.model.EntryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = beBlogger::class)
class AppDatabaseTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a new LiveJournal on each call, so each test gets its own handle and must close it.
     */
    private fun open() = LiveJournal(app).database

    @Test
    fun storesAndReadsFavoriteAndDraftThroughLiveJournal() = runBlocking {
        val journal = LiveJournal(app)
        val entry = EntryItem("42").apply { journalName = "someone"; title = "Hello" }
        // operateFavorite toggles the entry: the first call stores it and the second removes it.
        // isFavorite runs on Dispatchers.IO because Room rejects queries on the main thread by
        // default.
        journal.operateFavorite(entry)
        assertTrue(withContext(Dispatchers.IO) { journal.isFavorite(entry) })
        journal.operateFavorite(entry)
        assertFalse(withContext(Dispatchers.IO) { journal.isFavorite(entry) })

        journal.saveDraft(EntryItem("draft").apply { title = "old" })
        // This save reuses the id "draft". The fetch below returns only these fields and not
        // "old", so a later save replaces the stored draft.
        journal.saveDraft(EntryItem("draft").apply { title = "Subject"; privacy = "private"; fullContent = "Body" })
        // DraftFetcher is called as a function, and the draft sits in the result's data.
        val draft = withContext(Dispatchers.IO) { DraftFetcher(journal)() }.data
        assertEquals(listOf("Subject", "private", "Body"), listOf(draft.title, draft.privacy, draft.fullContent))
        journal.database.close()
    }

    @Test
    fun listsFavoritesInOrder() {
        val db = open()
        // Room only runs a LiveData query while the LiveData has an active observer. Without
        // observeForever the value would stay null.
        val list = db.getFavoritesDao().getAllFAsc().apply { observeForever { } }
        runBlocking(Dispatchers.IO) {
            db.getFavoritesDao().insert(EntryItem("1").apply { title = "First" })
            db.getFavoritesDao().insert(EntryItem("2").apply { title = "Second" })
        }
        // Room loads the list on its query executor and posts it to the main looper.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.value?.size == 2) break
            Thread.sleep(20)
        }
        assertEquals(listOf("First", "Second"), list.value?.map { it.title })
        db.close()
    }

    @Test
    fun migratesVersion14Tables() {
        // The file is written with the platform SQLite API before Room ever sees it. mkdirs is
        // needed because the databases directory may not exist yet in a fresh test app.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("database.db").apply { parentFile!!.mkdirs() }, null).apply {
            execSQL("CREATE TABLE favorites_table (_id INTEGER PRIMARY KEY, journal_name TEXT, entry_id TEXT, date TEXT, unix_time TEXT, user TEXT, user_id TEXT, userpic TEXT, title TEXT, short_content TEXT, full_content TEXT, comments TEXT, image TEXT, sequre TEXT, comunity TEXT, favorite TEXT, friend TEXT)")
            execSQL("CREATE TABLE draft_table (_id INTEGER PRIMARY KEY, journal_name TEXT, sequre TEXT, title TEXT, full_content TEXT)")
            execSQL("CREATE TABLE friend_groups_table (_id INTEGER PRIMARY KEY)")
            execSQL("CREATE TABLE friends_table (_id INTEGER PRIMARY KEY)")
            // The flags are stored as text. After migration, the test expects both isFavorite and
            // isFriend to be set, even though the favorite column here holds '0'.
            execSQL("INSERT INTO favorites_table (journal_name, entry_id, unix_time, user, title, sequre, favorite, friend) VALUES ('someone', '7', '1700000000', 'someone', 'Old', '0', '0', 'true')")
            // The old sequre column holds the draft's privacy, which must come back as "friends".
            execSQL("INSERT INTO draft_table (journal_name, sequre, title, full_content) VALUES ('', 'friends', 'Draft', 'Text')")
            // Sets SQLite's user_version. Room reads it to choose the migrations that run from 14
            // upward when open() is called.
            version = 14
            close()
        }
        val db = open()
        runBlocking(Dispatchers.IO) {
        val stored = db.getFavoritesDao().getFavorite("someone", "7")!!
        // The image column was never filled, and it must migrate to an empty entryImage rather
        // than null. unix_time keeps its text unchanged.
        assertEquals(listOf("Old", "", "1700000000"), listOf(stored.title, stored.entryImage, stored.unixTime))
        assertTrue(stored.isFavorite && stored.isFriend)
        val draft = db.getDraftDao().getDraft()!!
        assertEquals(listOf("friends", "Draft", "Text"), listOf(draft.privacy, draft.title, draft.fullContent))
        }
        db.close()
    }
}
