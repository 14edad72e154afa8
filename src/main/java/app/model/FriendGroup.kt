/*
 * A friend group with mutable counters and ordering fields, identified by its name alone.
 */
package app.model

data class FriendGroup(
    val groupName: String,
) {
    var memberCount: Int = 0
    var unreadCount: Int = 0
    var id: Int = 0
    var sortOrder: Int = 0
    /**
     * Equality ignores the counts, id and sortOrder.
     */
    override fun equals(other: Any?): Boolean = other is FriendGroup && groupName == other.groupName
    override fun hashCode(): Int = groupName.hashCode()
    override fun toString(): String = "GroupItem(groupName=$groupName)"
}
