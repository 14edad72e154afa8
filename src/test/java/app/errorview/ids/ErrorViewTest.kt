package app.errorview.ids

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gmail.lk.remie.beblogger.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tr.xip.errorview.ErrorView

@RunWith(RobolectricTestRunner::class)
class ErrorViewTest {

    @Test
    fun imageScreenShowsTheErrorViewThroughItsPinnedIds() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val root = LayoutInflater.from(context).inflate(R.layout.activity_image, null)
        val errorView = root.findViewWithTag<ErrorView>("binding_2")

        assertNotNull(errorView.findViewById<ImageView>(ErrorViewViewIds.ev_image).drawable)
        assertEquals(ContextCompat.getColor(context, ErrorViewResIds.error_view_title),
            errorView.findViewById<TextView>(ErrorViewViewIds.ev_title).currentTextColor)
        assertEquals(ContextCompat.getColor(context, ErrorViewResIds.error_view_subtitle),
            errorView.findViewById<TextView>(ErrorViewViewIds.ev_subtitle).currentTextColor)
        val retry = errorView.findViewById<TextView>(ErrorViewViewIds.ev_retry)
        assertEquals(ContextCompat.getColor(context, ErrorViewResIds.error_view_retry), retry.currentTextColor)
        assertEquals(View.VISIBLE, retry.visibility)
    }
}
