/*
 * Reacts to each ViewPager2 page change by clearing the tab selection and reloading ads on every
 * attached fragment that supports it.
 */
package app.ui.listeners

import androidx.viewpager2.widget.ViewPager2
import app.model.UiCallback
import com.gmail.lk.remie.beblogger.ui.MainActivity

/**
 * Clears the tab selection and calls [UiCallback.reloadAd] on every fragment implementing it.
 */
class PageChangeCallback(private val mainActivity: MainActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        mainActivity.binding.tabLayout.selectTab(null,true)
        // The list holds all fragments added to the manager, not just the selected page, so each
        // one implementing UiCallback reloads.
        val fragmentList = mainActivity.supportFragmentManager.fragments
        fragmentList.forEach {
            if (it is UiCallback){
                it.reloadAd()
            }
        }
    }
}
