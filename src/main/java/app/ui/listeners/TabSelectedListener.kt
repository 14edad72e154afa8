package app.ui.listeners

import app.model.MainPagerAdapter
import app.model.UiCallback
import com.gmail.lk.remie.beblogger.ui.MainActivity
import com.google.android.material.tabs.TabLayout

/**
 * Calls [UiCallback.scrollToTop] on the current page's fragment from [onTabReselected]; [onTabSelected] and [onTabUnselected] do nothing.
 * @param mainActivity MainActivity.
 */
class TabSelectedListener(private val mainActivity: MainActivity) : TabLayout.OnTabSelectedListener {
    /**
     * @param tab The parent tab.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        // Notifies only the fragment on the current page, and only when it implements UiCallback.
        with(mainActivity.binding) {
            // Assumes the pager adapter is a MainPagerAdapter; any other adapter throws.
            val adapter =  viewPager.adapter!! as MainPagerAdapter
            (adapter.findFragment(viewPager.currentItem) as? UiCallback)?.scrollToTop()
        }
    }

    /**
     * Empty implementation required by interface.
     * @param tab The parent tab. */
    override fun onTabSelected(tab: TabLayout.Tab) {}

    /**
     * Empty implementation required by interface.
     * @param tab The parent tab. */
    override fun onTabUnselected(tab: TabLayout.Tab) {}
}
