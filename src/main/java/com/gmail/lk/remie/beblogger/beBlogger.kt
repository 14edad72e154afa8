/*
 * Application class that sets up crash reporting and analytics. ACRA is configured by the
 * annotations and initialised in attachBaseContext, before onCreate. onCreate then publishes the
 * static instance, creates a WebView outside ACRA's sender process, and starts Flurry on API 16
 * and above.
 */
package com.gmail.lk.remie.beblogger

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.webkit.WebView
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryModule
import org.acra.ACRA
import org.acra.BuildConfig
import org.acra.annotation.AcraCore
import org.acra.annotation.AcraDialog
import org.acra.annotation.AcraMailSender
import org.acra.data.StringFormat
import org.acra.dialog.CrashReportDialog

/**
 * Reports leave out preference keys matching password_md5 and cookie and include the last 300 log
 * lines.
 */
@AcraCore(
        buildConfigClass = BuildConfig::class,
        excludeMatchingSharedPreferencesKeys = ["password_md5", "cookie"],
        reportFormat = StringFormat.KEY_VALUE_LIST,
        applicationLogFileLines = 300
)
@AcraDialog(
        resText = R.string.empty,
        resTitle = R.string.send_log_question,
        resTheme = R.style.AppTheme,
        resIcon = R.drawable.ic_logo,
        reportDialogClass = CrashReportDialog::class,
        resPositiveButtonText = R.string.yes,
        resNegativeButtonText = R.string.no
)
/**
 * Reports are sent by mail as an attached file.
 */
@AcraMailSender(
        reportAsFile = true,
        reportFileName = "beBlogger_report.log",
        mailTo = "crash.reports@mail.example",
        resSubject = R.string.send_log_mail_subject
)
class beBlogger : Application() {

    companion object {
        /**
         * Null until onCreate runs; AppDatabase's migrations cast it to Application, which throws
         * while it is null.
         */
        var instance: beBlogger? = null
            private set
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // ACRA is initialised before onCreate, so crashes later in startup are reported.
        ACRA.init(this)
    }

    override fun onCreate() {
        super.onCreate()

        instance = this

        if (!ACRA.isACRASenderServiceProcess()) {
            // Create a WebView once outside the ACRA sender process; failures are ignored
            try {
                WebView(applicationContext)
            } catch (e: Exception) {
                // Do nothing
            }

        }

        val modules = ArrayList<FlurryModule>()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            val apiKey = "YOUR_FLURRY_API_KEY"
            // An empty key throws here and stops startup.
            if (TextUtils.isEmpty(apiKey)) {
                throw IllegalArgumentException("API key not specified")
            }
            // The module list is empty, so the builder gets no extra modules.
            FlurryAgent.Builder().apply { modules.forEach { withModule(it) } }.build(this, apiKey)
        }
    }
}
