/*
 * Hosts the app's preference fragment in one container and opens each nested preference screen as
 * a new fragment rooted at that screen's key. Each nested screen is pushed onto the back stack, so
 * back returns to the previous level, and a swipe may start at any time.
 */
package com.gmail.lk.remie.beblogger.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import app.config.AppHelper
import app.journal.ui.SettingsFragment
import app.model.BaseActivity
import com.gmail.lk.remie.beblogger.R

class SettingsActivity : BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    override fun onSwipeStart() {}
    override fun onSwipeEnd() {}
    override fun canStartSwipe(): Boolean
        = true

    override fun findRootView(): View
        = findViewById(R.id.main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppHelper.debugEnabled) Log.v("SettingsActivity", "onCreate")
        // The layout must be set before the transaction because it supplies R.id.container.
        setContentView(R.layout.activity_settings)
        // Display the fragment as the main content, unless a recreated activity restored its own.
        if (savedInstanceState == null) supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, SettingsFragment())
            .commit()
    }

    override fun onPreferenceStartScreen(
        caller: PreferenceFragmentCompat,
        screen: PreferenceScreen
    ): Boolean {
        // Instantiate the new Fragment
        val args = Bundle()
        // ARG_PREFERENCE_ROOT makes the new fragment show only the screen with this key instead of
        // the whole hierarchy.
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, screen.key)
        val fragment: Fragment = SettingsFragment()
        fragment.arguments = args
        // Replace the existing Fragment with the new Fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(screen.key)
            .commit()
        // Returning true tells the preference library that the screen change has been handled
        // here.
        return true
    }
}
