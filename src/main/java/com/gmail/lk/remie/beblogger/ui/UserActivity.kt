/*
 * Shows one journal on a two-page pager, its entries and its profile, while UserViewModel holds
 * the journal name taken from the intent. Entry actions from the pages come back through
 * EntryActionListener: opening or commenting starts ArticleActivity, an author tap opens another
 * UserActivity, favorites go through userFavoriteOperation and ChangesHelper, and a repost is
 * first confirmed in a dialog. The user picture and the friend state are requested only on a fresh
 * start; a recreated activity does not request them again.
 */
package com.gmail.lk.remie.beblogger.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.databinding.ActivityUserBindingImpl
import app.journal.ui.JournalFragment
import app.journal.ui.ProfileFragment
import app.livejournal.ChangesHelper
import app.model.BaseActivity
import app.model.EntryActionListener
import app.model.EntryItem
import app.model.ProfilePagerAdapter
import app.model.Refreshable
import app.viewmodel.RepostJob
import app.viewmodel.UserViewModel
import app.viewmodel.getUserPic
import app.viewmodel.userFavoriteOperation
import com.gmail.lk.remie.beblogger.AppDatabase
import com.gmail.lk.remie.beblogger.R
import kotlinx.coroutines.launch

/**
 * A journal opened by name (extra `journal`): its entries and its profile on two pages.
 */
class UserActivity : BaseActivity(), EntryActionListener, Refreshable {

    lateinit var binding: ActivityUserBindingImpl

    private val pagerAdapter = ProfilePagerAdapter(this, supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)

    override fun findRootView(): View = binding.root

    /**
     * A swipe-away can start only when the pager cannot scroll left, which is when the first page
     * is showing; on any other page the drag turns pages instead.
     */
    override fun canStartSwipe(): Boolean = !binding.viewPager.canScrollHorizontally(-1)

    override fun onSwipeStart() {}

    override fun onSwipeEnd() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user)
        binding.lifecycleOwner = this

        val viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // The string concatenation turns any extra into text, so a null value becomes "null"; if
        // the intent carries no extras bundle, this line throws.
        viewModel.journal.set("" + intent.extras!!.get("journal"))
        binding.setViewModel(viewModel)
        binding.setPresenter(this)
        // Bindings are applied now, so the views hold their values before the toolbar and the
        // pager are set up.
        binding.executePendingBindings()

        setSupportActionBar(binding.toolbar)
        // The title is read back from the view model, so it matches the bound journal name.
        supportActionBar!!.title = viewModel.journal.get()

        binding.viewPager.adapter = pagerAdapter
        binding.tabs.setupWithViewPager(binding.viewPager)
        pagerAdapter.addFragment(JournalFragment())
        pagerAdapter.addFragment(ProfileFragment())

        if (savedInstanceState == null) {
            viewModel.viewModelScope.launch { viewModel.getUserPic() }
            viewModel.loadIsFriend()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.journal_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The FAB refreshes the page shown.
     */
    override fun refresh() {
        // instantiateItem returns the fragment already attached at that position when one exists;
        // a page that is not Refreshable ignores the press.
        val fragment = pagerAdapter.instantiateItem(binding.viewPager, binding.viewPager.currentItem)
        if (fragment is Refreshable) fragment.refresh()
    }

    override fun onEntryOpened(entry: EntryItem) {
        val intent = Intent(this, ArticleActivity::class.java)
        intent.putExtras(entry.toBundle())
        // False opens the entry itself; onEntryCommented sends the same extras with true.
        intent.putExtra("targetComments", false)
        startActivityForResult(intent, 201)
    }

    override fun onEntryCommented(entry: EntryItem) {
        val intent = Intent(this, ArticleActivity::class.java)
        intent.putExtras(entry.toBundle())
        intent.putExtra("targetComments", true)
        startActivityForResult(intent, 201)
    }

    override fun onFavoriteClick(entry: EntryItem) {
        userFavoriteOperation(binding.mViewModel!!, entry, object : AppDatabase.OnSaveListener {
            override fun onSaved(changedItem: EntryItem?) {
                // The saved entry is recorded with ChangesHelper as a changed item.
                ChangesHelper.getInstance(application).addChangedItem(changedItem!!)
            }
        })
    }

    override fun onUserClick(entry: EntryItem) {
        // A repost opens its author's journal; the journal itself is already open.
        if (entry.author != "" && entry.author != binding.mViewModel!!.journal.get()) {
            val intent = Intent(this, UserActivity::class.java)
            intent.putExtra("journal", entry.author)
            startActivityForResult(intent, 201)
        }
    }

    override fun onRepostClick(entry: EntryItem) {
        // The dialog asks about deleting when the entry is already the app user's repost, and
        // about creating one otherwise.
        val question = if (entry.isAppUserRepost) getString(R.string.delete_repost_question)
        else getString(R.string.create_repost_question)
        val builder = AlertDialog.Builder(this)
        builder.setMessage(question)
        builder.setPositiveButton(getString(R.string.yes)) { _, _ ->
            val viewModel = binding.mViewModel!!
            // The repost runs in the view model's scope, so it outlives the dialog and is
            // cancelled only when the view model is cleared.
            viewModel.viewModelScope.launch { RepostJob(viewModel, entry).run() }
        }
        builder.show()
    }

    /**
     * Editing and deleting entries do nothing on this screen.
     */
    override fun onEditClick(entry: EntryItem) {}

    override fun onDeleteClick(entry: EntryItem) {}
}
