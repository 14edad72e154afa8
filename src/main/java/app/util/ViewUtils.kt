package app.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView

/**
 * View and markup helpers shared by the screens and the repositories.
 */
object ViewUtils {

    /**
     * Nulls sort before any non-null value, and two nulls compare as equal.
     */
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)

    /**
     * The article body was already cleaned and its line breaks turned into <br /> before parsing,
     * so only the surrounding whitespace is dropped here.
     */
    fun formatHtml(html: String): String = html.trim()

    /**
     * Comment bodies arrive as plain text with line breaks, which HTML would fold into spaces.
     */
    fun formatCommentBody(body: String): String = body.replace("\r\n", "<br />").replace("\n", "<br />")

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        // GONE rather than INVISIBLE, so the view also gives up its space in the layout.
        view.visibility = View.GONE
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the view's window token, so the view has to be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Height of the system navigation bar in pixels, or 0 when the system has none.
     */
    fun getNavigationBarHeight(activity: Activity): Int {
        // The dimension is looked up by name in the system's resources; a name that is not found
        // gives id 0.
        val id = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** The main screen's FAB press; the pages act on it through Refreshable, so nothing is left to do here. */
    fun onFabClicked() {}

    /**
     * Height of the status bar in pixels, or 0 when the system has none.
     */
    fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    fun destroyWebView(webView: WebView) {
        // Loading is stopped before destroy; the WebView must not be used after this call.
        webView.stopLoading()
        webView.destroy()
    }
}
