/*
 * Shows the mail notification list, kept in step with the activity-scoped MailViewModel that the
 * other mail pages share. onCreateView binds the view model, feeds mailItems into the adapter,
 * clears selection when selectionMode turns off and wires pull to refresh. A tap opens a message
 * unless selection mode is on. A long press toggles selection, and the adapter's selection
 * callbacks switch selectionMode. State changes are routed through onError, which acts only when
 * items are selected.
 */
package app.journal.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.FragmentMessagesNotifyBinding
import app.model.AdHelper
import app.model.MailItem
import app.model.MailListAdapter
import app.model.Refreshable
import app.model.state.StateReceiver
import app.viewmodel.MailViewModel
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MailActivity

/**
 * MailActivity's info page: the notifications list (fragment_messages_notify) over the shared
 * MailViewModel, with the same taps, selection and pull to refresh as the other mail pages.
 */
class InfoTabFragment : Fragment(), Refreshable, StateReceiver, MailListAdapter.MailListener {
    private lateinit var binding: FragmentMessagesNotifyBinding
    private var adapter: MailListAdapter? = null
    /**
     * A getter, not a stored value: each read asks the activity's ViewModelProvider, which hands
     * back the same instance, and requireActivity throws if the fragment is not attached.
     */
    private val viewModel get() = ViewModelProvider(requireActivity()).get(MailViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_messages_notify, container, false)
        val viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        AdHelper.setupRefresh(context, binding.refreshLayout)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter lives in a field, so the same instance is reused when the view is recreated;
        // only the RecyclerView is new.
        if (adapter == null) adapter = MailListAdapter(this)
        binding.recyclerView.adapter = adapter
        // Null emissions are ignored, leaving the current items in place.
        viewModel.mailItems.observe(viewLifecycleOwner) { if (it != null) adapter!!.setItems(it) }
        binding.refreshLayout.setOnRefreshListener(MailFragment.MailRefreshListener(viewModel))
        // Whenever selectionMode becomes false, whether through onSelectionCleared or another
        // page, the adapter's selection is cleared.
        viewModel.selectionMode.observe(viewLifecycleOwner) { if (!it) adapter?.clearSelection() }
        return binding.root
    }

    /**
     * Refresh on this page only scrolls the list back to the top.
     */
    override fun refresh() = binding.recyclerView.scrollToPosition(0)

    override fun onStateChanged(newState: String) = onError(newState)

    override fun onError(msg: String) {
        val selected = adapter?.getSelectedItems()
        // Does nothing without a selection; otherwise the message and the selected items go to
        // filterByQid, and the list its callback receives replaces the adapter's data.
        if (!selected.isNullOrEmpty()) viewModel.filterByQid(msg, selected) { adapter?.updateData(it) }
    }

    override fun onItemClick(position: Int, item: MailItem) {
        // The !! throws if selectionMode has no value yet.
        if (!viewModel.selectionMode.value!!) (activity as MailActivity).showMailItem(item)
        else adapter?.toggleSelection(position)
    }

    override fun onItemLongClick(position: Int, item: MailItem): Boolean {
        // Returning true consumes the long press, so no click is delivered for it.
        adapter?.toggleSelection(position)
        return true
    }

    override fun onMailOpened(item: MailItem) { adapter?.onMailMessageUpdate(item) }
    override fun onSelectionStarted() { viewModel.selectionMode.value = true }
    override fun onSelectionCleared() { viewModel.selectionMode.value = false }
}
