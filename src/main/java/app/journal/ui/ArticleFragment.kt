/*
 * Shows one journal entry from an ArticleViewModel that is shared with the hosting activity.
 * Observers on its entryItem, tagList and toastMessage LiveData fill in the WebView, title, tag
 * chips, options menu and messages. The WebView calls onPageReady once a page commits; that
 * reveals the hidden sections and clears the loading flags. App-wide friend-list and changed-item
 * streams replace or patch the current entry, so every update passes back through entryItem. Menu
 * actions read the current entry and pass the work to the activity, the helpers or the view model;
 * they expect entryItem to already hold a value.
 */
package app.journal.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.config.AppHelper
import app.databinding.FragmentArticleBinding
import app.livejournal.ChangesHelper
import app.livejournal.LiveJournal
import app.model.AdHelper
import app.model.EntryActionListener
import app.model.EntryItem
import app.model.LinkWebViewClient.PageCommitListener
import app.model.UiCallback
import app.util.ViewUtils
import app.viewmodel.ArticleViewModel
import com.gmail.lk.remie.beblogger.R
import com.google.android.material.chip.Chip
import com.irozon.sneaker.Sneaker

class ArticleFragment : Fragment(), UiCallback, PageCommitListener {

    /**
     * Keeps the last Sneaker shown, so that a later null or empty toast message can hide it.
     */
    private var snackbar: Sneaker? = null
    /**
     * Cached when the menu is built so the entryItem observer can retitle and tint it; it stays
     * null until the menu exists, which is why it is reached through safe calls.
     */
    private var favoriteItem: MenuItem? = null
    private lateinit var binding: FragmentArticleBinding

    override fun scrollToTop() {
        binding.scrollView.scrollY = 0
    }


