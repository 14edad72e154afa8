/*
 * Acts as the entry point for an incoming link, dispatching on its host and path. Links to the
 * site's main host open MainActivity. A bare journal address opens UserActivity for that journal.
 * A numeric ".html" path opens ArticleActivity for that entry. Any other link produces a toast.
 * App helpers and preferences are set up before super.onCreate, and the activity finishes after
 * handing the link off.
 */
package com.gmail.lk.remie.beblogger.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.config.AppHelper
import app.model.AdHelper
import app.model.EntryItem
import com.gmail.lk.remie.beblogger.R

class ExternalLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Runs first because debugEnabled is read on the next line.
        AppHelper.init(applicationContext)
        if (AppHelper.debugEnabled) Log.v("ExternalLinkActivity", "onCreate")
        AdHelper.applyAppPreferences(this)

        super.onCreate(savedInstanceState)
        val uri = intent.data
        // Without a URI there is nothing to dispatch, so the user is told and the activity closes.
        if (uri == null) {
            Toast.makeText(this, getString(R.string.cant_handle_this_type_of_links), Toast.LENGTH_LONG).show()
            finish()
            return
        }

        if (AppHelper.debugEnabled) Log.v("ExternalLinkActivity", "-----------------------------")
        if (AppHelper.debugEnabled) Log.v("ExternalLinkActivity", "onCreate " + "authority: " + uri.authority)
        if (AppHelper.debugEnabled) Log.v("ExternalLinkActivity", "onCreate " + "host: " + uri.host)
        if (AppHelper.debugEnabled) Log.v("ExternalLinkActivity", "onCreate " + "path: " + uri.path)
        if (AppHelper.debugEnabled) Log.v("ExternalLinkActivity", "onCreate " + "query: " + uri.query)
        if (AppHelper.debugEnabled) Log.v("ExternalLinkActivity", "onCreate " + "userInfo: " + uri.userInfo)
        if (AppHelper.debugEnabled) Log.v("ExternalLinkActivity", "-----------------------------")

        // An empty host ends processing here, before any activity is started.
        if (uri.host == "") return
        if (uri.host.equals("www.livejournal.com")) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else if (uri.path.isNullOrEmpty() || uri.path == "/") {
            // Takes the journal name from the subdomain, so "example.livejournal.com" gives
            // "example". A host without that suffix is kept whole.
            val journalName = uri.host.toString().removeSuffix(".livejournal.com")
            if (AppHelper.debugEnabled) Log.v("ExternalLinkActivity", "onCreate " + "journalName: " + journalName)

            val intent = Intent(this, UserActivity::class.java)
            intent.putExtra("journal", journalName)
            startActivityForResult(intent, 201)
        } else if (uri.path!!.matches("/[0-9]*\\.html".toRegex())) {
            val entryItem = EntryItem(uri.path.toString().removePrefix("/").removeSuffix(".html"))
            entryItem.journalName = uri.host.toString().removeSuffix(".livejournal.com")

            if (AppHelper.debugEnabled) Log.v("ExternalLinkActivity", "onCreate " + "entryId: " + entryItem.id)
            if (AppHelper.debugEnabled) Log.v("ExternalLinkActivity", "onCreate journalName: " + entryItem.journalName)

            val intent = Intent(this, ArticleActivity::class.java)
            intent.putExtras(entryItem.toBundle())
            intent.putExtra("targetComments", false)

            startActivityForResult(intent, 201)
        } else {
            Toast.makeText(this, getString(R.string.cant_handle_this_type_of_links), Toast.LENGTH_LONG).show()
        }
        // Runs after every branch above, both the launches and the toast.
        finish()
    }
}
