/*
 * Exercises the comments of an entry in ArticleActivity, opened on its comments tab (pager item 1,
 * a CommentsFragment), and in ThreadActivity, which shows one thread. Comment actions go through
 * the comments WebView's bridge object, whose openThread, addComment, editComment and
 * deleteComment are the calls the page's hooks make. A post or edit follows the same order each
 * time: set the text in the view model, click backButton (the send button), confirm the latest
 * AlertDialog, let StandInRule idle, then read the HTML the WebView was given last. Other tests
 * cover page switching, the round trip through TextEditorActivity and how the send tip's spotlight
 * is drawn.
 */
package com.gmail.lk.remie.beblogger.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import app.StandInRule
import app.config.AppHelper
import app.journal.ui.CommentsFragment
import app.livejournal.CommentsRepo
import app.model.EntryItem
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.beBlogger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The comments of an entry: the comments page of ArticleActivity and ThreadActivity, their pages,
 * and posting, replying, editing and deleting through the page's hooks, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = beBlogger::class)
class CommentJobsTest {
    @get:Rule val standIn = StandInRule()

    /** Opens the comments of [ditemid] in [journal] as a tap on a card's comment count does (alice's "My cat" by default). */
    private fun open(ditemid: String = "348", journal: String = "alice"): ArticleActivity {
        // true opens the comments tab, which showsTheCommentTreeWithItsHooks confirms as viewPager
        // item 1.
        return standIn.openEntry(ditemid, journal, true)
    }

    /**
     * The cast fails if pager item 1 is not a CommentsFragment.
     */
    private fun ArticleActivity.comments() = pagerAdapter.getItem(1) as CommentsFragment

    /** The HTML the comments WebView was last given. */
    private fun ArticleActivity.page() = shadowOf(comments().binding.webView).lastLoadDataWithBaseURL.data

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Each post, edit and delete below waits on this confirmation before anything is sent.
     */
    private fun positive() = dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun showsTheCommentTreeWithItsHooks() {
        val activity = open()
        val page = activity.page()
        assertTrue(page, page.contains("What a cat!") && page.contains("Why Tom?"))
        // Replies sit behind the thread button of their top comment.
        assertTrue(page, page.contains("Android.addComment('10')") && page.contains("Android.openThread('alice', '348', '10')"))
        // The reply "He knows it." (comment 11 in the thread tests) must stay off the entry's
        // comment page.
        assertFalse(page, page.contains("He knows it."))
        assertEquals(1, activity.binding.viewPager.currentItem)
    }

    @Test
    fun pagesForwardBackAndThroughTheChooser() {
        // Logs in as bob so that he can post on carol's entry 1810.
        standIn.logIn("bob", "bob-pass")
        val repo = CommentsRepo.getInstance(standIn.app)
        // With 21 top-level comments the list splits into two pages, as the page chooser's count
        // of 2 below shows.
        runBlocking { repeat(21) { repo.addComment("carol", "1810", null, "", "Comment $it") } }
        val activity = open("1810", "carol")
        val fragment = activity.comments()
        // The paging buttons stay hidden until the page is reported visible, so this call has to
        // come before any button is checked.
        fragment.binding.webView.webViewClient.onPageCommitVisible(fragment.binding.webView, "") // as the WebView does once it draws the page
        assertEquals(View.VISIBLE, fragment.binding.negativeButton.visibility)
        // negativeButton moves to page 2 and positiveButton back to page 1. currentPage counts
        // from 1.
        fragment.binding.negativeButton.performClick()
        standIn.idle(1500)
        assertEquals(2, activity.binding.editorState!!.currentPage.get())
        // Page 2 holds the latest comment and not the first one.
        assertTrue(activity.page(), activity.page().contains("Comment 20") && !activity.page().contains("Comment 0<"))
        fragment.binding.positiveButton.performClick()
        standIn.idle(1500)
        assertEquals(1, activity.binding.editorState!!.currentPage.get())
        activity.binding.titleView.performClick()
        // Tapping the title opens a list of pages. Item position 1 picks page 2.
        val list = dialog().listView
        assertEquals(2, list.adapter.count)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        standIn.idle(1500)
        assertEquals(2, activity.binding.editorState!!.currentPage.get())
    }

