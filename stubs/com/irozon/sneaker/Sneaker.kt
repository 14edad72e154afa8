package com.irozon.sneaker

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.irozon.sneaker.interfaces.OnDismissListener
import com.irozon.sneaker.interfaces.OnSneakerClickListener
import com.irozon.sneaker.interfaces.ViewCallback

/**
 * Stand-in for the Sneaker library (com.irozon.sneaker), which no registry serves. It shows a
 * message banner at the top of an activity, a fragment's view or a view group, in the colour
 * given per kind, and hides it on demand or after a delay. It is built on the library pieces kept
 * in src/main/java/com/irozon/sneaker: SneakerLayout is the banner, DismissRunnable the auto-hide.
 */
class Sneaker(private val context: Context) {
    private var targetView: Any? = null
    private var message = ""
    private var autoHide = true
    private var clickListener: ViewCallback? = null
    var dismissListener: OnDismissListener? = null
    val sneakerView: SneakerLayout by lazy { SneakerLayout(context) }

    fun setTargetView(targetView: Any) {
        this.targetView = targetView
    }

    fun setMessage(message: String): Sneaker {
        this.message = message
        return this
    }

    fun autoHide(autoHide: Boolean): Sneaker {
        this.autoHide = autoHide
        return this
    }

    fun setOnSneakerClickListener(listener: OnSneakerClickListener): Sneaker {
        clickListener = listener
        return this
    }

    /** Shows the banner with the colour resource [backgroundColor], replacing one already shown there. */
    fun sneak(backgroundColor: Int): Sneaker {
        val parent = when (val target = targetView) {
            is Activity -> target.findViewById(android.R.id.content)
            is Fragment -> target.view as? ViewGroup
            else -> target as? ViewGroup
        } ?: return this
        removeView(parent.findViewById(R.id.mainLayout))
        val text = TextView(context)
        text.text = message
        text.setTextColor(Color.WHITE)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        sneakerView.setCustomView(text)
        sneakerView.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        sneakerView.setOnClickListener { clickListener?.onView(it) }
        if (parent is LinearLayout) parent.addView(sneakerView, 0) else parent.addView(sneakerView)
        if (autoHide) sneakerView.postDelayed(DismissRunnable(this), AUTO_HIDE_DELAY)
        return this
    }

    fun hide() {
        removeView(sneakerView)
    }

    fun removeView(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    companion object {
        private const val AUTO_HIDE_DELAY = 3000L

        @JvmStatic
        fun with(activity: Activity) = Sneaker(activity).apply { setTargetView(activity) }

        @JvmStatic
        fun with(fragment: Fragment) = Sneaker(fragment.requireContext()).apply { setTargetView(fragment) }

        @JvmStatic
        fun with(viewGroup: ViewGroup) = Sneaker(viewGroup.context).apply { setTargetView(viewGroup) }
    }
}