    /**
     * On first creation the view model is told the fragment is ready. On recreation, entryItem is
     * reassigned its own value, which makes LiveData re-dispatch it so the observers registered in
     * onCreateView rebuild the new views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppHelper.log("ArticleFragment", "onActivityCreated fragment: $this, savedInstanceState: $savedInstanceState")
        if (savedInstanceState == null) {
            binding.viewModel!!.fragmentArticleReady()
        } else {
            binding.viewModel!!.entryItem.value =
                binding.viewModel!!.entryItem.value
        }
    }

    /**
     * Titles follow isFriend and isAppUserRepost of the current entry; the entryItem observer
     * calls invalidateOptionsMenu so this runs again after each entry change.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.entry_item_menu, menu)
        favoriteItem = menu.findItem(R.id.mi_favorite)

        menu.findItem(R.id.mi_favorite)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.findItem(R.id.mi_share).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_ALWAYS
        )
        val add = menu.findItem(R.id.mi_friend)
        add.isVisible = true
        val entryItem = binding.viewModel!!.entryItem.value!!
        if (entryItem.isFriend)
            menu.findItem(R.id.mi_friend)
                .title = getString(R.string.remove_from_friend_list)
        else
            menu.findItem(R.id.mi_friend)
                .title = getString(R.string.add_to_friend_list)

        if (entryItem.isAppUserRepost)
            menu.findItem(R.id.mi_repost)
                .title = getString(R.string.delete_repost)
        else
            menu.findItem(R.id.mi_repost)
                .title = getString(R.string.create_repost)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        AppHelper.log("ArticleFragment", "onCreateView")
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_article, container, false)
        // Get the ViewModel.
        val articleViewModel = ViewModelProvider(requireActivity())[ArticleViewModel::class.java]
        binding.setViewModel(articleViewModel)
        binding.setItemModel(this)

        // Keep the content clear of the navigation bar
        val lp: ViewGroup.LayoutParams = binding.navigationViewHack.layoutParams
        // The spacer view is sized to the navigation bar height so the last content is not drawn
        // under it.
        lp.height = ViewUtils.getNavigationBarHeight(requireActivity())
        binding.navigationViewHack.layoutParams = lp


        val context: Context = requireContext()
        AdHelper.setupRefresh(context, binding.swipeRefresh)
        // Refresh marks the view model as submitting before reloading; the flag is cleared either
        // in onPageReady or in the entryItem observer when the content did not change.
        binding.swipeRefresh.setOnRefreshListener {
            binding.viewModel!!.isSubmitting.set(true)
            binding.viewModel!!.loadArticle()
        }

        binding.webView.setClientCallback(this)
        articleViewModel.toastMessage.observe(viewLifecycleOwner, { toast: String? ->
            if (!toast.isNullOrEmpty())
                snackbar = AdHelper.showSneaker(this, toast)
            else
                snackbar?.hide()
        })

        articleViewModel.entryItem.observe(viewLifecycleOwner, { entryItem ->
            if (articleViewModel.loadedContent != entryItem.fullContent) {
                articleViewModel.loadedContent = entryItem.fullContent
                binding.webView.loadContent(entryItem.fullContent)
            } else {
                articleViewModel.isSubmitting.set(false)
            }
            if (articleViewModel.subject.get() != entryItem.title)
                articleViewModel.subject.set(entryItem.title)

            if (entryItem.isFavorite) {
                favoriteItem?.title = getString(R.string.remove_from_favorites)
                favoriteItem?.icon?.setTint(resources.getColor(R.color.colorAccent,
                        requireContext().theme))
            } else {
                favoriteItem?.title = getString(R.string.add_to_favorites)
                favoriteItem?.icon?.setTintList(null)
            }
            // Rebuilds the menu so the friend and repost titles match the new entry.
            activity?.invalidateOptionsMenu()
        })

        articleViewModel.tagList.observe(viewLifecycleOwner, {
            // Existing chips are removed first so each emission rebuilds the list rather than
            // appending duplicates.
            binding.tags.removeAllViews()

            for (elt in articleViewModel.tagList.value!!) {
                val newChip = Chip(activity, null)
                newChip.text = elt
                newChip.setOnClickListener(TagClickListener(this, elt))
                binding.tags.addView(newChip)
            }
        })

        val liveJournal = LiveJournal.getInstance(requireActivity().application)
        liveJournal.getFriendsLiveData().observe(viewLifecycleOwner, { friends ->
            if (friends != null) {
                val entryItem = articleViewModel.entryItem.value
                entryItem!!.isFriend =
                    articleViewModel.articleRepository.isFriend(articleViewModel.entryItem.value!!.journalName)
                articleViewModel.entryItem.postValue(entryItem)
            }
        })

        var changes = ChangesHelper.getInstance(requireActivity().application)
        // Only the first changed entry whose entryId matches the displayed one replaces it;
        // changes to other entries are ignored.
        changes.changedItems.observe(viewLifecycleOwner, { entriesChanged ->
            if (entriesChanged != null) {
                var wasChanged: EntryItem? = null
                for (entryItem in entriesChanged) {
                    if (entryItem.entryId == articleViewModel.entryItem.value!!.entryId) {
                        wasChanged = entryItem
                        break
                    }
                }
                if (wasChanged != null)
                    articleViewModel.entryItem.value = wasChanged
            }
        })

        setHasOptionsMenu(true)
        return binding.root
    }


    override fun onDestroy() {
        // Cancels the WebView's scope here, while the WebView itself is destroyed later in
        // onDetach.
        binding.webView.cancelScope()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        ViewUtils.destroyWebView(binding.webView)
        super.onDetach()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The selector limits resolution to an app in the browser category; when none exists,
            // startActivity throws and a toast is shown instead.
            R.id.mi_browser -> try {
                val entryUri = Uri.parse(binding.viewModel!!.entryItem.value!!.entryURL)

                var intent = Intent(Intent.ACTION_VIEW, entryUri)
                intent.selector = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER)
                startActivity(intent)


            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, getString(R.string.no_browser), Toast.LENGTH_LONG).show()
            }
            R.id.mi_copy_url -> {
                AdHelper.copyToClipboard(
                    requireActivity(),
                    binding.viewModel!!.entryItem.value!!.entryURL
                )
            }
            R.id.mi_favorite ->
                (activity as EntryActionListener)
                    .onFavoriteClick(binding.viewModel!!.entryItem.value!!)
            R.id.mi_friend -> {

                // The journal name is wrapped in bold, coloured HTML, inserted into the question
                // string, and rendered through Html.fromHtml.
                val user = StringBuilder("<font color='#33B5E5'><b>")
                    .append(binding.viewModel!!.entryItem.value!!.journalName)
                    .append("</b></font>")
                    .toString()
                var message =
                        Html.fromHtml(getString(R.string.add_as_a_friend_user_question, user))
                // The add question is the default and is swapped for the remove question when the
                // journal is already a friend.
                if (binding.viewModel!!.entryItem.value!!.isFriend) {
                    message = Html.fromHtml(getString(R.string.remove_user_from_friend_list_question,
                            user))
                }

                val builder = AlertDialog.Builder(requireContext())
                // Only a positive button is set, so dismissing the dialog leaves the friend list
                // untouched.
                builder.setMessage(message).setPositiveButton(getString(R.string.yes)) { dialog, which ->
                    binding.viewModel!!.operateFriendList()
                }
                    .show()
            }
            R.id.mi_repost -> (activity as EntryActionListener)
                .onRepostClick(binding.viewModel!!.entryItem.value!!)
            R.id.mi_share -> {
                AdHelper.shareText(requireActivity(),
                    binding.viewModel!!.entryItem.value!!.entryURL,
                    getString(R.string.share_article_format, binding.viewModel!!.entryItem.value?.title))
            }
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    /** A long press on the title copies the entry's subject. */
    fun onLongClick(subject: String?) {
        if (subject != null) AdHelper.copyToClipboard(requireActivity(), subject)
    }

    override fun onPageReady(view: WebView?, url: String?) {
        val entryItem = binding.viewModel!!.entryItem.value!!
        // An empty title hides the title view, while the divider, footer and WebView are always
        // shown once the page is ready.
        binding.titleText.visibility = if (entryItem.title == "") View.GONE else View.VISIBLE
        binding.divider.visibility = View.VISIBLE
        binding.footerText.visibility = View.VISIBLE
        binding.webView.visibility = View.VISIBLE
        val articleViewModel = binding.viewModel!!
        // Tags become visible only when the list is non-null and holds at least one tag.
        if (articleViewModel.tagList.value != null &&
            articleViewModel.tagList.value!!.isNotEmpty()) {
            binding.tags.visibility = View.VISIBLE
        }
        // Page load completion ends both the article-loading and refresh indicators.
        articleViewModel.isLoadingArticle.set(false)
        articleViewModel.isSubmitting.set(false)
    }

    override fun reloadAd() {
    }
}
