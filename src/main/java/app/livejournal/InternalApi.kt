/*
 * Checks a remote version file for a new announcement and shows it as an HTML dialog with
 * clickable links. checkUpdates reads the JSON off the main thread and compares its mainAlertCode
 * with the code last saved under key_handled_alert_code. When an alert is due, it passes the alert
 * page body and that code back on the main thread, and these match the message and alertCode
 * parameters of showClickableAlert. Accepting the dialog saves the code, which stops the same
 * alert from returning, while choosing later saves nothing. The only shared state is the default
 * SharedPreferences.
 */
package app.livejournal

import android.app.Application
import android.content.DialogInterface
import android.content.SharedPreferences
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.model.SingletonHolder
import com.gmail.lk.remie.beblogger.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class InternalApi private constructor(private val application: Application) {
    private val preferences: SharedPreferences  = PreferenceManager.getDefaultSharedPreferences(application.applicationContext)

    val darkMode = MutableLiveData<Boolean>(false)
    // True while a database migration runs.
    val alertState = MutableLiveData<Boolean>(false)

    fun checkUpdates(rootView: ViewGroup, force: Boolean, callback: UpdateCallback) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val url = URL(app.config.ServerAddress.of("https://updates.example/app/Version"))
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.connectTimeout = 60000
                val reader = BufferedReader(InputStreamReader(urlConnection.inputStream))
                val versionJson = reader.readText()
                reader.close()
                val jsonObject = JSONObject(versionJson)
                // An absent key or an empty string yields 0; any other value must parse as a long
                // or the whole check aborts.
                val code = if (!jsonObject.has("code") || jsonObject.get("code") == "") 0 else jsonObject.getLong("code")
                val path = jsonObject.getString("path")
                val changes = jsonObject.getString("changes")
                val versionAlert = jsonObject.getString("versionAlert")
                // A missing mainAlertCode, path, changes or versionAlert throws JSONException,
                // which the catch below swallows, so no callback fires.
                val mainAlertCode = jsonObject.getLong("mainAlertCode")
                val handledAlertCode = preferences.getLong("key_handled_alert_code", 0)

                // Example: with 3 stored and 5 on the server the alert is fetched; with 5 stored
                // it is fetched only when force is true.
                if (force || handledAlertCode < mainAlertCode) {
                    val doc = Jsoup.connect(app.config.ServerAddress.of("https://updates.example/app/MainAlert.html")).get()
                    // The callback runs on the main thread so it may touch views; it is not
                    // invoked when no alert is due or when any earlier step fails.
                    GlobalScope.launch(Dispatchers.Main) {
                        callback.onResult(doc.body().toString(), mainAlertCode)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showClickableAlert(rootView: ViewGroup, activity: AppCompatActivity, message: String, alertCode: Long) {
        val inflater = activity.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_clickable_alert, null)
        val tvMessage = view.findViewById<TextView>(R.id.message)
        val spanned: Spanned = Html.fromHtml(message)
        Linkify.addLinks(SpannableString(spanned), Linkify.ALL)
        tvMessage.text = spanned
        // Without LinkMovementMethod the links in the rendered HTML would display but not respond
        // to taps.
        tvMessage.movementMethod = LinkMovementMethod.getInstance()

        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        builder.setPositiveButton(application.getString(R.string.yes)) { di, i ->
            val preferences = PreferenceManager.getDefaultSharedPreferences(application)
            // Saving the code makes later non-forced checks skip every alert whose code is at or
            // below it.
            preferences.edit().putLong("key_handled_alert_code", alertCode).apply()
            // Runs a non-forced check with a no-op callback; the code was just saved, so an alert
            // with the same code is not fetched again.
            checkUpdates(rootView, false, object : UpdateCallback {
                override fun onResult(message: String, code: Long) {
                }
            })
        }
        // Later saves nothing, so the same alert comes back on the next check.
        builder.setNegativeButton(application.getString(R.string.later), EmptyClickListener())
        builder.show()
    }

    interface UpdateCallback {
        fun onResult(message: String, code: Long)
    }

    class EmptyClickListener: DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {

        }
    }

    /**
     * Hands the private constructor to SingletonHolder, which is the only way shown here to build
     * an instance.
     */
    companion object : SingletonHolder<InternalApi, Application>(::InternalApi)
}
