package com.gmail.lk.remie.beblogger.ui

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.StandInRule
import app.databinding.FriendItemBinding
import app.databinding.ActivityMailBindingImpl
import app.databinding.MailItemBinding
import app.journal.ui.MailDialogFragment
import app.journal.ui.MessagesFragment
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.journal.ui.FollowersFragment
import com.gmail.lk.remie.beblogger.journal.ui.FriendsFragment
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Mail and the friends lists, opened from the main screen's drawer, logged in as alice, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class MailFriendsJobsTest {
    @get:Rule val standIn = StandInRule()

    /** Starts the screen the drawer item opens, as MainActivity starts it. */
    private fun fromDrawer(item: Int): android.app.Activity {
        standIn.logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        standIn.idle()
        // Selecting the item directly stands for a drawer tap. MainActivity answers by starting an
        // activity, which is captured next instead of being run.
        main.onNavigationItemSelected(main.binding.nvView.menu.findItem(item))
        val intent = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<android.app.Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { standIn.idle() }
    }

    private fun rows(list: RecyclerView): List<View> {
        // Exact specs of 1080 by 20000 give the list room to bind every row of these short lists.
        // A row placed below 20000 pixels would not be a child and would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Only attached children are returned, in layout order.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun page(activity: androidx.fragment.app.FragmentActivity, type: Class<out Fragment>) =
        activity.supportFragmentManager.fragments.first { type.isInstance(it) }.requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * first throws if the server holds no message with that qid, which fails the test.
     */
    private fun state(qid: Int) = standIn.server.state.messages.first { it.qid == qid }.state

    @Test
    fun mailOpensAMessageShowingItsBodyMarksItReadAndItsActionOpensTheSender() {
        val mail = fromDrawer(R.id.mail_mi) as MailActivity
        // Each row's binding is looked up from its view, and !! fails the test if a row has none.
        val rows = rows(page(mail, MessagesFragment::class.java)).map { DataBindingUtil.getBinding<MailItemBinding>(it)!! }
        assertEquals(3, rows.size)
        val recipe = rows.first { it.mItem!!.qid == 23 }
        recipe.contentLayout.performClick()
        standIn.idle()
        val dialog = mail.supportFragmentManager.fragments.filterIsInstance<MailDialogFragment>().single()
        val web = dialog.requireView().findViewById<android.webkit.WebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Rye, water, salt and time."))
        // The server now stores R for this message, since opening it changed its state.
        assertEquals("R", state(23))
        dialog.requireView().findViewById<TextView>(R.id.row_action).performClick()
        val started = shadowOf(mail).nextStartedActivity
        assertEquals(listOf(UserActivity::class.java.name, "bob"), listOf(started.component!!.className, started.getStringExtra("journal")))

        // A message type the server gives no details for gets the info dialog.
        rows.first { it.mItem!!.qid == 20 }.contentLayout.performClick()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        // Showing only the info dialog leaves the message's state at N.
        assertEquals("N", state(20))
    }

    @Test
    fun filterAllAsksFirstAndSelectionIsLeftByBackOrMarkedReadByClose() {
        val mail = fromDrawer(R.id.mail_mi) as MailActivity
        val binding = mail.binding as ActivityMailBindingImpl
        // Choosing All first shows a confirming dialog. The filter changes only after its positive
        // button is pressed.
        mail.findViewById<View>(R.id.radio_all).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(ask.isShowing)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        standIn.idle()
        // 2 is the filterMode value held once All is confirmed.
        assertEquals(2, mail.binding.mViewModel.filterMode)
        assertEquals(3, rows(page(mail, MessagesFragment::class.java)).size)

        // Lays the list out again on every call, so the bindings returned reflect the latest bind.
        fun rowOf(qid: Int) = rows(page(mail, MessagesFragment::class.java)).map { DataBindingUtil.getBinding<MailItemBinding>(it)!! }.first { it.mItem!!.qid == qid }
        // A long press turns selection mode on.
        rowOf(23).contentLayout.performLongClick()
        assertTrue(mail.binding.mViewModel.selectionMode.value!!)
        // With a selection active, Back clears it instead of finishing the activity.
        mail.onBackPressed()
        assertFalse("Back leaves selection first", mail.isFinishing)
        assertFalse(mail.binding.mViewModel.selectionMode.value!!)

        rowOf(20).contentLayout.performLongClick()
        // In selection mode a plain click also selects a row. Both 20 and 23 are therefore
        // selected when Close is pressed, and both come back as R.
        rowOf(23).contentLayout.performClick()
        binding.mCloseButton.performClick()
        standIn.idle()
        assertEquals(listOf("R", "R"), listOf(state(20), state(23)))
    }

    @Test
    fun friendsAndFollowersListsFilterAndOpenAFriendsJournal() {
        val friends = fromDrawer(R.id.friends_mi) as FriendListActivity
        // Names come from each row's bound friend item. The lists are sorted before comparing
        // because their order is not what is tested.
        fun names(page: Class<out Fragment>) = rows(page(friends, page)).map { DataBindingUtil.getBinding<FriendItemBinding>(it)!!.mFriendItem!!.userName }
        assertEquals(listOf("bob", "carol", "sea_club"), names(FriendsFragment::class.java).sorted())
        assertEquals(listOf("bob", "carol", "sea_club"), names(FollowersFragment::class.java).sorted())
        // Setting the shared view model's query stands for typing a search. CAR in capitals still
        // matches carol, so the filter ignores case.
        androidx.lifecycle.ViewModelProvider(friends).get(app.viewmodel.FriendListViewModel::class.java).searchQuery.value = "CAR"
        assertEquals(listOf("carol"), names(FriendsFragment::class.java))
        // single fails unless the filter left exactly one row.
        DataBindingUtil.getBinding<FriendItemBinding>(rows(page(friends, FriendsFragment::class.java)).single())!!.card.performClick()
        val started = shadowOf(friends).nextStartedActivity
        assertEquals(listOf(UserActivity::class.java.name, "carol"), listOf(started.component!!.className, started.getStringExtra("journal")))
    }

    @Test
    fun aSelectionLeftAfterTheListReloadsShorterSelectsNothingInIt() {
        // An older message, in the year's mail and not in the month's.
        standIn.server.state.let { it.messages.add(server.Message(it.nextId(), "alice", 16, System.currentTimeMillis() / 1000 - 60 * 24 * 3600L, "carol", "Old maps", "From last winter.", "R")) }
        val mail = fromDrawer(R.id.mail_mi) as MailActivity
        fun rowsNow() = rows(page(mail, MessagesFragment::class.java)).map { DataBindingUtil.getBinding<MailItemBinding>(it)!! }
        mail.findViewById<View>(R.id.radio_year).performClick()
        standIn.idle()
        assertEquals(4, rowsNow().size)
        // The last of the four year rows is selected before the month reload drops the list to
        // three rows.
        rowsNow().last().contentLayout.performLongClick()
        mail.findViewById<View>(R.id.radio_month).performClick()
        standIn.idle()
        assertEquals(3, rowsNow().size)
        // Back must leave selection without finishing, and no row in the shorter list may come out
        // selected.
        mail.onBackPressed()
        standIn.idle()
        assertFalse(mail.isFinishing)
        assertTrue(rowsNow().none { it.mItem!!.selected })
    }
}
