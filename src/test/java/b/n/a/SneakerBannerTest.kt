package b.n.a

import android.app.Activity
import android.widget.TextView
import b.n.a.e.OnDismissListener
import com.irozon.sneaker.R
import com.irozon.sneaker.Sneaker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SneakerBannerTest {

    @Test
    fun bannerShowsTheMessageUntilDismissed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sneaker = Sneaker.with(activity).setMessage("No connection")
        var dismissed = false
        sneaker.dismissListener = object : OnDismissListener {
            override fun onDismiss() {
                dismissed = true
            }
        }

        sneaker.sneak(android.R.color.holo_red_dark)
        val banner = activity.findViewById<SneakerLayout>(R.id.mainLayout)
        assertEquals("No connection", (banner.getChildAt(0) as TextView).text.toString())

        DismissRunnable(sneaker).run()
        assertNull(activity.findViewById(R.id.mainLayout))
        assertTrue(dismissed)
    }
}
