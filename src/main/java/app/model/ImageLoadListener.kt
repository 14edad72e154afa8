/*
 * Reacts to the outcome of a Glide drawable request for one image view. On failure it shows a
 * tinted placeholder icon at placeholder width and reports the failure as handled. On success it
 * only logs and lets Glide display the result. The path appears only in debug log lines.
 */
package app.model

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.config.AppHelper
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gmail.lk.remie.beblogger.R

class ImageLoadListener(private val path: String, private val imageView: ImageView, private val context: Context): RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        if (AppHelper.debugEnabled) 
            android.util.Log.v("EntryItem", "errorRequestBuilder onLoadFailed path: $path")

        imageView.colorFilter = null
        imageView.setColorFilter(
            ContextCompat.getColor(
                imageView.context, 
                R.color.colorExtraIcon
            ), 
            PorterDuff.Mode.SRC_ATOP
        )

        // Only the width of the view's existing layout params is changed; the height keeps
        // whatever the layout gave it.
        val params = imageView.layoutParams
        params.width = context.resources.getDimensionPixelSize(R.dimen.placeholder_view_size)

        imageView.setImageDrawable(context.getDrawable(R.drawable.ic_wallpaper))
        // Returning true tells Glide the failure is handled, so Glide does not pass it on to the
        // target and the placeholder set above stays.
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: com.bumptech.glide.load.DataSource?,
        isFirstResource: Boolean
    ): Boolean {

        if (AppHelper.debugEnabled)
            android.util.Log.v("EntryItem", "errorRequestBuilder onResourceReady path: $path")

        // Returning false lets Glide go on and put the loaded drawable into the target as usual.
        return false
    }

}
