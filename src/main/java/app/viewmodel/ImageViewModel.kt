package app.viewmodel

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel

class ImageViewModel(application: Application): AndroidViewModel(application) {
    /**
     * Starts true so a progress indicator shows until the image listener reports success or
     * failure.
     */
    val loading = ObservableField<Boolean>(true)
    val failed = ObservableField<Boolean>(false)
    val titleText = ObservableField<String>("")
    val subtitleText = ObservableField<String>("")
}
