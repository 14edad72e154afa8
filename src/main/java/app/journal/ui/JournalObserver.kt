/*
 * Receives LiveData updates on behalf of SelfJournalFragment and pushes them into its FeedAdapter.
 * With type 0 it hands a freshly loaded entry list to the adapter. With type 1 it copies the
 * repost, favorite and friend flags from changed entries onto the matching entries in the view
 * model's list, then asks the adapter to redraw only those positions. A null fragment throws in
 * either branch.
 */
package app.journal.ui

import android.util.SparseArray
import androidx.lifecycle.Observer
import app.model.EntryItem
import app.viewmodel.SelfViewModel

// type 0: the journal entries were loaded; type 1: entries were changed elsewhere
class JournalObserver<T>(type: Int, private val fragment: SelfJournalFragment?) : Observer<T> {
    private val type: Int = type
    override fun onChanged(value: T) {
        when (type) {
            0 -> {
                // A null list is ignored here, while type 1 has no such check.
                val entryItems = value as List<EntryItem>?
                if (entryItems != null) {
                    fragment!!.adapter?.setItems(entryItems, (fragment.requireActivity().application))
                }
            }
            1 -> {
                val changedItems = value as List<EntryItem?>
                val viewModel: SelfViewModel = fragment!!.getBinding().viewModel!!
                val items = viewModel.entryItemList
                // Keyed by list position, so an entry matched by several changed items is stored
                // once, with the flags from the last match.
                val updatedIndices = SparseArray<EntryItem>()
                for (changedItem in changedItems) {
                    for ((index, entryItem) in (items.value ?: emptyList()).withIndex()) {
                        // Matching is by entryId across the whole list, so entries sharing an id
                        // are all updated; a null changed item throws.
                        if (entryItem.entryId == changedItem!!.entryId) {
                            entryItem.isAppUserRepost = changedItem.isAppUserRepost
                            entryItem.isFavorite = changedItem.isFavorite
                            entryItem.isRepost = changedItem.isRepost
                            entryItem.isFriend = changedItem.isFriend
                            updatedIndices.put(index, entryItem)
                        }
                    }
                }
                // Example: if positions 2 and 7 matched, only those two rows are redrawn; with no
                // match the adapter is left alone.
                if (updatedIndices.size() > 0) fragment.adapter!!.updateItemsAt(updatedIndices)
            }
            else -> throw NullPointerException()
        }
    }
}
