/*
 * Builds the whole view once, in the constructor, by inflating the layout into this vertical
 * LinearLayout and then applying each ErrorView attribute or its default. Unlike the library's
 * ErrorView, this one has no setters and no retry listener, so nothing about the view can change
 * after inflation.
 */
package tr.xip.errorview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.errorview.ids.ErrorViewDrawableIds
import app.errorview.ids.ErrorViewLayoutIds
import app.errorview.ids.ErrorViewResIds
import app.errorview.ids.ErrorViewStyleable
import app.errorview.ids.ErrorViewViewIds
import com.gmail.lk.remie.beblogger.R

/**
 * Stand-in for ErrorView (tr.xip.errorview), which no registry serves: an image, a title, a
 * subtitle and a retry button, inflated from error_view_layout and styled through the ErrorView
 * attributes, with the resource ids and attribute indices kept in app.errorview.ids.
 */
class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(ErrorViewLayoutIds.error_view_layout, this, true)
        val image = findViewById<ImageView>(ErrorViewViewIds.ev_image)
        val title = findViewById<TextView>(ErrorViewViewIds.ev_title)
        val subtitle = findViewById<TextView>(ErrorViewViewIds.ev_subtitle)
        val retry = findViewById<TextView>(ErrorViewViewIds.ev_retry)
        // The attr ids in ErrorViewStyleable's arrays cannot be pinned (Debian's aapt puts attrs in type
        // 1), so the arrays come from R; its indices are the same as ErrorViewStyleable's.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ErrorView, R.attr.ev_style, 0)
        try {
            image.setImageDrawable(a.getDrawable(ErrorViewStyleable.ErrorView_ev_image)
                ?: ContextCompat.getDrawable(context, ErrorViewDrawableIds.error_view_cloud))
            if (a.hasValue(ErrorViewStyleable.ErrorView_ev_imageSize)) {
                val size = a.getDimensionPixelSize(ErrorViewStyleable.ErrorView_ev_imageSize, 0)
                image.layoutParams = image.layoutParams.apply { width = size; height = size }
            }
            if (a.hasValue(ErrorViewStyleable.ErrorView_ev_imageTint)) {
                image.setColorFilter(a.getColor(ErrorViewStyleable.ErrorView_ev_imageTint, 0))
            }
            a.getString(ErrorViewStyleable.ErrorView_ev_title)?.let { title.text = it }
            title.setTextColor(a.getColor(ErrorViewStyleable.ErrorView_ev_titleColor,
                ContextCompat.getColor(context, ErrorViewResIds.error_view_title)))
            a.getString(ErrorViewStyleable.ErrorView_ev_subtitle)?.let { subtitle.text = it }
            subtitle.setTextColor(a.getColor(ErrorViewStyleable.ErrorView_ev_subtitleColor,
                ContextCompat.getColor(context, ErrorViewResIds.error_view_subtitle)))
            a.getString(ErrorViewStyleable.ErrorView_ev_retryText)?.let { retry.text = it }
            retry.setTextColor(a.getColor(ErrorViewStyleable.ErrorView_ev_retryColor,
                ContextCompat.getColor(context, ErrorViewResIds.error_view_retry)))
            retry.background = a.getDrawable(ErrorViewStyleable.ErrorView_ev_retryBackground)
                ?: ContextCompat.getDrawable(context, ErrorViewDrawableIds.error_view_retry_button_background)
            image.visibility = visibleIf(a.getBoolean(ErrorViewStyleable.ErrorView_ev_imageVisible, true))
            title.visibility = visibleIf(a.getBoolean(ErrorViewStyleable.ErrorView_ev_titleVisible, true))
            subtitle.visibility = visibleIf(a.getBoolean(ErrorViewStyleable.ErrorView_ev_subtitleVisible, true))
            retry.visibility = visibleIf(a.getBoolean(ErrorViewStyleable.ErrorView_ev_retryVisible, true))
        } finally {
            a.recycle()
        }
    }

    private fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE
}
