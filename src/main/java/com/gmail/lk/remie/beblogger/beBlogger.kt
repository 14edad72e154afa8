package com.gmail.lk.remie.beblogger

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.webkit.WebView
import b.j.a.e
import app.util.a
import app.util.c0
import app.util.d7
import app.util.i1
import app.util.n2
import app.util.p0
import app.util.u4
import org.acra.ACRA
import org.acra.BuildConfig
import org.acra.annotation.AcraCore
import org.acra.annotation.AcraDialog
import org.acra.annotation.AcraMailSender
import org.acra.data.StringFormat
import org.acra.dialog.CrashReportDialog

@AcraCore(
        buildConfigClass = BuildConfig::class,
        excludeMatchingSharedPreferencesKeys = ["default.passwordMD5", "default.password"],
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
@AcraMailSender(
        reportAsFile = true,
        reportFileName = "beBlogger_report.log",
        mailTo = "crash.reports@mail.example",
        resSubject = R.string.send_log_mail_subject
)
/**
 * Crash reports are collected with ACRA; the two password preference keys are left out of reports.
 */
class beBlogger : Application() {

    companion object {
        /**
         * Set in onCreate, so it is null before that point.
         */
        var instance: beBlogger? = null
            private set
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Called here rather than in onCreate so that crashes during early startup are also
        // caught.
        ACRA.init(this)
    }

    override fun onCreate() {
        super.onCreate()

        instance = this

        // ACRA sends reports in a separate process, which skips this setup.
        if (!ACRA.isACRASenderServiceProcess()) {
            // Create a WebView once outside the ACRA sender process; failures are ignored
            try {
                WebView(applicationContext)
            } catch (e: Exception) {
                // Do nothing
            }

        }

        val modules = ArrayList<e>()
        // Analytics setup runs only when this check passes; an empty key stops startup with an
        // exception.
        if (b.j.a.b_2.a()) {
            val apiKey = "YOUR_FLURRY_API_KEY"
            if (TextUtils.isEmpty(apiKey)) {
                throw IllegalArgumentException("API key not specified")
            }
            // Init the API key and Application context.
            c0.a = applicationContext
            p0.a().b = apiKey
            // Init the agent impl.

            val agent = a.j()

            // The flag guards against setting things up twice; it is set to true only at the end.
            if (a.j.get()) {
                i1.b(2, "FlurryAgentImpl", "Invalid call to Init. Flurry is already initialized")
            } else {
                i1.b(2, "FlurryAgentImpl", "Initializing Flurry SDK")
                // Register additional modules.
                if (a.j.get()) {
                    i1.b(2, "FlurryAgentImpl", "Invalid call to register. Flurry is already initialized")
                } else {
                    agent.i = modules
                }
                n2.a()
                agent.c(a.b(agent, this, modules))
                // Lazily created shared instance whose fields are handed to the providers below
                val observers = synchronized(u4::class.java) {
                    if (u4.q == null) {
                        u4.q = u4()
                    }
                    u4.q
                }
                val providers = d7.a()
                // Each provider gets a matching field of the shared instance.
                if (providers != null) {
                    providers.a.i(observers.g)
                    providers.b.i(observers.h)
                    providers.c.i(observers.e)
                    providers.d.i(observers.f)
                    providers.e.i(observers.k)
                    providers.f.i(observers.c)
                    providers.g.i(observers.d)
                    providers.h.i(observers.j)
                    providers.i.i(observers.a)
                    providers.j.i(observers.i)
                    providers.k.i(observers.b)
                    providers.l.i(observers.l)
                    providers.n.i(observers.m)
                    providers.o.i(observers.n)
                    providers.p.i(observers.o)
                    providers.q.i(observers.p)
                }
                val config = p0.a()
                if (TextUtils.isEmpty(config.a)) {
                    // An empty value falls back to the API key.
                    config.a = config.b
                }
                d7.a().f.k = true
                i1.a = false
                i1.b = 5
                agent.c(a.c(agent, 10000L, null))
                agent.c(a.g(agent, true, false))
                agent.c(a.e(agent, 0, this))
                agent.c(a.f(agent, false))
                a.j.set(true)
            }
        }
    }
}
