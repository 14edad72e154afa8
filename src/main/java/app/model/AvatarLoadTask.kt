package app.model

import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The friend row's avatar load, launched by its binding in the contact's scope: runs setFriendImage
 * for the contact into the row's image view.
 */
class AvatarLoadTask(
    private val user: Contact,
    private val imageView: ImageView,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Only user and imageView are kept. The completion argument is never stored or used.
     */
    override suspend fun invoke(scope: CoroutineScope) = setFriendImage(user, imageView)
}
