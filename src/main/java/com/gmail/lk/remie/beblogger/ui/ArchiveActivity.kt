/*
 * Shows the entries of one journal for a single year and month, and optionally a day, as a
 * scrolling list, and reacts to taps on those entries. onCreate copies the journal and date from
 * the intent extras into an ArchiveViewModel, binds it, observes its error and article LiveData,
 * and then asks it to load. Articles flow from the view model into a FeedAdapter. Entry actions
 * arrive through the EntryActionListener callbacks. These either start ArticleActivity or
 * UserActivity, or toggle a repost or favourite through the same view model. Every callback reads
 * binding, so none may run before onCreate has assigned it.
 */
package com.gmail.lk.remie.beblogger.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.AppHelper
import app.databinding.ActivityArchiveBinding
import app.livejournal.ChangesHelper
import app.model.AdHelper
import app.model.BaseActivity
import app.model.EntryActionListener
import app.model.EntryItem
import app.model.FeedAdapter
import app.viewmodel.ArchiveViewModel
import com.gmail.lk.remie.beblogger.AppDatabase
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.beBlogger
import com.irozon.sneaker.Sneaker

class ArchiveActivity : BaseActivity(), EntryActionListener {

    /**
     * The last error banner that was shown, kept so that a later empty message can hide it; null
     * until the first error.
     */
    private var sneaker: Sneaker? = null

