package app.model

import android.app.Activity
import android.content.ClipboardManager
import android.widget.TextView
import app.model.AdHelper.showSneaker
import b.n.a.SneakerLayout
import com.irozon.sneaker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SneakerBannerTest {

    @Test
    fun errorBannerShowsTheMessageCopiesItOnTapAndHides() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val sneaker = activity.showSneaker("No connection")
        val banner = activity.findViewById<SneakerLayout>(R.id.mainLayout)
        assertEquals("No connection", (banner.getChildAt(0) as TextView).text.toString())

        banner.performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("No connection", clipboard.primaryClip!!.getItemAt(0).text.toString())

        sneaker.hide()
        assertNull(activity.findViewById(R.id.mainLayout))
    }
}
