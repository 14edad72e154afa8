/*
 * Provides a WebView subclass that renders entry and comment HTML with the app's styles, script
 * and font size. It also exposes a JavaScript bridge named Android, through which page scripts ask
 * the app to add, edit or delete comments, show poll results, or open users, threads and external
 * profiles. The constructor fixes the settings, installs the bridge, seeds cookies for the
 * LiveJournal image host and routes console messages to logcat. Callers then attach a
 * LinkWebViewClient through setClientCallback, set a CommentListener on bridge and call
 * loadContent. Bridge work runs through a coroutine scope tied to a SupervisorJob, which
 * cancelScope cancels.
 */
package com.gmail.lk.remie.beblogger.classes

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.ContextMenu
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import app.config.AppHelper
import app.livejournal.DownloadHandler
import app.livejournal.VoteRepo
import app.model.AdHelper
import app.model.EntryItem
import app.model.LinkWebViewClient
import app.model.Result

import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.beBlogger
import com.gmail.lk.remie.beblogger.ui.ThreadActivity
import com.gmail.lk.remie.beblogger.ui.UserActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The view is inflated from layout XML, so it takes the two-argument constructor; the lint
 * suppression covers enabling JavaScript, which the bridge and the loaded app script need.
 */
@SuppressLint("SetJavaScriptEnabled")
class ExtendedWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {

    // JavaScript bridge exposed to page scripts as "Android"
    var bridge: JavaScriptInterface? = null

    init {
        if (AppHelper.debugEnabled) {
            Log.v("ExtendedWebView", "init context: $context")
        }
        setBackgroundColor(context.resources.getColor(R.color.webViewBackground, context.theme))
        settings.apply {
            // Text zoom follows the system font scale as a percentage, so a fontScale of 1.15
            // gives a textZoom of 115; the base font sizes come separately from
            // AppHelper.prefSize.
            val fontScale = resources.configuration.fontScale * 100
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            useWideViewPort = true
            // With LOAD_NO_CACHE the cache is not used, so resources are fetched from the network
            // on each load.
            cacheMode = WebSettings.LOAD_NO_CACHE
            setAppCacheEnabled(false)
            blockNetworkImage = false
            loadsImagesAutomatically = true
            useWideViewPort = false
            textZoom = fontScale.toInt()
            defaultFontSize = AppHelper.prefSize.toInt()
            defaultFixedFontSize = AppHelper.prefSize.toInt()
            setSupportZoom(false)
            javaScriptEnabled = true
            setDomStorageEnabled(true)
            // The bridge is kept in a field so callers can set its listener and cancelScope can
            // reach its job; page scripts reach it under the global name Android.
            bridge = JavaScriptInterface(context)
            addJavascriptInterface(bridge, "Android")
        }

        // Set cookie
        val cookieManager = CookieManager.getInstance()

        // Third-party cookies are accepted for this view, so cookies for the image host can be
        // used although the page itself is loaded from a different origin.
        cookieManager.setAcceptThirdPartyCookies(this, true)
        // The session value is read from the default shared preferences under the key cookie and
        // is stored for the image host only.
        cookieManager.setCookie(
            "ic.pics.livejournal.com",
            "ljsession=${
                PreferenceManager.getDefaultSharedPreferences(this.context)
                    .getString("cookie", "")
            }"
        )

        cookieManager.setCookie(
            "ic.pics.livejournal.com",
            "Cookie2: \$Version=\"1\""
        )
        cookieManager.setCookie(
            "ic.pics.livejournal.com",
            "X-LJ-Auth: cookie"
        )

