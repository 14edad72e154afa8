/*
 * Drives ArticleActivity under Robolectric through StandInRule, which opens entries from its
 * server and advances time with idle(). Tests read the shown entry from the activity's editorState
 * and reach the article page as pager item 0. They act on the WebView by calling its WebViewClient
 * directly, on the menu through clickMenuItem, and on dialogs by clicking the latest AlertDialog's
 * positive button. Results are checked in the HTML given to loadDataWithBaseURL, in started
 * intents, toasts, the clipboard, WebView cookies and the entry's flags.
 */
package com.gmail.lk.remie.beblogger.ui

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import app.StandInRule
import app.journal.ui.TagFragment
import app.livejournal.LiveJournal
import app.model.EntryItem
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.beBlogger
import com.gmail.lk.remie.beblogger.classes.ExtendedWebView
import com.google.android.material.chip.ChipGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.jsoup.Jsoup
import server.Entry
import server.Poll
import server.Question

/** Reading an entry in ArticleActivity: its body, tags, menu and poll, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = beBlogger::class)
class ArticleJobsTest {
    @get:Rule val standIn = StandInRule()

    /** Opens [ditemid] of [journal] as a card tap does (alice's "My cat" by default). */
    private fun open(ditemid: String = "348", journal: String = "alice"): ArticleActivity {
        // Passing false keeps the entry tab. CommentJobsTest passes true and lands on pager item
        // 1, the comments.
        return standIn.openEntry(ditemid, journal, false)
    }

    /**
     * Both !! throw if the activity has not yet bound its state and loaded an entry, so this is
     * only valid after open().
     */
    private fun ArticleActivity.entry() = binding.editorState!!.entryItem.value!!

    /**
     * requireView throws until the article fragment's view has been created.
     */
    private fun ArticleActivity.articleView() = pagerAdapter.getItem(0).requireView()

    /** What the WebView does when the page navigates to [url]. */
    private fun follow(webView: WebView, url: String) {
        // A main-frame GET with a user gesture, the form the API 24+ shouldOverrideUrlLoading
        // overload receives.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The returned Boolean is ignored. Tests observe the side effects instead: a started
        // activity, a toast or a server call.
        webView.webViewClient.shouldOverrideUrlLoading(webView, request)
    }

    /**
     * Clicks the positive button of whichever dialog was shown last. The cast fails if that dialog
     * is not an AlertDialog.
     */
    private fun positive() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun opensAnEntryWithItsBodyAndTags() {
        val activity = open()
        assertEquals("My cat", activity.entry().title)
        val webView = activity.articleView().findViewById<ExtendedWebView>(R.id.web_view)
        // Robolectric's shadow records the HTML last passed to loadDataWithBaseURL. The app_js
        // string must be embedded in it.
        val page = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("Tom sleeps on the keyboard") && page.contains(activity.getString(R.string.app_js)))
        // The lj user tag became a link to bob's journal.
        assertTrue(page, page.contains("bob.livejournal.com"))
        val tags = activity.articleView().findViewById<ChipGroup>(R.id.tags)
        assertEquals(2, tags.childCount)
        // A tag chip lists the journal's entries with that tag.
        tags.getChildAt(0).performClick()
        // Gives the chip's click time to commit the TagFragment transaction before it is looked up
        // by its class's simple name.
        standIn.idle(300)
        val tagList = activity.supportFragmentManager.findFragmentByTag(TagFragment::class.java.simpleName)!!
        assertEquals("cats" to "alice", tagList.requireArguments().getString("tag") to tagList.requireArguments().getString("journal"))
    }

    @Test
    fun anEntryLinkInTheBodyOpensThatEntry() {
        val activity = open()
        // A journal-host address ending in <ditemid>.html is intercepted and turned into an
        // ArticleActivity for that entry: here ditemid 1408 of bob.
        follow(activity.articleView().findViewById(R.id.web_view), "https://bob.livejournal.com/1408.html")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, next.component!!.className)
        val entry = EntryItem.fromBundle(next.extras!!)
        assertEquals("1408" to "bob", entry.entryId to entry.journalName)
        // The default is true, so this only passes if the intent actually carries targetComments
        // set to false.
        assertFalse(next.getBooleanExtra("targetComments", true))
    }

    @Test
    fun aLinkNoAppOpensShowsWhyInsteadOfClosing() {
        val activity = open()
        val web = activity.articleView().findViewById<WebView>(R.id.web_view)
        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent. The app must catch it and show the toast.
        shadowOf(activity.application).checkActivities(true) // no app here takes the link's scheme
        // As a WebView older than API 24 reports the tapped link: by its address alone.
        @Suppress("DEPRECATION") web.webViewClient.shouldOverrideUrlLoading(web, "tg://resolve?domain=bob")
        assertEquals(activity.getString(R.string.unhandled_url, "tg://resolve?domain=bob"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theEntryMenuSharesCopiesAndOpensInTheBrowser() {
        val activity = open()
        shadowOf(activity).clickMenuItem(R.id.mi_share)
        // Sharing goes through a chooser, so the real share intent is the chooser's EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(activity.entry().entryURL, share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(activity.getString(R.string.share_article_format, "My cat"), share.getStringExtra(Intent.EXTRA_SUBJECT))
        shadowOf(activity).clickMenuItem(R.id.mi_browser)
        assertEquals(activity.entry().entryURL, shadowOf(activity).nextStartedActivity.data.toString())
        shadowOf(activity).clickMenuItem(R.id.mi_copy_url)
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals(activity.entry().entryURL, clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun openInBrowserHandsTheEntryUrlToABrowserToView() {
        val activity = open()
        shadowOf(activity).clickMenuItem(R.id.mi_browser)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to activity.entry().entryURL, intent.action to intent.dataString)
        // The browser is chosen through a selector carrying CATEGORY_APP_BROWSER, while the outer
        // intent keeps ACTION_VIEW and the URL.
        assertTrue(intent.selector!!.hasCategory(Intent.CATEGORY_APP_BROWSER))
    }

    @Test
    fun theEntryPageSetsTheSessionCookieForTheImageHost() {
        open()
        val session = androidx.preference.PreferenceManager.getDefaultSharedPreferences(standIn.app).getString("cookie", null)!!
        // getCookie returns "a=1; b=2"-style text, hence the split on ';' and the trim.
        val cookies = android.webkit.CookieManager.getInstance().getCookie("ic.pics.livejournal.com").split(";").map { it.trim() }
        assertTrue(cookies.toString(), cookies.contains("ljsession=$session"))
    }

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun theEntryMenuRemovesAFriendStoresAFavouriteAndReposts() {
        standIn.logIn()
        val journal = LiveJournal.getInstance(standIn.app)
        // Loading the friend list first is what lets bob's entry open with isFriend set.
        // idle(1000) gives it time to finish.
        GlobalScope.launch(Dispatchers.IO) { journal.getFriends() } // as MainViewModel does after signing in
        standIn.idle(1000)
        val activity = open("1408", "bob")
        assertTrue(activity.entry().isFriend)
        shadowOf(activity).clickMenuItem(R.id.mi_friend)
        // Removing a friend asks for confirmation, as reposting does further down. Adding a
        // favorite asks nothing.
        positive()
        standIn.idle(1500)
        assertFalse(activity.entry().isFriend)
        shadowOf(activity).clickMenuItem(R.id.mi_favorite)
        standIn.idle(1500)
        assertTrue(activity.entry().isFavorite)
        shadowOf(activity).clickMenuItem(R.id.mi_repost)
        positive()
        standIn.idle(1500)
        assertTrue(activity.entry().isAppUserRepost)
    }

    @Test
    fun aMissingEntryShowsTheErrorInTheBanner() {
        // No entry 99999 exists on the server, so the activity puts its error text in the first
        // child of mainLayout.
        val activity = open("99999")
        val banner = activity.findViewById<android.view.ViewGroup>(R.id.mainLayout)
        assertEquals(activity.getString(R.string.there_no_article), (banner.getChildAt(0) as android.widget.TextView).text.toString())
    }

    @Test
    fun pullToRefreshReloadsTheEntry() {
        val activity = open()
        val vm = activity.binding.editorState!!
        // Swaps in a bare item holding only the ids, so a title of "My cat" afterwards can only
        // come from the reload.
        vm.entryItem.value = EntryItem("348").apply { journalName = "alice" }
        val refresh = activity.articleView().findViewById<android.view.View>(R.id.scroll_view).parent
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection. The test depends on that field name.
        val listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        standIn.idle(1500)
        assertEquals("My cat", activity.entry().title)
    }

    @Test
    fun votesInAPollAndShowsItsResults() {
        val activity = open("677")
        assertTrue(activity.entry().fullContent, activity.entry().fullContent.contains("beblogger://internal.url/request_poll/1"))
        // Answers travel in the query as pollq-<question>=<value>. Following the address is what
        // casts the vote.
        follow(activity.articleView().findViewById(R.id.web_view), "beblogger://internal.url/request_poll/1?pollq-1=2&pollq-2=5&pollq-3=Tea")
        standIn.idle(1500)
        assertEquals(activity.getString(R.string.vote_counted), ShadowToast.getTextOfLatestToast())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The results open in a dialog, and its WebView is found by walking the dialog's decor
        // view.
        val results = shadowOf(findWebView(dialog.window!!.decorView)!!).lastLoadDataWithBaseURL.data
        assertTrue(results, results.contains("Hills") && results.contains("Tea"))
    }

    @Test
    fun aScalePollOffersItsOwnStepsAndResultsKeepWhatNobodyChoseYet() {
        val entry = standIn.server.state.run {
            // The scale question carries 0, 10 and 2, and the assertion below expects six inputs
            // from 0 to 10 in steps of 2.
            polls[2] = Poll(2, "Lunch", "alice", listOf(Question(1, "radio", "Tea or coffee?", listOf(1 to "Tea", 2 to "Coffee"), 1, 10, 1),
                Question(2, "scale", "How hungry?", emptyList(), 0, 10, 2), Question(3, "radio", "Where?", listOf(3 to "Home", 4 to "Cafe"), 1, 10, 1)))
            // The body's <lj-poll-2> tag is what the app replaces with poll 2's form. The entry is
            // added to the server's list under nextId().
            Entry("alice", nextId(), "alice", "Lunch", "Who comes? <lj-poll-2>", System.currentTimeMillis() / 1000, "public", 0, "", null).also { entries.add(it) }
        }
        // Prefixing "" turns the numeric ditemid into the String that open() takes.
        val activity = open("" + entry.ditemid)
        val scale = Jsoup.parse(activity.entry().fullContent).select("input[name=pollq-2]")
        assertEquals(listOf("0", "2", "4", "6", "8", "10"), scale.map { it.attr("value") })
        // Tea and Cafe: Coffee, Home and the whole scale have no votes.
        follow(activity.articleView().findViewById(R.id.web_view), "beblogger://internal.url/request_poll/2?pollq-1=1&pollq-3=4")
        standIn.idle(1500)
        assertEquals(activity.getString(R.string.vote_counted), ShadowToast.getTextOfLatestToast())
        val results = shadowOf(findWebView(ShadowDialog.getLatestDialog().window!!.decorView)!!).lastLoadDataWithBaseURL.data
        // Options and questions with no votes must still appear in the results.
        assertTrue(results, listOf("Coffee", "How hungry?", "Where?", "Home").all { results.contains(it) })
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree has none.
     */
    private fun findWebView(view: android.view.View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
