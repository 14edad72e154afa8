/*
 * Shows one journal entry and its comments on a two-page tabbed pager, with a rich-text comment
 * editor card bound to an ArticleViewModel through data binding. onCreate must attach the view
 * model and fill its entryItem from the intent extras before the editor, pager and listeners are
 * set up, because later handlers read binding.editorState and the entry through non-null
 * assertions. Clicks on entries, authors, reposts, favorites and tags open further screens or
 * dialogs, while every editor text change is copied into the view model's commentBody. Results for
 * request 203 either clear that text and reload comments at the new comment, or put unsent text
 * back. Tab and page listeners keep the editor card and the counter view tied to the comments
 * page.
 */
package com.gmail.lk.remie.beblogger.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.view.marginBottom
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.core.view.marginTop
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.model.BaseActivity
import app.model.EntryActionListener
import app.model.EntryItem
import app.model.TagsInterface
import app.model.UiCallback
import app.model.KeyboardShiftListener
import app.model.ProfilePagerAdapter
import app.model.StringCallback
import app.databinding.ActivityArticleBinding
import app.livejournal.ChangesHelper
import app.journal.ui.ArticleFragment
import app.journal.ui.CommentsFragment
import app.journal.ui.TagFragment
import app.config.AppHelper
import app.viewmodel.ArticleContract
import app.viewmodel.ArticleViewModel
import app.util.ViewUtils
import com.gmail.lk.remie.beblogger.AppDatabase
import com.gmail.lk.remie.beblogger.R
import com.google.android.material.tabs.TabLayout
import jp.wasabeef.richeditor.RichEditor

