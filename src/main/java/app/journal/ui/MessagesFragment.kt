/*
 * Shows a list of mail items from a MailViewModel scoped to the hosting activity, inside a
 * swipe-to-refresh layout. onCreateView binds the view model and pads the list for the navigation
 * bar. It also observes LiveData: error text shows or hides a Sneaker banner, item lists go to the
 * adapter, and selection mode turning off clears the adapter's selection. The adapter calls back
 * on clicks and on selection start and clear, which flip the view model's selectionMode. Outside
 * selection mode, a plain click opens the item through MailActivity.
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
import app.databinding.FragmentMailMessagesBinding
import app.model.MailItem
import app.model.MailListAdapter
import app.model.Refreshable
import app.model.UiCallback
import app.model.AdHelper.setupRefresh
import app.model.AdHelper.showSneaker
import app.model.state.StateReceiver
import app.viewmodel.MailViewModel
import app.util.ViewUtils
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MailActivity
import com.irozon.sneaker.Sneaker

class MessagesFragment : Fragment(), Refreshable, UiCallback, StateReceiver,
    MailListAdapter.MailListener {

    private lateinit var binding: FragmentMailMessagesBinding
    /**
     * Holds the last banner shown, so a later null or empty error message can hide it.
     */
    private var snackbar: Sneaker? = null
    /**
     * Kept across view recreation; onCreateView builds a new adapter only when this is null.
     */
    private var adapter: MailListAdapter? = null

    /**
     * Both state changes and errors go through the same filtering in onError.
     */
    override fun onStateChanged(newState: String) = onError(newState)

    override fun onError(newState: String) {
        val selectedItems = adapter?.getSelectedItems()
        // Does nothing when there is no adapter or nothing is selected. Otherwise the view model
        // filters with the new state and the selected items, and the callback replaces the
        // adapter's data with the result.
        if (selectedItems != null && selectedItems.isNotEmpty()) {
            binding.mViewModel!!.filterByQid(newState, selectedItems) {
                adapter?.updateData(it)
            }
        }
    }

    override fun onItemLongClick(position: Int, mailItem: MailItem): Boolean {
        if (AppHelper.debugEnabled) {
            Log.v("MessagesIn", "onMessageLongClick")
        }
        adapter?.toggleSelection(position)
        // Returning true consumes the long press so it is not also handled as a click.
        return true
    }

    override fun onItemClick(position: Int, mailItem: MailItem) {
        if (AppHelper.debugEnabled) {
            Log.v(
                "MessagesIn",
                "onMessageClick mailItem type=${mailItem.type}, qid=${mailItem.qid}"
            )
        }
        // The !! throws if selectionMode has no value yet.
        if (!binding.mViewModel!!.selectionMode.value!!) {
            (activity as MailActivity).showMailItem(mailItem)
        } else {
            adapter?.toggleSelection(position)
        }
    }

    override fun onSelectionCleared() {
        if (AppHelper.debugEnabled) {
            Log.v("MessagesIn", "onClearSelection")
        }
        // Setting false also fires the selectionMode observer in onCreateView, which clears the
        // adapter's selection.
        binding.mViewModel!!.selectionMode.value = false
    }

    override fun onMailOpened(mailItem: MailItem) {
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
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        if (AppHelper.debugEnabled) {
            Log.v("MessagesIn", "onCreateView")
        }
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_mail_messages, container, false
        )
        val context = requireContext()
        setupRefresh(context, binding.refreshLayout)


        // Built from the activity, so every fragment of that activity gets the same view model
        // instance.
        val viewModel = ViewModelProvider(requireActivity()).get(MailViewModel::class.java)
        binding.setViewModel(viewModel)

        // Applies the bindings now rather than on the next frame.
        binding.executePendingBindings()

        // Setup RecyclerView
        // Adds extra padding to the bottom of the content of the RV
        val pStart = binding.recyclerView.paddingStart
        val pEnd = binding.recyclerView.paddingEnd
        val pTop = binding.recyclerView.paddingTop
        val pBottom = binding.recyclerView.paddingBottom
        val bottomInset = ViewUtils.getNavigationBarHeight(requireActivity())
        // Adds the navigation bar height to the existing bottom padding. For example, 8 px of
        // padding and a 48 px bar give 56 px.
        binding.recyclerView.setPadding(pStart, pTop, pEnd, bottomInset + pBottom)

        viewModel.errorMessage.observe(viewLifecycleOwner, Observer { text ->
            if (text != null && text != "") {
                snackbar = showSneaker(this, text)
            } else {
                snackbar?.hide()
            }
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Reusing the adapter keeps its items and selection when the view is recreated.
        if (adapter == null) {
            adapter = MailListAdapter(this)
        }
        binding.recyclerView.adapter = adapter
        viewModel.mailItems.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // A null list is ignored, leaving the previous items on screen.
                adapter!!.setItems(it)
            }
        })
        binding.refreshLayout.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                //delegate to viewModel
                binding.mViewModel!!.selectionMode.value = false
                viewModel.refreshing.value = true
                viewModel.loadMail()
            }
        })
        // Only a change to false acts here; entering selection mode changes nothing in the list.
        binding.mViewModel!!.selectionMode.observe(viewLifecycleOwner, Observer { selectionMode ->
            if (!selectionMode) {
                adapter?.clearSelection()
            }
        })
        // inform the fragment that it has options menu items to contribute
        // to the toolbar menu
        setHasOptionsMenu(true)

        return binding.root
    }

    override fun refresh() {
        if (AppHelper.debugEnabled) {
            Log.v("MessagesIn", "onFABClick")
        }
        // Does not reload data; it jumps to the first item, and scrollToTop reuses it.
        binding.recyclerView.scrollToPosition(0)
    }

    override fun reloadAd() {
    }

    override fun scrollToTop() = refresh()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
