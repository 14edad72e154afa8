/*
 * RecyclerView adapter for a searchable friend list. allFriends holds the full set and
 * filteredFriends holds the rows shown. filter rebuilds the shown rows and refreshes the whole
 * list. Each row is data-bound to its Contact and to the activity, and recycling a row cancels
 * that contact's coroutine job, which stops work launched in its scope.
 */
package app.model

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FriendItemBinding
import com.gmail.lk.remie.beblogger.ui.FriendListActivity
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

class FriendListAdapter(val callback: FriendListActivity) :
    RecyclerView.Adapter<FriendListAdapter.FriendViewHolder>() {
    val filteredFriends: MutableList<Contact> = mutableListOf()
    val allFriends: MutableList<Contact> = mutableListOf()

    /**
     * The query must not be null, and an empty query shows every friend. Matching ignores case and
     * checks displayName or userName, so "ann" keeps a friend named "Joanna" and one with userName
     * "ann_b".
     */
    fun filter(query: String?) {
        filteredFriends.clear()
        if (query!!.isEmpty()) {
            filteredFriends.addAll(allFriends)
        } else {
            val lowerCaseQuery = query.lowercase(Locale.getDefault())
            allFriends.forEach {
                if (it.displayName.lowercase(Locale.getDefault()).contains(lowerCaseQuery) ||
                    it.userName.lowercase(Locale.getDefault()).contains(lowerCaseQuery)
                ) {
                    filteredFriends.add(it)
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return filteredFriends.size
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val friend = filteredFriends[position]
        holder.binding.setFriend(friend)
        // Applies the binding now rather than on the next frame.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val binding = FriendItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.setActivity(callback)
        return FriendViewHolder(binding)
    }

    class FriendViewHolder(val binding: FriendItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onViewRecycled(holder: FriendViewHolder) {
        super.onViewRecycled(holder)
        // Stop the recycled item's pending work
        holder.binding.mFriendItem?.job?.plus(Dispatchers.Main)?.cancel()
    }
}
