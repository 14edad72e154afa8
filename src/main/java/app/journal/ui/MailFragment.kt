/*
 * Shows the mail list, handles selecting items and shows errors from the activity-scoped
 * MailViewModel. The view model's live data drives the screen: mailItems fills the adapter,
 * errorMessage shows or hides a banner, and selectionMode clears the adapter's selection when it
 * turns false. Adapter callbacks come back here and turn selection mode on or off. The adapter
 * outlives the view and is detached in onDestroyView.
 */
package app.journal.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.AppHelper
import app.databinding.FragmentMailMessagesOutBinding
import app.model.AdHelper
import app.model.MailItem
import app.model.MailListAdapter
import app.model.Refreshable
import app.model.UiCallback
import app.model.state.StateReceiver
import app.util.ViewUtils
import app.viewmodel.MailViewModel
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MailActivity
import com.irozon.sneaker.Sneaker

class MailFragment: Fragment(), Refreshable, UiCallback, StateReceiver, MailListAdapter.MailListener {
    /**
     * Created only once per fragment instance, so it keeps its items and selection when the view
     * is rebuilt.
     */
    private var adapter: MailListAdapter? = null
    private lateinit var binding: FragmentMailMessagesOutBinding
    /**
     * Holds the last banner shown, so a later null or empty error message can hide it.
     */
    private var sneaker: Sneaker? = null
    /**
     * This only scrolls the list to the top and does not reload anything; scrollToTop calls it
     * too.
     */
    override fun refresh() {
        if (AppHelper.debugEnabled) {
            Log.v("MessagesIn", "onFABClick")
        }
        binding.recyclerView.scrollToPosition(0)
    }

    /**
     * It holds just the view model, not the fragment, so the swipe layout keeps no reference to
     * the fragment.
     */
    class MailRefreshListener(private val viewModel: MailViewModel) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // The refreshing flag is set before loadMail() so the spinner shows for the whole load.
            viewModel.refreshing.value = true
            viewModel.loadMail()
        }
    }

    /**
     * A state change is handled exactly like an error: the new state goes to onError.
     */
    override fun onStateChanged(newState: String) = onError(newState)

    override fun onError(newState: String) {
        // If nothing is selected or the adapter is null, nothing happens; otherwise the selected
        // items are filtered by qid against newState and the result replaces the adapter's data.
        val selected = adapter?.getSelectedItems()
        if (selected?.isNotEmpty() == true) {
            binding.mViewModel!!.filterByQid(newState, selected) { qidItems -> adapter?.updateData(qidItems) }
        }
    }

    /**
     * Each long press flips the selection of that one row, and true is returned to the adapter as
     * handled.
     */
    override fun onItemLongClick(position: Int, mailItem: MailItem): Boolean {
        if (AppHelper.debugEnabled) {
            Log.v("MessagesIn", "onMessageLongClick")
        }
        adapter?.toggleSelection(position)
        return true
    }

    override fun onItemClick(position: Int, mailItem: MailItem) {
        if (AppHelper.debugEnabled) {
            Log.v("MessagesIn", "onMessageClick mailItem type=${mailItem.type}" +
                    ", qid=${mailItem.qid}"
            )
        }
        // The !! throws if selectionMode has no value yet.
        val selectionMode = binding.mViewModel!!.selectionMode.value!!
        if (!selectionMode) {
            (activity as MailActivity).showMailItem(mailItem)
        } else {
            adapter?.toggleSelection(position)
        }
    }

    override fun onSelectionCleared() {
        if (AppHelper.debugEnabled) {
            Log.v("MessagesIn", "onClearSelection")
        }
        // The selectionMode observer set up in onCreateView sees this false and clears the
        // adapter's selection.
        binding.mViewModel!!.selectionMode.value = false
    }

    override fun onMailOpened(mailItem: MailItem) {
        // The adapter gets the opened item so it can update that row.
        adapter?.onMailMessageUpdate(mailItem)
    }

    override fun onSelectionStarted() {
        if (AppHelper.debugEnabled) {
            Log.v("MessagesIn", "onSelectingStart")
        }
        binding.mViewModel!!.selectionMode.value = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.mail_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (AppHelper.debugEnabled) {
            android.util.Log.v("MessagesIn", "onCreateView")
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mail_messages_out, container, false)
        AdHelper.attachAds(requireContext(), binding.refreshLayout)
        // Scoped to the activity, so the same view model is shared with the activity and survives
        // view rebuilds.
        val viewModel = ViewModelProvider(requireActivity()).get(MailViewModel::class.java)
        binding.setViewModel(viewModel)
        // Bindings are applied now, before padding is read and observers are added.
        binding.executePendingBindings()
        // The padding is read from the newly inflated layout, so it does not grow with each
        // rebuild; for example, a bottom padding of 8 and a bar height of 48 give 56.
        val paddingLeft = binding.recyclerView.paddingStart
        val paddingRight = binding.recyclerView.paddingEnd
        val paddingTop = binding.recyclerView.paddingTop
        val paddingBottom = binding.recyclerView.paddingBottom
        // Keep the last list item clear of the navigation bar
        binding.recyclerView.setPadding(
            paddingLeft, paddingTop, paddingRight, ViewUtils.getNavigationBarHeight(requireActivity()) + paddingBottom
        )
        binding.mViewModel!!.errorMessage.observe(viewLifecycleOwner,
            Observer<String?> { s ->
                if (s == null || s == "")
                    sneaker?.hide()
                else {
                    // Each non-empty message shows a new banner and replaces the stored one.
                    sneaker = AdHelper.showSneaker(this, s)
                }
            }
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        if (adapter == null)
            adapter = MailListAdapter(this)
        binding.recyclerView.adapter = adapter
        // Null lists are ignored; the adapter!! cannot fail because it was set just above.
        viewModel.mailItems.observe(viewLifecycleOwner, Observer<MutableList<MailItem>?> {
            messages -> if (messages != null) adapter!!.setItems(messages)
        })
        binding.refreshLayout.setOnRefreshListener(MailRefreshListener(viewModel))
        binding.mViewModel!!.selectionMode.observe(viewLifecycleOwner, Observer<Boolean?> { it ->
            if (!(it as Boolean)) {
                adapter?.clearSelection()
            }
        })
        // This lets onCreateOptionsMenu add mail_menu to the toolbar.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun reloadAd() {

    }

    override fun scrollToTop() = refresh()

    override fun onDestroyView() {
        // The kept adapter lets go of this view's list, which it would otherwise keep alive.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }
}
