/*
 * Drives ImageActivity under Robolectric the way a user reaches it. An entry page is built in
 * ArticleActivity, its WebView's link client is handed an image address, and the activity that the
 * link client starts is then built from that intent. The helpers run in that order (article, then
 * webView, then open), so every image test starts from a logged-in session and a set-up entry
 * page. The tests check the image and error views, the bar toggle, rotation, the download
 * notification and the long-press context menu's open, share and copy items.
 */
package com.gmail.lk.remie.beblogger.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.ContextMenu
import android.view.View
import android.webkit.WebView
import app.StandInRule
import app.config.AppHelper
import app.model.AdHelper
import app.model.EntryItem
import com.gmail.lk.remie.beblogger.classes.ExtendedWebView
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.beBlogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/** An image link opened full screen in ImageActivity: the bottom bar, rotation, download and the error view. */
@RunWith(RobolectricTestRunner::class)
@Config(application = beBlogger::class)
class ImageJobsTest {
    @get:Rule val standIn = StandInRule()

    /** An entry's page, whose WebView holds the image links. */
    private fun article(): ArticleActivity {
        // Login and AppHelper.init run before the activity is built, so the page starts with both
        // already in place.
        standIn.logIn()
        AppHelper.init(standIn.app)
        val entry = EntryItem("348").apply { journalName = "alice" }
        // The entry's fields travel in the bundle from toBundle, and targetComments is passed as
        // false.
        val article = Intent(standIn.app, ArticleActivity::class.java).putExtras(entry.toBundle()).putExtra("targetComments", false)
        return Robolectric.buildActivity(ArticleActivity::class.java, article).setup().get()
    }

    /**
     * The WebView lives in the pager's first fragment. requireView throws if that fragment has no
     * view yet, so this only works after setup.
     */
    private fun ArticleActivity.webView() = pagerAdapter.getItem(0).requireView().findViewById<ExtendedWebView>(R.id.web_view)

    /** Opens [src] as a tap on an image link in an entry does, through the link client. */
    private fun open(src: String): ImageActivity {
        val host = article()
        val webView = host.webView()
        // Calling the client directly stands for a tap. The client is expected to start
        // ImageActivity instead of loading the address in place, which the next two lines check.
        webView.webViewClient.shouldOverrideUrlLoading(webView, src)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, intent.component!!.className)
        // The activity is built from the very intent the page started, so ImageActivity reads the
        // extras the client set.
        val activity = Robolectric.buildActivity(ImageActivity::class.java, intent).setup().get()
        standIn.idle(2000)
        return activity
    }

    @Test
    fun showsTheImageTogglesTheBarRotatesAndDownloads() {
        val src = standIn.server.address + "/userpic/2/1.png"
        val activity = open(src)
        assertEquals(View.VISIBLE, activity.binding.imageView.visibility)
        assertEquals(View.GONE, activity.binding.errorView.visibility)
        // The bar's visibility is recorded before the tap. The check below then only needs it to
        // change, whichever state it started in.
        val bar = activity.binding.bottomAppBar.visibility
        activity.binding.imageView.performClick()
        assertTrue(bar != activity.binding.bottomAppBar.visibility)
        shadowOf(activity).clickMenuItem(R.id.rotate_right)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the rotation animates on frame time
        // The 0.5 tolerance allows for an animation that ends a fraction short of 90 degrees.
        assertEquals(90f, activity.binding.imageView.controller.state.rotation, 0.5f)
        // The storage permissions are granted before Download is clicked, since the download needs
        // them.
        shadowOf(activity.application).grantPermissions(*AdHelper.storagePermissions)
        shadowOf(activity).clickMenuItem(R.id.download)
        standIn.idle(2000)
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reads the notification with id 0, the id under which the download's completion notice is
        // expected.
        val title = shadowOf(shadowOf(manager).getNotification(0)).contentTitle
        assertEquals(activity.getString(R.string.loading_complete), title)
    }

    @Test
    fun showsTheErrorViewWhenTheImageFailsToLoad() {
        // The server has no file at this path, so the load fails.
        val activity = open(standIn.server.address + "/no/such.jpg")
        assertEquals(View.VISIBLE, activity.binding.errorView.visibility)
    }

    @Test
    fun theImageLongPressMenuOpensSharesAndCopiesItsLink() {
        val host = article()
        val src = standIn.server.address + "/userpic/2/1.png"
        val webView = host.webView()
        // Plants an image hit-test result, so the WebView builds its context menu as for a long
        // press on the image at src.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, src))
        // ContextMenuBuilder is internal to the platform, so it is reached through reflection,
        // with the host activity as its Context.
        val menu = Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
            .getConstructor(Context::class.java).newInstance(host) as ContextMenu
        webView.createContextMenu(menu)
        // performIdentifierAction(id, flags) fires a menu item by its id. The items with ids 100,
        // 102 and 103 are checked below as open, share and copy.
        val perform = menu.javaClass.getMethod("performIdentifierAction", Int::class.java, Int::class.java)
        perform.invoke(menu, 100, 0)
        assertEquals(src, shadowOf(host).nextStartedActivity.getStringExtra("imageSrc"))
        perform.invoke(menu, 102, 0)
        // Share goes through a chooser, so the share intent itself sits under EXTRA_INTENT.
        val share = shadowOf(host).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(src, share.getStringExtra(Intent.EXTRA_TEXT))
        perform.invoke(menu, 103, 0)
        val clipboard = host.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals(src, clipboard.primaryClip!!.getItemAt(0).text)
    }
}
