/*
 * Compares two tab title lists for DiffUtil. A title serves as both identity and content, so both
 * checks are plain string equality, and a renamed tab shows as a removal plus an insertion rather
 * than a change.
 */
package app.model

import androidx.recyclerview.widget.DiffUtil

class TabDiffCallback(
        var oldData: ArrayList<String>,
        var newData: ArrayList<String>) : DiffUtil.Callback()
{
    override fun getOldListSize(): Int = oldData.size
    
    override fun getNewListSize(): Int = newData.size
    
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldData[oldItemPosition] == newData[newItemPosition]
    
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldData[oldItemPosition] == newData[newItemPosition]
}
