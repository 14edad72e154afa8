package com.gmail.lk.remie.beblogger

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherLayoutTest {

    @Test
    fun mainActivityLayoutInflatesUnderAppTheme() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val root = LayoutInflater.from(context).inflate(R.layout.activity_main, null)

        assertEquals("layout/activity_main_0", root.tag)
        assertNotNull((root as DrawerLayout).findViewById<NavigationView>(R.id.nvView).menu.findItem(R.id.mail_mi))
    }
}