    @Test
    fun theEntryTabHidesThePageCounterAndTheAvatarOpensTheAuthorsJournal() {
        // false opens the entry tab, where the page counter has no meaning.
        val activity = standIn.openEntry("348", "alice", false)
        assertEquals(View.GONE, activity.binding.titleView.visibility)
        activity.binding.avatarImage.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(UserActivity::class.java.name, intent.component!!.className)
        assertEquals("alice", intent.getStringExtra("journal"))
    }

    @Test
    fun aThreadOpensInThreadActivity() {
        val activity = open()
        // Calls the bridge directly, as the thread button's JavaScript would.
        activity.comments().binding.webView.bridge!!.openThread("alice", "348", "10")
        standIn.idle(300)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("10", intent.getStringExtra("parentId"))
        // Builds ThreadActivity from the captured intent, since Robolectric records started
        // activities without launching them.
        val thread = Robolectric.buildActivity(ThreadActivity::class.java, intent).setup().get()
        standIn.idle(1500)
        val page = shadowOf(thread.binding.webView).lastLoadDataWithBaseURL.data
        // The thread shows comment 10 and its reply, but not the other top-level comment "Why
        // Tom?".
        assertTrue(page, page.contains("What a cat!") && page.contains("He knows it.") && !page.contains("Why Tom?"))
    }

    /** The thread under alice's comment 10 of entry 348, logged in as alice. */
    private fun openThread(): ActivityController<ThreadActivity> {
        standIn.logIn()
        AppHelper.init(standIn.app)
        val entry = EntryItem("348").apply { journalName = "alice" }
        // The entry's bundle plus parentId "10" selects which thread the activity shows.
        val intent = Intent(standIn.app, ThreadActivity::class.java).putExtras(entry.toBundle()).putExtra("parentId", "10")
        // idle(1500) lets the thread load before callers act on it.
        return Robolectric.buildActivity(ThreadActivity::class.java, intent).setup().also { standIn.idle(1500) }
    }

