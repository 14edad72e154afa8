package com.gmail.lk.remie.beblogger.journal.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * FriendListActivity's followers page: the users who list the user as a friend.
 */
class FollowersFragment : Fragment() {
    /**
     * Shows the view model's requests list rather than its friends; layout and filtering are
     * shared with FriendsFragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        contactList(this, inflater, container) { it.requests }
}
