/*
 * A friend entry keyed by userName, with mutable display fields and a main-thread coroutine scope
 * whose parent is its own job.
 */
package app.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

data class Contact(
    var userName: String,
) {
    // Cancelled when the item's view is recycled
    val job = SupervisorJob()
    val scope = CoroutineScope(job + Dispatchers.Main)
    var imageUrl = ""
    var displayName = ""
    var inGroup = ""
    var birthday = ""
    override fun toString(): String {
        return displayName
    }

    /**
     * Only userName counts for equality and hashing, so display fields are ignored.
     */
    override fun equals(other: Any?): Boolean = other is Contact && userName == other.userName
    override fun hashCode(): Int = userName.hashCode()
}
