package com.gmail.lk.remie.beblogger.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.StandInRule
import app.databinding.EntryItemBinding
import app.journal.ui.FavoritesDialogFragment
import app.journal.ui.SelfJournalFragment
import app.model.EntryItem
import app.model.MainPagerAdapter
import com.gmail.lk.remie.beblogger.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

/**
 * The writing and entry-action jobs (new entry and draft, edit, delete, repost, favourites, friends,
 * open a journal) driven from their controls, logged in as alice, against the stand-in server and
 * the app's own Room database.
 */
@RunWith(RobolectricTestRunner::class)
class WritingJobsTest {
    @get:Rule val standIn = StandInRule()

    private fun main(): MainActivity {
        standIn.logIn()
        // Idles 1500 after setup so the lists have loaded before tests look for cards.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { standIn.idle(1500) }
    }

    /**
     * single fails if the Journal fragment is missing or appears twice.
     */
    private fun self(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<SelfJournalFragment>().single()

    /** The cards a list shows, laid out as the screen lays them out. */
    private fun cards(list: RecyclerView): List<EntryItemBinding> {
        // The same 1080 by 20000 layout as the screen lists, tall enough that every row of these
        // short lists is a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Rows bound to anything other than EntryItemBinding give null through as? and are dropped
        // by mapNotNull.
        return (0 until list.childCount).mapNotNull { list.getChildViewHolder(list.getChildAt(it)).itemView.let { v -> androidx.databinding.DataBindingUtil.getBinding<androidx.databinding.ViewDataBinding>(v) as? EntryItemBinding } }
    }

    /**
     * first throws if no card shows that title.
     */
    private fun card(list: RecyclerView, title: String) = cards(list).first { "" + it.entryTitle.text == title }

    /** The titles the cards show on screen. */
    private fun titles(list: RecyclerView) = cards(list).map { "" + it.entryTitle.text }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The platform message view of the latest dialog. !! fails the test when there is none.
     */
    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Presses Yes on the latest dialog and idles, so the server call it starts can complete.
     */
    private fun yes() { dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); standIn.idle() }

    private fun editor(intent: Intent) = Robolectric.buildActivity(TextEditorActivity::class.java, intent).setup().get().also { standIn.idle() }