    /**
     * Receives the tap from the journal-choice dialog built in onUserClick. onUserClick passes
     * mode 0 for reposts and mode 1 for posts to another journal.
     */
    internal class JournalChoiceListener(
        private val mode: Int,
        private val activity: ArchiveActivity,
        private val list: ArrayList<CharSequence>
    ) : DialogInterface.OnClickListener {
        /**
         * Both modes start the same activity; index which is the position tapped in the dialog, which
         * matches the order of list.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (mode) {
                0 -> {
                    val intent = Intent(activity, UserActivity::class.java)
                    intent.putExtra("journal", list[which])
                    // Every launch in this activity uses the same request code, 201.
                    activity.startActivityForResult(intent, 201)
                }
                1 -> {
                    val intent = Intent(activity, UserActivity::class.java)
                    intent.putExtra("journal", list[which])
                    activity.startActivityForResult(intent, 201)
                }
            }
        }
    }

    /**
     * Assigned in onCreate; findRootView and all entry callbacks dereference it.
     */
    private lateinit var binding: ActivityArchiveBinding

    /**
     * Swiping is always allowed on this screen, and nothing happens when a swipe starts or ends.
     */
    override fun canStartSwipe(): Boolean = true

    override fun onSwipeStart() {}

    override fun onSwipeEnd() {}

    override fun findRootView(): View = binding.root

    private var adapter: FeedAdapter? = null

    /**
     * Opens the entry with targetComments set to true; onEntryOpened builds the same intent with
     * false.
     */
    override fun onEntryCommented(entryItem: EntryItem)
    {
        if (AppHelper.debugEnabled) Log.v("ArchiveActivity", "onCommentsClick")
        val intent = Intent(this, ArticleActivity::class.java)
        intent.putExtras(entryItem.toBundle())
        intent.putExtra("targetComments", true)
        startActivityForResult(intent, 201)
    }

    override fun onRepostClick(entryItem: EntryItem)
    {
        // If the app user has already reposted this entry, the dialog asks about deleting the
        // repost; otherwise it asks about creating one.
        val question: String = if (entryItem.isAppUserRepost) {
            getString(R.string.delete_repost_question)
        } else {
            getString(R.string.create_repost_question)
        }

        val builder = AlertDialog.Builder(this)
        builder.setMessage(question)
        // Only the positive button acts; dismissing the dialog leaves the repost unchanged.
        builder.setPositiveButton(getString(R.string.yes)) { _, _ ->
            // Reload the archive once the repost state has changed
            val afterRepost: () -> Unit = {
                val viewModel = binding.mViewModel!!
                viewModel.loadEntries()
            }
            val viewModel = binding.mViewModel!!
            viewModel.toggleRepost(entryItem, afterRepost)
        }
        builder.show()
    }

    override fun onUserClick(entryItem: EntryItem)
    {
        if (AppHelper.debugEnabled) Log.v("ArchiveActivity", "onUserClick")
        // Reposts and posts to another journal let the user pick which journal to open
        if (entryItem.isRepost) {
            // Holds the author first and the reposter second. The dialog shows them in that order,
            // and the listener indexes this same list, so tap 1 opens the reposter.
            val list = ArrayList<CharSequence>()
            list.add(entryItem.author)
            list.add(entryItem.reposter)
            val items = list.toTypedArray()

            val builder = AlertDialog.Builder(this)
            builder.setItems(items, JournalChoiceListener(0, this, list))
            builder.show()
        } else if (entryItem.isPostToJournal) {
            // Author first, then the journal the post was made to.
            val list = ArrayList<CharSequence>()
            list.add(entryItem.author)
            list.add(entryItem.journalName)
            val items = list.toTypedArray()

            val builder = AlertDialog.Builder(this)
            builder.setItems(items, JournalChoiceListener(1, this, list))
            builder.show()
        } else {
            // A plain entry goes straight to its journal, with no dialog.
            val intent = Intent(this, UserActivity::class.java)
            intent.putExtra("journal", entryItem.journalName)
            startActivityForResult(intent, 201)
        }
    }

    override fun onFavoriteClick(entryItem: EntryItem)
    {
        if (AppHelper.debugEnabled) Log.v("ArchiveActivity", "onFavoriteClick")

        // Once the favourite state is saved, the changed item is recorded in ChangesHelper. The
        // callback asserts that the item is non-null.
        val onSaveListener = object : AppDatabase.OnSaveListener {
            override fun onSaved(changedItem: EntryItem?) {
                ChangesHelper.getInstance(application).addChangedItem(changedItem!!)
            }
        }
        val viewModel = binding.mViewModel!!
        viewModel.toggleFavorite(entryItem, onSaveListener)
    }

    override fun onEntryOpened(entryItem: EntryItem)
    {
        val intent = Intent(this, ArticleActivity::class.java)
        intent.putExtras(entryItem.toBundle())
        intent.putExtra("targetComments", false)
        startActivityForResult(intent, 201)
    }

    /**
     * Delete and edit requests have no effect on this screen.
     */
    override fun onDeleteClick(entryItem: EntryItem) {
    }

    override fun onEditClick(entryItem: EntryItem) {
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        if (AppHelper.debugEnabled) Log.v("ArchiveActivity", "onCreate")

        binding = DataBindingUtil.setContentView(this, R.layout.activity_archive)
        binding.setLifecycleOwner(this)

        val viewModel = ViewModelProvider(this).get(ArchiveViewModel::class.java)
        binding.setViewModel(viewModel)
        // String concatenation turns whatever the extra holds into text.
        binding.mViewModel!!.journal.set("" + intent.extras!!.get("journal"))
        // calendarYear and calendarMonth must both be present as Int extras, or the cast throws.
        binding.mViewModel!!.year = intent.extras!!.get("calendarYear") as Int
        binding.mViewModel!!.month = intent.extras!!.get("calendarMonth") as Int
        if (intent.extras!!.containsKey("calendarDay"))
            // The day is optional; without it day keeps whatever value the view model
            // already had.
            binding.mViewModel!!.day = intent.extras!!.get("calendarDay") as Int

        // The title is the archive label followed by the unpadded date, for example ": 2015/7/4"
        // for year 2015, month 7 and day 4.
        binding.title.text = getString(R.string.archive)
            .plus(": ").plus(binding.mViewModel!!.year)
            .plus("/").plus(binding.mViewModel!!.month)
            .plus("/").plus(binding.mViewModel!!.day)

        // Applies the view-model values to the bound views now, instead of on the next frame.
        binding.executePendingBindings()
        setSupportActionBar(binding.toolbar)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        if (adapter == null) adapter = FeedAdapter(this)
        binding.recyclerView.adapter = adapter

        // A null or empty message hides the current banner. Any other message shows a new banner
        // and keeps it so that it can be hidden later.
        binding.mViewModel!!.errorMessage.observe(this, Observer<Any?> { message ->
            if (message == null || message == "")
                sneaker?.hide()
            else
                sneaker = AdHelper.showError(this, message as String, binding.recyclerView)
        })
        // Null is ignored, so the adapter keeps the items it already has.
        viewModel.articles.observe(this, Observer<Any?> { received ->
            if (received != null) adapter!!.setItems(received as List<EntryItem>, beBlogger.instance)
        })

        // Starts loading with the journal and date set above.
        viewModel.loadEntries()
    }
}
