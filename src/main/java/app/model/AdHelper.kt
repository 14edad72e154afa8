/*
 * Gathers Android UI helpers in one singleton: theme choice from stored preferences, dialogs and
 * persistent banners, clipboard and share actions, network type checks, runtime permission
 * requests, pull-to-refresh colours and date formatting. Most helpers are extension functions, and
 * the plain-call functions at the end forward to them under several names, so both call styles run
 * the same code. No state is kept between calls except the mutable storagePermissions array, which
 * the permission getters read again on each access. The night mode set by applyAppPreferences is
 * process-wide, and setRefreshLayoutColors reads it, so refresh colours follow the theme only
 * after preferences have been applied.
 */
package app.model

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.AppHelper
import com.gmail.lk.remie.beblogger.R
import com.irozon.sneaker.Sneaker
import com.irozon.sneaker.interfaces.OnSneakerClickListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AdHelper
{
    // Meant to run before the activity builds its views, because setDefaultNightMode is global to
    // the app and AppCompat applies a change to activities that already exist.
    fun AppCompatActivity.applyAppPreferences() {
        if (AppHelper.debugEnabled) Log.v("AppExtensions", "applyAppPreferences")
        // Default values are read again when the tabs preference has never been stored
        val readAgain = !PreferenceManager.getDefaultSharedPreferences(this).contains(getString(R.string.key_tabs))
        // With readAgain false, setDefaultValues writes defaults only on its first run. Passing
        // true re-reads the XML, so newly added keys get their defaults while values already
        // stored are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, readAgain)
        // When the auto day-night switch is on, the light theme preference is ignored. The hour is
        // read only when this method runs, so the theme changes on the next call, not on the
        // clock.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(resources.getString(R.string.key_auto_day_night), false)) {
            // Light theme from 7:00 to 21:59, dark theme otherwise
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) <= 21 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 7) {
                // Both bounds are inclusive: at 21:59 the hour is 21 and the theme is light, at
                // 22:00 it becomes dark, and at 06:59 it is still dark.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        } else {
            val nightMode = AppCompatDelegate.getDefaultNightMode()
            if (AppHelper.debugEnabled) Log.v("ExtendedActivity", "onCreate isCurrentNightMode: $nightMode")
            // An unspecified mode means nothing has set it yet in this process, so the stored
            // light preference decides. If that preference is absent, the default false gives the
            // dark theme.
            if (nightMode == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED) {
                if (PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean(resources.getString(R.string.theme_light_pref), false)) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
            } else {
                // Any mode other than MODE_NIGHT_NO, such as following the system, counts as not
                // day here. So with the light preference on, that mode is replaced by
                // MODE_NIGHT_NO.
                val isDayMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO
                if (AppHelper.debugEnabled) Log.v("ExtendedActivity", "onCreate isDayMode: $isDayMode")
                // Switch the mode when it does not match the stored light theme preference
                if (isDayMode != PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean(resources.getString(R.string.theme_light_pref), false)) {
                    // The mode is set only on a mismatch, so a mode that already matches the
                    // preference is left alone.
                    if (isDayMode) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                }
            }
        }
    }

    // The OK button has an empty handler, so pressing it only dismisses the dialog, and nothing
    // reports back to the caller.
    fun Context.showNeutralAlertDialog(message: String) {
        val adb = AlertDialog.Builder(this)
        adb.setMessage(message)
        adb.setPositiveButton(R.string.ok) { _, _ -> }
        adb.show()
    }

    // The banner stays until it is dismissed, because autoHide is off, and tapping it copies the
    // message to the clipboard. With a wrapper the banner goes into that view group, otherwise
    // into the activity window. The Sneaker is returned so the caller can hide it later.
    fun Activity.showSneaker(message: String, wrapper: ViewGroup? = null): Sneaker {
        val sneaker: Sneaker = if (wrapper != null) {
            Sneaker.with(wrapper)
        } else {
            Sneaker.with(this)
        }
        sneaker.setMessage(message)
        sneaker.autoHide(false)
        sneaker.setOnSneakerClickListener(object : OnSneakerClickListener {
            override fun onSneakerClick(view: View) {
                this@showSneaker.copyToClipboard(message)
            }
        })
        sneaker.sneak(R.color.colorErrorBackground)
        return sneaker
    }

    // Same as the activity variant but attached to the fragment. If the fragment is detached when
    // the banner is tapped, context is null and nothing is copied.
    fun Fragment.showSneaker(message: String): Sneaker {
        val sneaker: Sneaker = Sneaker.with(this)
        sneaker.setMessage(message)
        sneaker.autoHide(false)
        sneaker.setOnSneakerClickListener(object : OnSneakerClickListener {
            override fun onSneakerClick(view: View) {
                context?.copyToClipboard(message)
            }
        })
        sneaker.sneak(R.color.colorErrorBackground)
        return sneaker
    }

    // The toast is shown even when no clipboard service is returned, and in that case nothing is
    // copied. The clip label is fixed.
    fun Context.copyToClipboard(text: CharSequence) {
        val clipboardManager = ContextCompat.getSystemService(this, ClipboardManager::class.java)
        val clip = ClipData.newPlainText("label", text)
        clipboardManager?.setPrimaryClip(clip)
        Toast.makeText(this, "скопировано", Toast.LENGTH_SHORT).show()
    }

    // Null gives false and the application context always counts as alive. An activity counts as
    // alive until it is destroyed, and any other context, such as a service, counts as alive. The
    // FragmentActivity branch gives the same answer as the Activity branch.
    fun isContextAlive(context: Context?): Boolean {
        var isAlive: Boolean = false
        if (context != null) {
            isAlive = when (context) {
                is Application -> {
                    true
                }
                is FragmentActivity -> {
                    !context.isDestroyed
                }
                is Activity -> {
                    !context.isDestroyed
                }
                else -> true
            }
        }
        return isAlive
    }

    // Reads the capabilities of the currently active network. No active network, or no
    // capabilities, leaves 0; a Wi-Fi transport gives 2; any other transport gives 1.
    fun Context.getConnectionStatus(): Int {
        var result = 0 // Returns connection type. 0: none; 1: other than wifi (mobile data); 2: wifi
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm?.run {
            cm.activeNetwork?.run {
                cm.getNetworkCapabilities(this)?.run {
                    result = when {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
                        else -> 1
                    }
                }
            }
        }
        return result
    }

    // True for 1 or 2, that is, any active network with known capabilities. It does not check
    // whether that network actually reaches the internet.
    fun Context.isNetworkConnected(): Boolean = getConnectionStatus() > 0

    // Replacing this array changes what the permissions, PERMISSIONS and storagePermission getters
    // return, since each of them reads it on every access.
    var storagePermissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    // Reassigning the current value makes LiveData dispatch it again, so observers run after an
    // in-place change to a mutable value. Because this uses setValue, it must be called on the
    // main thread.
    fun <T> MutableLiveData<T>.notifyObserver() { this.value = this.value }

    // Colours change only in forced night mode. In any other mode the layout keeps whatever
    // colours it already has.
    fun Context.setRefreshLayoutColors(layout: SwipeRefreshLayout) {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            layout.setColorSchemeColors(getColor(R.color.colorAccent))
            layout.setProgressBackgroundColorSchemeColor(getColor(R.color.recyclerBackground))
        }
    }

    // Returns true only when every permission is already granted, and an empty array also gives
    // true. Otherwise it shows a non-cancellable dialog and returns false at once. The outcome
    // arrives later with the given code: in onActivityResult after the settings page, or in
    // onRequestPermissionsResult after the system prompt.
    fun AppCompatActivity.checkPermissions(permissions: Array<String>, code: Int): Boolean {
        var granted = true

        for (permission: String in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false
                break // no need to check rest of permission - just some of them are not granted
            }
        }
        if (!granted) {
            // When permission is not granted by user, show them message why
            // this permission is needed.
            var showRationale = true
            // showRationale stays true only if the system would show a rationale for every
            // permission. A single false turns it off.
            for (permission in permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale
                        (
                        this,
                        permission
                    )
                ) {
                    showRationale = false
                }
            }
            if (showRationale) {
                // Explain why this permission is needed and open the app settings page
                // where it can be granted.
                AlertDialog.Builder(this).apply {
                    setMessage(R.string.you_must_provide_access_to_the_storage)
                    setPositiveButton(R.string.ok) { i: DialogInterface, j: Int ->
                        // Open the specific App Info page:
                        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // The package URI picks this app's own details page.
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivityForResult(intent, code)                    }
                    setCancelable(false)
                }.show()
            } else {
                AlertDialog.Builder(this).apply {
                    setMessage(R.string.you_must_provide_access_to_the_storage) // Show Alert with what is required for app work
                    // Requests the whole array again, not only the permissions that were missing.
                    setPositiveButton(R.string.ok) { i: DialogInterface, j: Int ->
                        ActivityCompat.requestPermissions(this@checkPermissions, permissions, code)
                    }
                    setCancelable(false)
                }.show()
            }

        }
        return granted
    }

    /**
     * Opens the system share chooser for the given text.
     */
    fun Context.share(text: CharSequence, caption: String? = null) {
        // The subject extra is added only when a caption is given. The chooser title is the fixed
        // text "Share".
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"

            caption?.let {
                putExtra(Intent.EXTRA_SUBJECT, it)
            }
            putExtra(Intent.EXTRA_TEXT, text)
        }

        val shareIntent = Intent.createChooser(sendIntent, "Share")
        startActivity(shareIntent)
    }

    /**
     * Formats a Unix timestamp in seconds as a date and time string.
     */
    fun formatUnixDate(unixTime: Long): String {
        // Seconds are scaled to milliseconds and shown in the device's default time zone, so in
        // UTC 86400 formats as 02.01.1970 | 00:00. A new formatter is made on each call because
        // SimpleDateFormat must not be shared across threads.
        val javaTime = Date(unixTime * 1000)
        val format = SimpleDateFormat(
            "dd.MM.yyyy | HH:mm",
            Locale.getDefault()
        )
        return format.format(javaTime)
    }

    // The callers below reach the extensions above in plain call form, under the names they use.
    @JvmName("applyAppPreferencesTo")
    fun applyAppPreferences(activity: AppCompatActivity) = activity.applyAppPreferences()

    // Each JvmName is needed because an extension and a plain function with the same name and
    // parameter types compile to the same JVM signature, since the receiver becomes the first
    // parameter.
    @JvmName("showNeutralAlertDialogIn")
    fun showNeutralAlertDialog(context: Context, message: String) = context.showNeutralAlertDialog(message)

    // Both Sneaker wrappers share one JVM name, which works because their parameter types differ.
    @JvmName("showSneakerIn")
    fun showSneaker(activity: Activity, message: String, wrapper: ViewGroup? = null) = activity.showSneaker(message, wrapper)
    @JvmName("showSneakerIn")
    fun showSneaker(fragment: Fragment, message: String) = fragment.showSneaker(message)
    // showMessage and showError both forward to showSneaker, so both use the error background
    // colour and copy the message when tapped.
    fun showMessage(activity: Activity, message: String, wrapper: ViewGroup? = null) = activity.showSneaker(message, wrapper)
    fun showMessage(fragment: Fragment, message: String) = fragment.showSneaker(message)
    fun showError(activity: Activity, message: String, wrapper: ViewGroup? = null) = activity.showSneaker(message, wrapper)
    fun showError(fragment: Fragment, message: String) = fragment.showSneaker(message)

    @JvmName("copyToClipboardIn")
    fun copyToClipboard(context: Context, text: CharSequence) = context.copyToClipboard(text)
    // copyLink and shareLink pass the URL as plain text and add no link handling of their own.
    fun copyLink(context: Context, url: String) = context.copyToClipboard(url)
    fun shareText(context: Context, text: CharSequence, caption: String? = null) = context.share(text, caption)
    fun shareLink(context: Context, url: String, caption: String?) = context.share(url, caption)

    // The view intent is wrapped in a chooser, so the user picks an app each time instead of going
    // straight to a saved default.
    fun openUrl(context: Context, url: String, title: String) {
        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), title))
    }

    // All four names do the same thing. A null context makes the call do nothing and return null.
    fun setupRefreshLayout(context: Context?, layout: SwipeRefreshLayout) = context?.setRefreshLayoutColors(layout)
    fun setupRefresh(context: Context?, layout: SwipeRefreshLayout) = context?.setRefreshLayoutColors(layout)
    fun attach(context: Context?, layout: SwipeRefreshLayout) = context?.setRefreshLayoutColors(layout)
    fun attachAds(context: Context?, layout: SwipeRefreshLayout) = context?.setRefreshLayoutColors(layout)

    @JvmName("checkPermissionsIn")
    fun checkPermissions(activity: AppCompatActivity, permissions: Array<String>, code: Int) = activity.checkPermissions(permissions, code)
    // Despite its name, requestPermission goes through checkPermissions, so it returns true with
    // no dialog when everything is already granted.
    fun requestPermission(activity: AppCompatActivity, permissions: Array<String>, code: Int) = activity.checkPermissions(permissions, code)
    val permissions get() = storagePermissions
    val PERMISSIONS get() = storagePermissions
    val storagePermission get() = storagePermissions

    // update and notifyObserver both dispatch the current value again. The JvmName on
    // notifyObserver keeps it apart from the extension of the same name.
    fun <T> update(liveData: MutableLiveData<T>) = liveData.notifyObserver()
    @JvmName("notifyObserverOf")
    fun <T> notifyObserver(liveData: MutableLiveData<T>) = liveData.notifyObserver()
}