    @Test
    fun aThreadStillRepliesAfterTheUserComesBackToIt() {
        val controller = openThread()
        // The bridge and editor card must still work after a full stop and restart.
        controller.pause().stop().restart().start().resume() // as on a return from the full editor
        val thread = controller.get()
        thread.binding.webView.bridge!!.addComment("10")
        standIn.idle(300)
        assertEquals(View.VISIBLE, thread.binding.editorCardView.visibility)
        // ThreadActivity keeps its draft in mViewModel.replyText, not in editorState.commentBody
        // as ArticleActivity does.
        thread.binding.mViewModel!!.replyText = "Back again"
        thread.binding.backButton.performClick()
        positive()
        standIn.idle(2000)
        val page = shadowOf(thread.binding.webView).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("Back again"))
    }

    @Test
    fun postsEditsAndDeletesOwnCommentFromTheEditorCard() {
        val activity = open()
        shadowOf(activity).clickMenuItem(R.id.mi_add_comment)
        standIn.idle(500)
        assertEquals(View.VISIBLE, activity.binding.editorCardView.visibility)
        // The first use shows the tip over the send button; its button accepts it for good.
        (activity.window.decorView as ViewGroup).findViewById<View>(R.id.button).performClick()
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
            .getBoolean(activity.getString(R.string.key_comment_editor_advice_accepted), false))
        activity.binding.editorState!!.commentBody = "Hello from the card" // as the editor's text listener sets it
        activity.binding.backButton.performClick()
        positive()
        standIn.idle(2000)
        assertEquals(View.GONE, activity.binding.editorCardView.visibility)
        assertTrue(activity.page(), activity.page().contains("Hello from the card"))

        // Takes the first editComment hook on the page as the id of the comment just posted.
        val id = Regex("Android.editComment\\('(\\d+)'\\)").find(activity.page())!!.groupValues[1]
        val bridge = activity.comments().binding.webView.bridge!!
        bridge.editComment(id)
        standIn.idle(1500)
        assertEquals(View.VISIBLE, activity.binding.editorCardView.visibility)
        // Editing loads the comment's current text back into the editor card.
        assertEquals("Hello from the card", activity.binding.editorState!!.commentBody)
        activity.binding.editorState!!.commentBody = "Hello again"
        activity.binding.backButton.performClick()
        // Sending an edit asks a different question from sending a new comment.
        assertEquals(activity.getString(R.string.post_changes_question), dialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        positive()
        standIn.idle(2000)
        assertTrue(activity.page(), activity.page().contains("Hello again") && !activity.page().contains("Hello from the card"))

        // Deleting also waits for a confirmation before the comment is removed.
        bridge.deleteComment(id)
        standIn.idle(300)
        positive()
        standIn.idle(2000)
        assertFalse(activity.page(), activity.page().contains("Hello again"))
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun theEditorTipDimsTheScreenInTheSpotlightBackdropColour() {
        val activity = open()
        shadowOf(activity).clickMenuItem(R.id.mi_add_comment)
        standIn.idle(500)
        // The tip's layer over the window: the view its OK button sits in, below the decor view.
        var tip: View = (activity.window.decorView as ViewGroup).findViewById(R.id.button)
        // Climbs from the button to the tip's top view, the one that is a direct child of the
        // decor view.
        while (tip.parent !== activity.window.decorView) tip = tip.parent as View
        val drawn = android.graphics.Bitmap.createBitmap(tip.width, tip.height, android.graphics.Bitmap.Config.ARGB_8888)
        tip.draw(android.graphics.Canvas(drawn))
        // Pixel (1, 1) lies in the tip's corner, away from its hole. Comparing hex strings makes a
        // failure show both colours readably.
        assertEquals(Integer.toHexString(activity.getColor(R.color.colorSpotlightBackground)), Integer.toHexString(drawn.getPixel(1, 1)))
    }

    @Test
    fun repliesThroughTheCommentsReplyHook() {
        val activity = open()
        // A reply to comment 13, which had no replies, gives it a thread hook once the page
        // reloads.
        activity.comments().binding.webView.bridge!!.addComment("13")
        standIn.idle(300)
        assertEquals(View.VISIBLE, activity.binding.editorCardView.visibility)
        activity.binding.editorState!!.commentBody = "Because of the cartoon"
        activity.binding.backButton.performClick()
        positive()
        standIn.idle(2000)
        // The reply went under comment 13, which now opens a thread.
        assertTrue(activity.page(), activity.page().contains("Android.openThread('alice', '348', '13')"))
    }

    @Test
    fun aRefusedReplyKeepsTheEditorAndItsText() {
        val activity = open()
        // Comment 99999 does not exist, so the server refuses the reply.
        activity.comments().binding.webView.bridge!!.addComment("99999")
        standIn.idle(300)
        activity.binding.editorState!!.commentBody = "Lost reply"
        activity.binding.backButton.performClick()
        positive()
        standIn.idle(1500)
        assertEquals(View.VISIBLE, activity.binding.editorCardView.visibility)
        assertEquals("Lost reply", activity.binding.editorState!!.commentBody)
        // The sending state is cleared even though the reply failed, and the card keeps its text.
        assertFalse(activity.binding.editorState!!.isEditing.get()!!)
    }

    @Test
    fun theFullEditorPostsTheCommentAndTheListReloadsAtIt() {
        val activity = open()
        shadowOf(activity).clickMenuItem(R.id.mi_add_comment)
        // A long click on send hands the draft to TextEditorActivity instead of posting it.
        activity.binding.backButton.performLongClick()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(2, request.getIntExtra("key_action", 0))
        // The comment's own subject goes to the editor, not the entry's title.
        assertEquals("", request.getStringExtra("editorSubject"))
        // The editor is built from the recorded intent, since Robolectric does not launch it.
        val editor = Robolectric.buildActivity(TextEditorActivity::class.java, request).create().start().resume().get()
        editor.binding.mViewModel!!.body.set("From the full editor")
        shadowOf(editor).clickMenuItem(R.id.mi_send)
        positive()
        standIn.idle(2000)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // Delivers the editor's result to the article activity, as the framework would once the
        // editor finishes.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        standIn.idle(2000)
        // Once the result arrives the card closes and the list reloads, including the new comment.
        assertEquals(View.GONE, activity.binding.editorCardView.visibility)
        assertTrue(activity.page(), activity.page().contains("From the full editor"))
    }

    @Test
    fun repliesEditsAndDeletesInAThread() {
        val thread = openThread().get()
        val bridge = thread.binding.webView.bridge!!
        // Reads the thread's latest HTML on every call, so each check sees the reload that follows
        // an action.
        fun page() = shadowOf(thread.binding.webView).lastLoadDataWithBaseURL.data
        bridge.addComment("10")
        standIn.idle(300)
        thread.binding.mViewModel!!.replyText = "Hi back" // as the editor's text listener sets it
        thread.binding.backButton.performClick()
        positive()
        standIn.idle(2000)
        assertTrue(page(), page().contains("Hi back"))

        // Comment 11 is the reply "He knows it.", as the next assertion shows.
        bridge.editComment("11")
        standIn.idle(1500)
        assertEquals("He knows it.", thread.binding.mViewModel!!.replyText)
        thread.binding.mViewModel!!.replyText = "He knows it well."
        thread.binding.backButton.performClick()
        positive()
        standIn.idle(2000)
        assertTrue(page(), page().contains("He knows it well."))

        bridge.deleteComment("11")
        standIn.idle(300)
        positive()
        standIn.idle(2000)
        // Without the trailing period, this covers both the original and the edited text.
        assertFalse(page(), page().contains("He knows it"))
    }

    @Test
    fun aLongPressOnSendOpensTheFullEditorAndAsksNothing() {
        /** Holds [send] down past the long-press time, then lets go, as a finger does. */
        fun longPress(screen: Activity, send: View) {
            val down = SystemClock.uptimeMillis()
            send.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, send.width / 2f, send.height / 2f, 0))
            // Waits past the tap and long-press timeouts, plus 100 ms, so the view's long-press
            // callback fires before the finger lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100L))
            send.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, send.width / 2f, send.height / 2f, 0))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(TextEditorActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
            // ?. covers the case where no dialog was ever shown. Either way no confirmation may be
            // showing.
            assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        }
        val thread = openThread().get()
        thread.binding.webView.bridge!!.addComment("10")
        standIn.idle(300)
        longPress(thread, thread.binding.backButton)

        // The same gesture is then checked on the article's comment card, after the thread's.
        val article = open()
        article.comments().binding.webView.bridge!!.addComment("13")
        standIn.idle(300)
        longPress(article, article.binding.backButton)
    }

    @Test
    fun theSendTipsRingGrowsFromTheHoleOutToTheRipple() {
        val activity = open()
        shadowOf(activity).clickMenuItem(R.id.mi_add_comment)
        standIn.idle(500)
        val decor = activity.window.decorView as ViewGroup
        // single() fails unless the decor view holds exactly one SpotlightView.
        val tip = (0 until decor.childCount).map { decor.getChildAt(it) }.single { it.javaClass.simpleName == "SpotlightView" }
        val ring = ArrayList<Float>()
        // A Canvas subclass that records the radius of each circle the tip draws, while still
        // drawing it.
        val canvas = object : Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)) {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
                if (paint.xfermode == null) ring.add(radius) // the hole is cut with a clearing paint
                super.drawCircle(cx, cy, radius, paint)
            }
        }
        // Two seconds: the ring's whole cycle, out and back.
        repeat(40) { tip.draw(canvas); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // Each frame draws exactly one ring circle without a transfer mode.
        assertEquals(40, ring.size)
        assertTrue(ring.toString(), ring.all { it in 100f..200f }) // the tip's hole and ripple radii
    }
}
