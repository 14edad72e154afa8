package com.gmail.lk.remie.beblogger.classes

/**
 * A pager page that is told when it becomes the selected page (MailActivity, FriendListActivity).
 */
interface TabsInterface {
    /**
     * Called each time this page becomes the selected page of its pager.
     */
    fun onStart()
}
