/*
 * Tells DiffUtil how two EntryItem list snapshots differ, so a RecyclerView adapter can update
 * only the changed rows.
 */
package app.model

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback(
    private val oldData: List<EntryItem>,
    private val newData: List<EntryItem>
    ): DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldData.size

    override fun getNewListSize(): Int = newData.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData[oldItemPosition]
        val newItem = newData[newItemPosition]
        // An item counts as the same when both entryId and journalName match, ignoring letter
        // case.
        return  oldItem.entryId.equals(newItem.entryId, true) &&
                oldItem.journalName.equals(newItem.journalName, true)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData[oldItemPosition]
        val newItem = newData[newItemPosition]
        // Only the favorite flag counts as content, so changes to other fields are not reported as
        // updates.
        return oldItem.isFavorite == newItem.isFavorite
    }
}
