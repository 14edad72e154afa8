package app.config

import androidx.preference.PreferenceManager
import com.gmail.lk.remie.beblogger.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppHelperTest {

    @Test
    fun initReadsProxyAndFontSizeFromPreferences() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(context.getString(R.string.key_proxy), "https://proxy.example/")
            .putString(context.getString(R.string.key_font_size), "20")
            .commit()

        AppHelper.init(context)

        assertEquals("https://proxy.example/", AppHelper.appProxy)
        assertEquals(20f, AppHelper.prefSize)
    }
}
