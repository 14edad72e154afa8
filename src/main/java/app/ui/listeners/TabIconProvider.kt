package app.ui.listeners

import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MainActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Custom TabLayoutMediator strategy assigns an icon to each tab based on its title.
 * @param mainActivity MainActivity
 */
class TabIconProvider(private val mainActivity: MainActivity): TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Finds the drawable matching the tab's title and assigns it to the tab.
     * @param tab The parent tab.
     * @param position Position of the tab in the adapter's titles.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val adapter = mainActivity.pagerAdapter
        // With no adapter or no titles the tab gets no icon; position must be within tabTitles.
        val icon = if (adapter?.tabTitles?.size ?: 0 > 0) {
            val curName: String = adapter?.tabTitles?.get(position) ?: ""
            // Titles are matched against localized strings, so a renamed string resource stops its
            // icon from appearing.
            if (curName == adapter!!.context.getString(R.string.fragment_friends)) {
                adapter!!.context.getDrawable(R.drawable.ic_group)
            } else if (curName == adapter!!.context.getString(R.string.fragment_top)) {
                adapter!!.context.getDrawable(R.drawable.ic_insert_chart)
            } else if (curName == adapter!!.context.getString(R.string.fragment_self)) {
                adapter!!.context.getDrawable(R.drawable.ic_home)
            } else null
        } else null
        tab.icon = icon
    }
}
