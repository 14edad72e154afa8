/*
 * Fetches a user's picture address from LiveJournal and loads it with Glide into the view, cropped
 * to a circle with a person placeholder.
 */
package app.model

import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.livejournal.LiveJournal
import com.bumptech.glide.Glide
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.beBlogger

suspend fun setFriendImage(user: Contact, imageView: ImageView) {
    val result = LiveJournal.getInstance(beBlogger.instance!!).getUserPic(user.userName, null)
    if (result is Result.Success) {
        // The result is dropped unless the view's context passes AdHelper.isContextAlive.
        if (AdHelper.isContextAlive(imageView.context)) {
            Glide.with(imageView)
                .load(result.data)
                .circleCrop()
                .placeholder(R.drawable.ic_person)
                .into(imageView)
            // An empty address leaves the view tinted with the disabled color.
            if (result.data != "") {
                imageView.clearColorFilter()
            } else {
                imageView.setColorFilter(ContextCompat.getColor(imageView.context, R.color.colorDisable))
            }
        }
    }
}
