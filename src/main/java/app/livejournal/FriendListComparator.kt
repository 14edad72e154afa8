/*
 * Orders friend-list items by a fixed type code: type 2 compares FriendGroup by sortOrder, types 0
 * and 1 compare Contact by userName, and any other code throws.
 */
package app.livejournal

import app.model.Contact
import app.model.FriendGroup
import app.util.ViewUtils

internal class FriendListComparator<T>(private val type: Int) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return when (type) {
            2 -> ViewUtils.compareValues((a as FriendGroup).sortOrder, (b as FriendGroup).sortOrder)
            1 -> ViewUtils.compareValues((a as Contact).userName, (b as Contact).userName)
            0 -> ViewUtils.compareValues((a as Contact).userName, (b as Contact).userName)
            else -> throw NullPointerException()
        }
    }
}
