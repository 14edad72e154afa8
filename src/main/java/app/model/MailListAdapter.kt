/*
 * Shows MailItem rows through data binding and tracks a multi-select of row positions.
 * toggleSelection flips an item's selected flag and records its position. It tells the
 * MailListener when the first row is selected and when the last is cleared, and the same listener
 * is bound into every row. setItems clears the selection before swapping the list, while
 * updateData and onMailMessageUpdate only copy status onto existing items matched by qid.
 */
package app.model

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.AppHelper
import app.databinding.MailItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MailListAdapter(private val callback: MailListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface MailListener {
        fun onItemClick(position: Int, item: MailItem)
        fun onItemLongClick(position: Int, item: MailItem): Boolean
        fun onMailOpened(item: MailItem)
        fun onSelectionStarted()
        fun onSelectionCleared()
        fun onError(msg: String)
    }

    private var items: List<MailItem> = ArrayList()
    private val displayedItems = ArrayList<MailItem>()
    /**
     * Positions into items, kept alongside each item's selected flag; clearSelection uses them to
     * reset and redraw only the selected rows.
     */
    private val selectedPositions = ArrayList<Int>()
    fun getSelectedItems(): ArrayList<MailItem> {
        if (AppHelper.debugEnabled) {
            Log.v("MailListAdapter", "getSelectedItems")
        }
        // Reads the selected flag on the items themselves rather than selectedPositions, and
        // returns a fresh list.
        return ArrayList(items.filter { it.selected })
    }

    fun clearSelection() {
        if (AppHelper.debugEnabled) {
            Log.v("MailListAdapter", "clearSelection selectedPositions: ${selectedPositions.size}")
        }
        if (selectedPositions.size > 0) {
            for (position in selectedPositions) {
                items[position].selected = false
                notifyItemChanged(position)
            }
        }
        selectedPositions.clear()
    }

    fun onMailMessageUpdate(mailMessageUpdate: MailItem) {
        // Statuses are copied on an IO coroutine, and each row redraw is posted to the main
        // thread, since notifyItemChanged must run there.
        GlobalScope.launch(Dispatchers.IO) {
            for (position in items.indices) {
                if (items[position].qid == mailMessageUpdate.qid) {
                    items[position].status = mailMessageUpdate.status
                }
                GlobalScope.launch(Dispatchers.Main) {
                    this@MailListAdapter.notifyItemChanged(position)
                }

            }
        }
    }

    fun setItems(mailItems: List<MailItem>) {
        // The selection indexes the old list, so it is let go before the list is replaced.
        clearSelection()
        this.items = mailItems
        displayedItems.clear()
        displayedItems.addAll(mailItems)
        this.notifyDataSetChanged()
    }

    fun updateData(newData: List<MailItem>) {
        if (AppHelper.debugEnabled) {
            Log.v("MailListAdapter", "updateData")
        }
        for (newItem in newData) {
            // Items with no match in the current list are ignored; nothing is added or removed.
            items.firstOrNull { it.qid == newItem.qid }?.status = newItem.status
        }
        this.notifyDataSetChanged()
    }

    fun toggleSelection(position: Int) {
        if (AppHelper.debugEnabled) {
            Log.v("MailListAdapter", "onLongClick selectedPositions.size: ${selectedPositions.size}")
        }
        // The start callback fires before the position is added, while the list is still empty.
        // The cleared callback fires after the last position is removed.
        if (selectedPositions.size == 0) {
            callback.onSelectionStarted()
        }
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position)
        } else {
            selectedPositions.remove(position)
        }
        items[position].selected = !items[position].selected
        this.notifyItemChanged(position)
        if (selectedPositions.size == 0) {
            callback.onSelectionCleared()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mailHolder = holder as MailViewHolder
        val item = items[position]
        mailHolder.binding.setItem(item)
        mailHolder.binding.setPosition(position)
        mailHolder.binding.executePendingBindings()
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // create a new view
        val binding = MailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Each row binding is given the listener as its selection variable.
        binding.setSelection(callback)
        return MailViewHolder(binding)
    }

    inner class MailViewHolder(val binding: MailItemBinding) : RecyclerView.ViewHolder(binding.root)

}
