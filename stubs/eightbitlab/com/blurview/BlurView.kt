package eightbitlab.com.blurview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Stand-in for BlurView (eightbitlab.com.blurview), which no registry serves: a plain FrameLayout.
 * setupWith hands back a facade that takes the callers' settings; no blur is rendered.
 */
class BlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Ignores rootView, which the library blurs behind this view.
     */
    fun setupWith(rootView: ViewGroup) = BlurViewFacade()
}

/** The settings of a BlurView; the stand-in renders no blur, so they change nothing. */
class BlurViewFacade {
    fun windowBackground(drawable: Drawable?) = this
    fun setFrameClearDrawable(drawable: Drawable?) = this
    fun setBlurAlgorithm(algorithm: RenderScriptBlur) = this
    fun setBlurRadius(radius: Float) = this
}
