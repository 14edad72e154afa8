/*
 * Holds the bindable state of the full-image screen: loading and failed flags plus title texts.
 * The static setFullImage starts a Glide load whose listener updates those flags.
 */
package app.viewmodel

import android.app.Application
import androidx.databinding.ObservableField
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import com.alexvasilkov.gestures.views.GestureImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener

class ImageViewModel(application: Application): AndroidViewModel(application) {
    val loading = ObservableField<Boolean>(true)
    val failed = ObservableField<Boolean>(false)
    val titleText = ObservableField<String>("")
    val subtitleText = ObservableField<String>("")

    companion object {
        /** Loads the full image at path, reporting the outcome through viewModel's flags. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun setFullImage(imageView: GestureImageView, path: String?, viewModel: ImageViewModel?) {
            // With no path or no view model, no request is started and the flags keep their
            // values.
            if (path.isNullOrEmpty() || viewModel == null) return
            // The listener is declared for Any and cast to the Drawable listener that this request
            // expects. Because generics are erased at runtime, its callbacks simply receive the
            // Drawable as Any.
            Glide.with(imageView).load(path)
                .listener(ImageLoadListener(viewModel, imageView) as RequestListener<Drawable>)
                .into(imageView)
        }
    }
}
