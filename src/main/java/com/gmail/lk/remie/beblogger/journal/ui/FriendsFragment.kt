/*
 * The friends page and the followers page share one list builder, and each passes in the
 * view-model list it shows. Both pages observe the activity's FriendListViewModel, so a single
 * search query filters every page.
 */
package com.gmail.lk.remie.beblogger.journal.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.Contact
import app.model.FriendListAdapter
import app.viewmodel.FriendListViewModel
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.FriendListActivity

/**
 * FriendListActivity's friends page: the user's friends as FriendListViewModel loads them.
 */
class FriendsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        contactList(this, inflater, container) { it.friends }
}

/**
 * Inflates the list page, shows the contacts that pick chooses from the activity's view model and
 * keeps them filtered by its search query.
 */
fun contactList(fragment: Fragment, inflater: LayoutInflater, container: ViewGroup?,
                pick: (FriendListViewModel) -> LiveData<MutableList<Contact>>): View {
    // The view is not attached to the container here, because the fragment manager adds the
    // returned view itself.
    val view = inflater.inflate(R.layout.fragment_friend_list, container, false)
    val adapter = FriendListAdapter(fragment.requireActivity() as FriendListActivity)
    val list = view.findViewById<RecyclerView>(R.id.recycler_view)
    list.layoutManager = LinearLayoutManager(fragment.context)
    list.adapter = adapter
    // The view model is scoped to the activity, not to the fragment, which is what lets the pages
    // share it.
    val vm = ViewModelProvider(fragment.requireActivity()).get(FriendListViewModel::class.java)
    // Tying the observer to the view's lifecycle stops updates once the page's view is destroyed.
    pick(vm).observe(fragment.viewLifecycleOwner) { contacts ->
        adapter.allFriends.clear()
        if (contacts != null) adapter.allFriends.addAll(contacts)
        adapter.filter(vm.searchQuery.value ?: "")
    }
    vm.searchQuery.observe(fragment.viewLifecycleOwner) { adapter.filter(it ?: "") }
    return view
}
