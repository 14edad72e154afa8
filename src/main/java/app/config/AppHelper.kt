/*
 * Holds app-wide settings read from the default shared preferences. init must run before any other
 * member because it stores the context they all read through. It loads the debug flag before its
 * own log calls, so those messages appear only when the flag is on. log writes verbose output only
 * while debugEnabled is true.
 */
package app.config

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import com.gmail.lk.remie.beblogger.R

object AppHelper {

    lateinit var appContext: Context
    var debugEnabled: Boolean = false
    var prefSize: Float = 16f
    var appProxy = ""

    /**
     * Initialize
     */
    fun init(appContext: Context) {
        log(TAG, "init")
        this.appContext = appContext

        loadDebugFlag()

        val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)
        // A missing proxy preference becomes an empty string.
        appProxy = prefs.getString(appContext.getString(R.string.key_proxy), "")!!

        log(TAG, "init appProxy: $appProxy")

        loadFontSize()
    }

    /**
     * Load the "is debug" flag from preferences
     */
    fun loadDebugFlag() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)
        debugEnabled = prefs.getBoolean(appContext.getString(R.string.key_is_debug), false)
    }

    fun loadFontSize() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)
        val prefSizeStr = prefs.getString(appContext.getString(R.string.key_font_size), "16")!!

        // With nothing stored, the default "16" gives 16f; a stored value that is not a number
        // makes toFloat throw.
        prefSize = prefSizeStr.toFloat()

        log(TAG, "prefSize: $prefSize")
    }

    fun log(tag: String, msg: String) {
        if (debugEnabled) {
            Log.v(tag, msg)
        }
    }

    private const val TAG = "AppHelper"
}