        // Messages from page scripts go to logcat under the tag beBlogger, together with their
        // line number and source.
        webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(
                message: String,
                lineNumber: Int,
                sourceID: String
            ) {
                Log.d(
                    "beBlogger",
                    "$message -- From line $lineNumber of $sourceID"
                )
            }
        }
    }

    /**
     * Each call replaces any previous client with a new LinkWebViewClient that reports to
     * callBack.
     */
    fun setClientCallback(callBack: LinkWebViewClient.PageCommitListener) {
        webViewClient = LinkWebViewClient(callBack)
    }

    /**
     * Cancelling the combined context cancels the bridge's SupervisorJob, so pending bridge
     * coroutines stop and later launches in that scope do not run; when bridge is null, nothing
     * happens.
     */
    fun cancelScope() {
        bridge?.apply {
            job.plus(Dispatchers.Main).cancel()
        }
    }

    /**
     * Wraps a body fragment in a full page. The head holds the viewport, the app script, the app
     * stylesheet and the app_proxy variable, plus the LJ stylesheet only when the hosting
     * context's class is UserActivity. The body then forces the text colour and the pixel font
     * size with !important.
     */
    fun loadContent(content: String) {

        // Additional resources for user profiles (LJ default style)
        val userData =
            if (context.javaClass.canonicalName == UserActivity::class.java.canonicalName) {
                "<link rel='stylesheet' type='text/css' href='" + resources.getString(R.string.lj_css) + "' />"
            } else ""

        var data = "<head>"
        data += "<meta name='viewport' content='width=device-width, user-scalable=no' />"
        data += "<script type='text/javascript' src='" + resources.getString(R.string.app_js) + "'></script>"
        data += "<link rel='stylesheet' type='text/css' href='" + resources.getString(R.string.css_style) + "' /> "
        // The proxy variable is declared in the head so that scripts in the body can read it.
        data += "<script>var app_proxy = '${AppHelper.appProxy}';</script>"
        data += userData
        data += "</head>"

        data += "<body style='color:" + resources.getString(R.string.textColor) + "!important;"
        data += "font-size:" + AppHelper.prefSize + "px!important"
        data += "'>"
        data += content

        data += "</body>"
        // The page gets an empty base URL, UTF-8 stated in the MIME type, and no history URL.
        loadDataWithBaseURL(
            "",
            data,
            "text/html; charset=utf-8",
            "charset=UTF-8",
            null
        )
    }

    /**
     * Adds the menu items only for images and linked images; for any other hit type only what
     * super adds remains.
     */
    override fun onCreateContextMenu(menu: ContextMenu?) {
        super.onCreateContextMenu(menu)
        val result = hitTestResult
        // url and filename are captured by the click listener and filled in only after the items
        // are added, which works because a click can happen only after this method returns.
        var url = ""
        var filename = ""

        val contextClickListener = MenuItem.OnMenuItemClickListener { item ->
            when {

                // Item ids are 100 open, 101 download, 102 share and 103 copy link; the listener
                // returns true for every item, so each click counts as handled.
                item.itemId == 100 -> LinkWebViewClient.openImage(
                    context,
                    url,
                    filename
                )

                // A download needs an AppCompatActivity host and starts only when
                // requestPermission returns true for the storage permission with request code
                // 1001.
                item.itemId == 101 ->
                    if (context is AppCompatActivity && AdHelper.requestPermission(
                            context as AppCompatActivity,
                            AdHelper.storagePermission, 1001
                        )
                    )
                        DownloadHandler.getInstance(beBlogger.instance!!)
                            .downloadImage(url, filename, null)

                item.itemId == 103 -> AdHelper.copyLink(context, url)

                item.itemId == 102 -> AdHelper.shareLink(context, url, null)

            }

            true
        }

        if (result.type == HitTestResult.IMAGE_TYPE ||
            result.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
        ) {

            // The menu header shows the image URL from the hit test.
            menu!!.apply {
                setHeaderTitle(result.extra)
                add(0, 100, 0, resources.getString(R.string.open))
                    .setOnMenuItemClickListener(contextClickListener)
                add(0, 101, 0, resources.getString(R.string.download))
                    .setOnMenuItemClickListener(contextClickListener)
                add(0, 102, 0, resources.getString(R.string.share))
                    .setOnMenuItemClickListener(contextClickListener)
                add(0, 103, 0, resources.getString(R.string.copy_link))
                    .setOnMenuItemClickListener(contextClickListener)
            }

            url = "" + result.extra
            // guessFileName derives a name from the URL, so a URL ending in /photo.jpg yields
            // photo.jpg.
            filename = URLUtil.guessFileName(url, null, null)
        }
    }

    class JavaScriptInterface(val context: Context) {

        /**
         * dTalkId identifies the comment; only onAdd accepts null, although addComment always
         * passes a non-null string.
         */
        interface CommentListener {
            fun onAdd(dTalkId: String?)
            fun onEdit(dTalkId: String)
            fun onDelete(dTalkId: String)
        }

        /**
         * The SupervisorJob keeps one failed launch from cancelling the others, while cancelScope
         * cancels all of them at once.
         */
        val job = SupervisorJob()
        val scope = (CoroutineScope(job + Dispatchers.Main))

        /**
         * Stays null until a caller sets it, and calls that arrive while it is null are dropped.
         */
        var listener: CommentListener? = null

        @JavascriptInterface
        fun addComment(dTalkId: String) {
            scope.launch(Dispatchers.Main) { listener?.onAdd(dTalkId) }
        }

        @JavascriptInterface
        fun editComment(dTalkId: String) {
            scope.launch(Dispatchers.Main) { listener?.onEdit(dTalkId) }
        }

        @JavascriptInterface
        fun deleteComment(dTalkId: String) {
            scope.launch(Dispatchers.Main) { listener?.onDelete(dTalkId) }
        }

        /**
         * Requests the poll results and shows them in a WebView inside a dialog,
         * or shows a toast with the error message on failure
         *
         * @param pollId String poll identifier
         */
        @JavascriptInterface
        fun getPollResults(pollId: String) {

            // The coroutine runs on the main thread so the dialog can be built once the repository
            // call returns. A Success shows the HTML in a dialog, a Failure shows a toast with its
            // message, and any other result is ignored.
            scope.launch(Dispatchers.Main) {
                val results = VoteRepo.getInstance(beBlogger.instance!!)
                    .getPollResults(pollId)

                if (results is Result.Success) {

                    val builder = AlertDialog.Builder(context)
                    val webView = WebView(context)
                    webView.setBackgroundColor(
                        context.resources
                            .getColor(R.color.webViewBackground, context.theme)
                    )
                    webView.apply {
                        // Set loading content
                        var data = "<head>"
                        data += "<meta name='viewport' content='width=device-width, user-scalable=no' />"
                        data += "<link rel='stylesheet' type='text/css' href='" +
                                context.resources.getString(R.string.css_style) + "' /> "
                        data += "</head><body id='poll' "
                        data += "style='color:" + context.resources.getString(R.string.textColor) + ";"
                        data += "font-size:" + AppHelper.prefSize + "!important'>"
                        data += results.data
                        data += "</body>"
                        loadDataWithBaseURL("", data, "text/html", "UTF-8", null)
                    }

                    builder.apply {
                        setView(webView)
                        show()
                    }

                } else
                    (results as? Result.Failure)?.apply {
                        Toast.makeText(context, exception.message, Toast.LENGTH_LONG)
                            .show()
                    }
            }
        }

        @JavascriptInterface
        fun openUser(journalName: String) {
            // Only the journal name is used; the EntryItem is made with an empty entry id just to
            // hold it before it goes into the intent.
            val entry = EntryItem("")
            entry.journalName = journalName
            val newIntent =
                Intent(context, UserActivity::class.java)
                    .putExtra("journal", entry.journalName)
            // From an AppCompatActivity the profile is started for a result with request code 201,
            // so that activity is told when it returns; from other contexts it is a plain start.
            if (context is AppCompatActivity)
                (context).startActivityForResult(newIntent, 201)
            else context.startActivity(newIntent)
        }

        @JavascriptInterface
        fun openThread(
            journalName: String,
            entryId: String,
            parentId: String
        ) {

            // toBundle packs the entry for ThreadActivity, and parentId travels as a separate
            // extra.
            val entry = EntryItem(entryId)
            entry.journalName = journalName

            context.startActivity(
                Intent(context, ThreadActivity::class.java)
                    .putExtras(entry.toBundle())
                    .putExtra("parentId", parentId)
            )
        }

        /**
         * Opens the given profile URL outside the application
         *
         * @param src String URL to open
         */
        @JavascriptInterface
        fun openExternalProfile(src: String) {
            // Hands the URL to whichever app handles ACTION_VIEW, outside this app.
            ContextCompat.startActivity(
                context,
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(src)
                ),
                null
            )
        }
    }
}