    /** What the rich editor's page reports as the user types, through the editor's own web client. */
    private fun type(editor: TextEditorActivity, html: String) {
        val view = editor.binding.editor
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "re-callback://" + URLEncoder.encode(html, "UTF-8").replace("+", "%20"))
    }

    private fun choosePrivacy(editor: TextEditorActivity, which: Int) {
        shadowOf(editor).clickMenuItem(R.id.mi_privacy)
        val list = dialog().listView
        // performItemClick needs a row view, so the adapter makes one for the position. which is
        // the row's position in the privacy list.
        list.performItemClick(list.adapter.getView(which, null, list), which, 0)
    }

    /** The Journal tab's New entry action, as the user taps the tab and then the action. */
    private fun newEntryIntent(main: MainActivity): Intent {
        // Finds the Journal tab by its title's index among the adapter's titles, so the code does
        // not rely on the tab order.
        main.binding.tabLayout.getTabAt((main.binding.viewPager.adapter as MainPagerAdapter).tabTitles.indexOf(main.getString(R.string.fragment_self)))!!.select()
        standIn.idle(300)
        shadowOf(main).clickMenuItem(R.id.open_editor)
        // The editor is started for a result and with key_action 0. Its intent is taken from
        // nextStartedActivityForResult so it can later be paired with the result.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(0, started.intent.getIntExtra("key_action", -1))
        return started.intent
    }

    /**
     * The server's entries for that journal in stored order, so last is the newest one added.
     */
    private fun server(journal: String) = standIn.server.state.entries.filter { it.journal == journal }

    @Test
    fun publishesANewEntryWithTagsAndPrivacyAndTheOwnJournalReloads() {
        val main = main()
        val intent = newEntryIntent(main)
        val editor = editor(intent)
        // Text set in bodyEdit ends up as the subject, and type supplies the event, as the
        // assertion below shows.
        editor.binding.bodyEdit.setText("Hello")
        type(editor, "<b>First</b> post")
        shadowOf(editor).clickMenuItem(R.id.mi_tags)
        assertEquals(View.VISIBLE, editor.binding.tagsView.visibility)
        // The comma closes cats as a tag. sea stays typed without a comma and still reaches the
        // server as the second tag.
        editor.binding.tagsView.append("cats,")
        editor.binding.tagsView.append(" sea")
        choosePrivacy(editor, 2)
        // Choosing position 2 (private) also stores it as the default under key_publish_privacy.
        assertEquals("private", PreferenceManager.getDefaultSharedPreferences(editor).getString("key_publish_privacy", null))
        shadowOf(editor).clickMenuItem(R.id.mi_send)
        // Send asks for confirmation. Yes publishes the entry, and the editor finishes with
        // RESULT_OK.
        yes()
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val posted = server("alice").last()
        assertEquals(listOf("Hello", "<b>First</b> post", "private"), listOf(posted.subject, posted.event, posted.security))
        assertEquals(listOf("cats", "sea"), posted.tags.split(",").map { it.trim() })
        // The result carries the new entry's ditemid, as a string, under itemID.
        assertEquals("" + posted.ditemid, shadowOf(editor).resultIntent.getStringExtra("itemID"))

        // The editor's result is handed to MainActivity by hand, since the two activities run
        // separately here. This is what makes the Journal list reload.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        standIn.idle()
        // The published subject now shows on the reloaded Journal list.
        assertTrue(titles(self(main).getBinding().recyclerView).contains("Hello"))
        // The published text no longer stands as the draft.
        val again = editor(newEntryIntent(main))
        // Publishing cleared the draft, so a fresh editor starts with an empty title and body.
        assertEquals(listOf("", ""), listOf(again.binding.mViewModel!!.title.get(), again.binding.mViewModel!!.body.get()))
    }

    @Test
    fun eachTypedCommaClosesOneTagChipAndTheServerGetsTheTags() {
        val editor = editor(newEntryIntent(main()))
        shadowOf(editor).clickMenuItem(R.id.mi_tags)
        "maps, history,".forEach { editor.binding.tagsView.append("" + it) }
        val text = editor.binding.tagsView.text!!
        // Tags show as ImageSpans over ChipDrawables, and each chip's text is trimmed before
        // comparing.
        assertEquals(listOf("maps", "history"), text.getSpans(0, text.length, ImageSpan::class.java).map { (it.drawable as ChipDrawable).text.toString().trim() })
        type(editor, "Two tags")
        shadowOf(editor).clickMenuItem(R.id.mi_send)
        yes()
        // Blank pieces are filtered out, so a trailing comma in the sent tags does not affect the
        // comparison.
        assertEquals(listOf("maps", "history"), server("alice").last().tags.split(",").map { it.trim() }.filter { it != "" })
    }

    @Test
    fun backSavesTheDraftWithItsPrivacyAndTheEditorRestoresIt() {
        val main = main()
        val first = editor(newEntryIntent(main))
        first.binding.bodyEdit.setText("Later")
        type(first, "half a thought")
        choosePrivacy(first, 1)
        // Back on a new entry saves the draft, privacy included, and finishes the editor.
        first.onBackPressed()
        standIn.idle()
        assertTrue(first.isFinishing)
        val again = editor(newEntryIntent(main)).binding.mViewModel!!
        // Position 1 in the privacy list is usemask.
        assertEquals(listOf("Later", "half a thought", "usemask"), listOf(again.title.get(), again.body.get(), again.privacy.value))
    }

    @Test
    fun aNewEntryWithoutADraftOpensAndPostsWithTheDefaultPrivacy() {
        // With no draft, the editor starts with the stored default privacy.
        PreferenceManager.getDefaultSharedPreferences(standIn.app).edit().putString("key_publish_privacy", "private").commit()
        val editor = editor(newEntryIntent(main()))
        assertEquals("private", editor.binding.mViewModel!!.privacy.value)
        type(editor, "Just for me")
        shadowOf(editor).clickMenuItem(R.id.mi_send)
        yes()
        assertEquals("private", server("alice").last().security)
    }

    @Test
    fun aBodyWrittenInHtmlSourceKeepsItsLineBreaksWhenPublished() {
        val editor = editor(newEntryIntent(main()))
        (editor.binding.editorToolbar as app.databinding.EditorToolbarBindingImpl).toggleSourceListener!!.onClick(editor.binding.root)
        editor.binding.executePendingBindings()
        // In source mode titleEdit holds the HTML, and its newlines must reach the server
        // unchanged.
        editor.binding.titleEdit.setText("First paragraph.\n\nSecond one,\nwith a line.")
        shadowOf(editor).clickMenuItem(R.id.mi_send)
        yes()
        assertEquals("First paragraph.\n\nSecond one,\nwith a line.", server("alice").last().event)
    }

    @Test
    fun toolbarChecksLinksAndImagesAndTogglesHtmlSource() {
        val editor = editor(newEntryIntent(main()))
        val toolbar = editor.binding.editorToolbar as app.databinding.EditorToolbarBindingImpl
        // Opens the dialog through the listener and submits url. Returns the input's error if the
        // dialog stayed open, or null if it closed and the address was accepted.
        fun insert(listener: View.OnClickListener?, url: String): CharSequence? {
            listener!!.onClick(toolbar.root)
            val dialog = dialog()
            dialog.findViewById<AppCompatEditText>(R.id.edit_text_link)!!.setText(url)
            dialog.findViewById<MaterialButton>(R.id.button_accept)!!.performClick()
            return if (dialog.isShowing) dialog.findViewById<TextInputLayout>(R.id.text_input_link)!!.error else null
        }
        // An empty address and an ftp one are refused, and an https one is accepted. Images
        // likewise need a full https address.
        assertEquals(editor.getString(R.string.link_required), insert(toolbar.insertLinkListener, ""))
        assertEquals(editor.getString(R.string.invalid_link_format), insert(toolbar.insertLinkListener, "ftp://x"))
        assertNull(insert(toolbar.insertLinkListener, "https://example.com/"))
        assertEquals(editor.getString(R.string.invalid_link_format), insert(toolbar.insertImageListener, "cat.png"))
        assertNull(insert(toolbar.insertImageListener, "https://example.com/cat.png"))

        type(editor, "<i>raw</i>")
        // Switching to source shows the typed HTML in titleEdit.
        toolbar.toggleSourceListener!!.onClick(toolbar.root)
        editor.binding.executePendingBindings()
        assertEquals(View.VISIBLE, editor.binding.titleEdit.visibility)
        assertEquals("<i>raw</i>", editor.binding.titleEdit.text.toString())
        // Back in HTML mode only leaves HTML mode.
        editor.onBackPressed()
        assertFalse("Back leaves HTML mode first", editor.isFinishing)
        assertFalse(editor.binding.mViewModel!!.htmlMode.get()!!)
    }

    @Test
    fun editsOwnEntryFromItsCardRefusingAnEmptyBodyAndAskingBeforeLosingChanges() {
        val main = main()
        // Edit from the card's toolbar menu starts the editor for a result.
        card(self(main).getBinding().recyclerView, "My cat").cardToolbar.menu.performIdentifierAction(R.id.mi_edit, 0)
        val started = shadowOf(main).nextStartedActivityForResult
        // Editing is expected to use request code 204 and key_action 1, against key_action 0 for a
        // new entry.
        assertEquals(listOf(204, 1), listOf(started.requestCode, started.intent.getIntExtra("key_action", -1)))
        val editor = editor(started.intent)
        val vm = editor.binding.mViewModel!!
        assertTrue(vm.body.get()!!.startsWith("Tom sleeps"))
        // An empty body is refused: errorMessage is set and the editor stays open.
        type(editor, "")
        shadowOf(editor).clickMenuItem(R.id.mi_send)
        yes()
        assertEquals(editor.getString(R.string.article_content_must_not_be_empty), vm.errorMessage.value)
        assertFalse(editor.isFinishing)
        type(editor, "Tom moved to the sofa.")
        editor.onBackPressed()
        // Back with unsent changes asks first, and the negative button keeps the editor open.
        assertEquals(editor.getString(R.string.not_applied_changes_warning), message())
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertFalse(editor.isFinishing)
        shadowOf(editor).clickMenuItem(R.id.mi_send)
        yes()
        assertTrue(editor.isFinishing)
        // The server entry with itemId 1 now holds the new body.
        assertEquals("Tom moved to the sofa.", server("alice").first { it.itemId == 1 }.event)
    }

    @Test
    fun deletesOwnEntryFromItsCardAndTheListReloads() {
        val main = main()
        val list = self(main).getBinding().recyclerView
        // Delete asks first, naming the entry's title in the message.
        card(list, "Note to self").cardToolbar.menu.performIdentifierAction(R.id.mi_delete, 0)
        assertTrue(message().contains("Note to self"))
        yes()
        // The entry is gone from the server, and then from the list after it reloads.
        assertTrue(server("alice").none { it.itemId == 4 })
        assertFalse(titles(list).contains("Note to self"))
    }

    /**
     * The friends feed inside MainActivity. single fails unless there is exactly one.
     */
    private fun friendsFeed(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<app.journal.ui.FriendsFragment>().single().binding.recyclerView

    @Test
    fun repostsAFriendsEntryThenRemovesTheRepostFromTheOwnJournal() {
        val main = main()
        // Repost asks for confirmation first.
        card(friendsFeed(main), "Rye bread").cardToolbar.menu.performIdentifierAction(R.id.mi_repost, 0)
        assertEquals(main.getString(R.string.create_repost_question), message())
        yes()
        // Counts the server's reposts of the Rye bread entry into alice's journal, so creating and
        // removing it can be checked as 1 and then 0.
        fun reposted() = standIn.server.state.reposts.count { it.journal == "alice" && it.original.subject == "Rye bread" }
        assertEquals(1, reposted())
        // The own journal reloads and shows the repost as the user's own.
        val bread = card(self(main).getBinding().recyclerView, "Rye bread")
        // On the copy in the own journal, the same menu item becomes Delete repost.
        assertEquals(main.getString(R.string.delete_repost), bread.cardToolbar.menu.findItem(R.id.mi_repost).title)
        bread.cardToolbar.menu.performIdentifierAction(R.id.mi_repost, 0)
        assertEquals(main.getString(R.string.delete_repost_question), message())
        yes()
        assertEquals(0, reposted())
    }

    @Test
    fun starOnACardAddsToTheFavouritesTheDrawerLists() {
        val main = main()
        // The star marks the entry as a favourite, and the favourites dialog opened from the
        // drawer then lists it.
        card(friendsFeed(main), "Rye bread").favoriteIcon.performClick()
        standIn.idle()
        main.onNavigationItemSelected(main.binding.nvView.menu.findItem(R.id.favorites_mi))
        standIn.idle()
        val favourites = main.supportFragmentManager.fragments.filterIsInstance<FavoritesDialogFragment>().single()
        assertEquals(listOf("Rye bread"), titles(favourites.binding.recyclerView))
    }

    @Test
    fun removesAndAddsAFriendFromTheEntryMenu() {
        val main = main()
        // Tapping the card starts ArticleActivity, which is built from the intent captured here.
        card(friendsFeed(main), "An old map").cardView.performClick()
        val article = Robolectric.buildActivity(ArticleActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        standIn.idle()
        fun friends() = standIn.server.state.users["alice"]!!.friends.keys
        // The same menu item toggles the friendship: the first Yes removes carol and the second
        // adds her back.
        shadowOf(article).clickMenuItem(R.id.mi_friend)
        yes()
        assertFalse(friends().contains("carol"))
        // Idles between the toggles so the first change is applied before the menu is used again.
        standIn.idle()
        shadowOf(article).clickMenuItem(R.id.mi_friend)
        yes()
        assertTrue(friends().contains("carol"))
    }

    @Test
    fun opensAJournalByNameFromTheDrawer() {
        val main = main()
        main.onNavigationItemSelected(main.binding.nvView.menu.findItem(R.id.open_mi))
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's content holds one child, and its binding gives the name field and the
        // confirm button.
        val binding = androidx.databinding.DataBindingUtil.findBinding<app.databinding.DialogOpenJournalBinding>(dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        val input = binding.journalInput
        val confirm = binding.confirmButton
        confirm.performClick()
        standIn.idle()
        // With an empty name, nothing is started.
        assertNull("an empty name does nothing", shadowOf(main).nextStartedActivity)
        input.setText("no_such_journal")
        confirm.performClick()
        standIn.idle()
        // An unknown journal name shows a toast and starts nothing.
        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        input.setText("bob")
        confirm.performClick()
        standIn.idle()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(listOf(UserActivity::class.java.name, "bob"), listOf(started.component!!.className, started.getStringExtra("journal")))
    }

    @Test
    fun anInsertedLinkShowsItsAddressAsItsText() {
        val editor = editor(newEntryIntent(main()))
        val view = editor.binding.editor
        shadowOf(view).webViewClient.onPageFinished(view, "file:///android_asset/editor.html") // as the editor's page reports once loaded
        val toolbar = editor.binding.editorToolbar as app.databinding.EditorToolbarBindingImpl
        toolbar.insertLinkListener!!.onClick(toolbar.root)
        dialog().findViewById<AppCompatEditText>(R.id.edit_text_link)!!.setText("https://example.com/")
        dialog().findViewById<MaterialButton>(R.id.button_accept)!!.performClick()
        val call = shadowOf(view).lastEvaluatedJavascript
        val address = Regex("RE.insertLink\\('([^']*)', '([^']*)'\\)").find(call)!!.groupValues
        // The whole call serves as the failure message.
        assertEquals(call, address[1], address[2])
    }

    @Test
    fun aSwipeReleasedOverTheToolbarRowSnapsTheEditorBack() {
        val editor = editor(newEntryIntent(main()))
        val row = editor.binding.editorToolbar.toolbarScroll
        // The toolbar row's top edge in window coordinates, which is element 1 of the location
        // pair.
        val top = IntArray(2).also { row.getLocationInWindow(it) }[1]
        // Builds events with time 0 and meta state 0 and dispatches them through the activity, as
        // a real swipe would arrive.
        fun touch(action: Int, x: Float, y: Float) = editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        val above = top - 40f
        touch(MotionEvent.ACTION_DOWN, 20f, above)
        touch(MotionEvent.ACTION_MOVE, 50f, above)
        // Moving from x 20 to x 50 above the row drags the root by the same 30 pixels.
        assertEquals(30f, editor.binding.root.x)
        // The middle of the row's height, so the release lands over the row.
        val over = top + row.measuredHeight / 2f
        touch(MotionEvent.ACTION_MOVE, 60f, over)
        touch(MotionEvent.ACTION_UP, 60f, over)
        // Releasing over the row snaps the root back to x 0.
        assertEquals(0f, editor.binding.root.x)
    }
}