class ArticleActivity : BaseActivity(), ArticleContract, EntryActionListener, TagsInterface,
    StringCallback {

    /**
     * Log tag for verbose messages, which are written only when AppHelper.debugEnabled is true.
     */
    private val TAG = "ArticleActivity"

    /**
     * Fragments are added in onCreate, the article at index 0 and comments at index 1; the page
     * indexes used throughout this class depend on that order.
     */
    val pagerAdapter = ProfilePagerAdapter(this, supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)

    /**
     * Assigned in onCreate, so any member that uses binding before then throws.
     */
    lateinit var binding: ActivityArticleBinding

    /**
     * Held so onDestroy removes the same instance that onCreate registered.
     */
    private var keyboardShiftListener: KeyboardShiftListener? = null

    override fun findRootView(): View = binding.root

    /**
     * True only when the pager cannot scroll further left, which means the first page is shown.
     */
    override fun canStartSwipe(): Boolean = !binding.viewPager.canScrollHorizontally(-1)

    /**
     * The new screen opens on the article page because targetComments is false; the result for
     * request 201 is not handled in onActivityResult.
     */
    override fun onEntryOpened(entryItem: EntryItem) {
        val intent = Intent(this, ArticleActivity::class.java)
        intent.putExtras(entryItem.toBundle())
        intent.putExtra("targetComments", false)
        startActivityForResult(intent, 201)
    }

    override fun onFavoriteClick(entryItem: EntryItem) {
        // The save callback asserts that changedItem is non-null and then records it with
        // ChangesHelper.
        binding.editorState!!.operateFavorite(entryItem, object : AppDatabase.OnSaveListener {
            override fun onSaved(changedItem: EntryItem?) {
                ChangesHelper.getInstance(application).addChangedItem(changedItem!!)
            }
        })
    }

    /**
     * Same as onEntryOpened, except that targetComments is true, so the new screen's onCreate
     * switches its pager to page 1.
     */
    override fun onEntryCommented(entryItem: EntryItem) {
        if (AppHelper.debugEnabled) Log.v(TAG, "onCommentsClick")
        val intent = Intent(this, ArticleActivity::class.java)
        intent.putExtras(entryItem.toBundle())
        intent.putExtra("targetComments", true)
        startActivityForResult(intent, 201)
    }

    override fun onUserClick(entryItem: EntryItem) {
        val intent = Intent(this, UserActivity::class.java)
        // An empty author falls back to the entry's journal name as the journal to open.
        if (entryItem.author != "") {
            intent.putExtra("journal", entryItem.author)
        } else {
            intent.putExtra("journal", entryItem.journalName)
        }
        startActivityForResult(intent, 201)
    }

    /**
     * The author's picture in the header opens the author's journal, as the card's name does.
     */
    fun onAvatarClick(entryItem: EntryItem?) {
        // A null entry does nothing.
        entryItem?.let { onUserClick(it) }
    }

    override fun onEditClick(entryItem: EntryItem) {

    }

    override fun onDeleteClick(entryItem: EntryItem) {

    }

    override fun onRepostClick(entryItem: EntryItem) {
        // The question depends on whether the app user has already reposted the entry; only the
        // positive button acts, and the options menu is refreshed when the toggle's callback runs.
        val text = if (entryItem.isAppUserRepost)
            getString(R.string.delete_repost_question)
        else getString(R.string.create_repost_question)
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage(text)
        alertDialog.setPositiveButton(getString(R.string.yes)) { _, _ ->
            binding.editorState!!.toggleRepost(entryItem) { invalidateOptionsMenu() }
        }
        alertDialog.show()
    }

    override fun onResult(code: String) {
        // The received string is run as JavaScript inside the editor's WebView, and the null
        // callback discards its return value.
        binding.editorView.evaluateJavascript(code, null)
    }

    /**
     * Loads the page after the current one, so currentPage 3 gives loadComments(4); currentPage
     * must hold a value or the assertion throws.
     */
    override fun onEnd() {
        if (AppHelper.debugEnabled) Log.v(TAG, "onForwardClick")
        val viewModel = binding.editorState!!
        viewModel.loadComments(viewModel.currentPage.get()!! + 1)
    }

    /**
     * Loads the previous page, so currentPage 3 gives loadComments(2); no lower bound is checked
     * here.
     */
    override fun onBegin() {
        if (AppHelper.debugEnabled) Log.v(TAG, "onBackClick")
        val viewModel = binding.editorState!!
        viewModel.loadComments(viewModel.currentPage.get()!! - 1)
    }

    override fun onSwipeStart() {

    }

    override fun onSwipeEnd() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppHelper.debugEnabled) Log.v(TAG, "onCreate")
        // Makes the window resize when the soft keyboard opens, which triggers the global layout
        // listener registered below.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_article)
        binding.lifecycleOwner = this
        // ViewModelProvider returns the same view model across configuration changes, but
        // entryItem is set again from the intent on every creation.
        val viewModel = ViewModelProvider(this).get(ArticleViewModel::class.java)
        binding.setEditorState(viewModel)
        binding.setActivity(this)
        // Throws if the activity was started without extras.
        viewModel.entryItem.value = EntryItem.fromBundle(intent.extras!!)
        binding.editorView.apply {
            setEditorBackgroundColor(getColor(R.color.webViewBackground))
            setEditorFontColor(getColor(R.color.colorText))
            // The font size preference is truncated to a whole number.
            setEditorFontSize(AppHelper.prefSize.toInt())
            setPlaceholder(getString(R.string.enter_text))
        }
        // Applies the bound variables now, before the card's margins are read below.
        binding.executePendingBindings()

        // Lift the editor card above the bottom inset
        val editorCardView = binding.editorCardView
        val marginStart = editorCardView.marginStart
        val marginEnd = editorCardView.marginEnd
        val marginTop = editorCardView.marginTop
        // For example, a 48 px navigation bar and a 16 px bottom margin give 64 px, while the
        // other three margins are kept as they are.
        val marginBottom = ViewUtils.getNavigationBarHeight(this) + editorCardView.marginBottom
        val params = editorCardView.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(marginStart, marginTop, marginEnd, marginBottom)
        editorCardView.layoutParams = params

        keyboardShiftListener = KeyboardShiftListener(binding.editorCardView)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(keyboardShiftListener)

        setSupportActionBar(binding.toolbar)

        // With two pages, a limit of 2 keeps the page that is not shown alive as well.
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.adapter = pagerAdapter

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The comments counter appears 500 ms after page 1 is selected, if it is still the
                // page shown, while other pages hide it at once.
                if (position == 1) {
                    Handler().postDelayed({
                        if (binding.viewPager.currentItem == 1) binding.titleView.visibility = View.VISIBLE
                    }, 500)
                } else {
                    binding.titleView.visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Editor visibility restored when the comments tab comes back
            private var editorVisibility = View.VISIBLE
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // instantiateItem returns the fragment already created for the current position,
                // which must implement UiCallback, and reselecting its tab scrolls it to the top.
                val fragment = binding.viewPager.adapter!!
                    .instantiateItem(binding.viewPager, binding.viewPager.currentItem) as UiCallback
                fragment.scrollToTop()
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Leaving the comments tab saves the card's current visibility (for example GONE
                // after a back press) and then hides the card, and returning restores it; before
                // the first save, the stored value is VISIBLE.
                if (tab!!.position != 1) editorVisibility = binding.editorCardView.visibility
                binding.editorCardView.visibility = if (tab.position != 1) View.GONE else editorVisibility
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // The keyboard is closed on every tab change.
                ViewUtils.hideKeyboard(binding.editorView)
            }

        })

        binding.editorView.setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
            override fun onTextChange(text: String?) {
                if (AppHelper.debugEnabled) Log.v(TAG, "OnTextChangeListener text: $text")
                // commentBody holds the editor's current text, which onActivityResult later clears
                // or replaces.
                binding.editorState!!.commentBody = text.toString()
            }

        })

        binding.tabLayout.setupWithViewPager(binding.viewPager)
        pagerAdapter.addFragment(ArticleFragment())
        pagerAdapter.addFragment(CommentsFragment())
        // Throws if the targetComments extra is missing, because the value is cast to Boolean.
        if (intent.extras!!["targetComments"] as Boolean) binding.viewPager.currentItem = 1
        // Runs only on a fresh start, not when the activity is restored from saved state.
        if (savedInstanceState == null) {
            if (AppHelper.debugEnabled) Log.v("ArticleViewModel", "activityReady entryItem: ${viewModel.entryItem}")
            AppHelper.loadFontSize()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // On success the extras must carry the new comment's itemID; the editor is closed and
        // cleared, and the comments fragment reloads with that comment as its target.
        if (resultCode == Activity.RESULT_OK && requestCode == 203) {
            val commentId = intent!!.extras!!.getString("itemID").toString()
            if (AppHelper.debugEnabled) Log.v(TAG, "onCommentAdded newCommentId: $commentId")
            ViewUtils.hide(binding.editorCardView)
            ViewUtils.show(binding.backButton)
            ViewUtils.hide(binding.progressBar)
            ViewUtils.hideKeyboard(binding.editorView)
            binding.editorState!!.commentBody = ""
            binding.editorView.setHtml("" + binding.editorState!!.commentBody)
            // Fetches the existing fragment at page 1, which is the CommentsFragment added in
            // onCreate.
            val commentsFragment = pagerAdapter.instantiateItem(binding.viewPager, 1) as CommentsFragment
            commentsFragment.reloadWithTarget(commentId)
        }
        // The unsent comment text comes back to the editor
        if (resultCode == 110 && requestCode == 203) {
            val viewModel = binding.editorState!!
            // Result code 110 carries the text in the entryBody extra, and it is written to both
            // the view model and the editor.
            viewModel.commentBody = intent!!.extras!!.getString("entryBody").toString()
            binding.editorView.setHtml(binding.editorState!!.commentBody)
        }
    }

    override fun onTagClick(tag: String) {
        val dialog = TagFragment()
        val bundle = Bundle()
        bundle.putString("tag", tag)
        // The tag is looked up in the current entry's journal, which onCreate has already set.
        bundle.putString("journal", binding.editorState!!.entryItem.value!!.journalName)
        dialog.arguments = bundle
        dialog.show(
            supportFragmentManager,
            TagFragment::class.java.simpleName
        )
    }

    override fun onBackPressed() {
        // The first back press only closes an open editor card, and the next one leaves the
        // screen.
        if (binding.editorCardView.visibility == View.VISIBLE) {
            binding.editorCardView.visibility = View.GONE
        } else super.onBackPressed()
    }

    override fun onDestroy() {
        // Unregisters the listener so the view tree no longer calls it after the activity is
        // destroyed.
        keyboardShiftListener?.let {
            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        super.onDestroy()
    }
}
