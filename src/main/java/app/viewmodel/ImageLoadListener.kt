/*
 * Glide callbacks for the full image view. They clear the view model's loading flag and then
 * either mark the load failed or make the image view visible.
 */
package app.viewmodel

import android.view.View
import com.alexvasilkov.gestures.views.GestureImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(
    private val viewModel: ImageViewModel,
    private val imageView: GestureImageView
) : RequestListener<Any> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any>?,
        isFirstResource: Boolean
    ): Boolean {
        viewModel.loading.set(false)
        viewModel.failed.set(true)
        // Returning true tells Glide the failure is handled, so the target's own failure handling
        // is skipped.
        return true
    }

    override fun onResourceReady(
        resource: Any?,
        model: Any?,
        target: Target<Any>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        viewModel.loading.set(false)
        imageView.visibility = View.VISIBLE
        // Returning false lets Glide put the resource into the target as usual.
        return false
    }
}
