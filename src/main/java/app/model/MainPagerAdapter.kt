/*
 * Builds ViewPager2 pages from a list of tab titles, matching each title to a feed fragment by its
 * localized string. The three known feeds get fixed item ids from 100 to 102, so a page keeps its
 * fragment state when tabs are reordered. containsItem reports a removed feed's id as gone, so
 * that fragment is discarded. While tabTitles is empty, ids fall back to positions as in
 * FragmentStateAdapter, and no page appears until titles are set and the adapter is notified.
 */
package app.model

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.journal.ui.FriendsFragment
import app.journal.ui.NoTabsFragment
import app.journal.ui.SelfJournalFragment
import app.journal.ui.TopFragment
import com.gmail.lk.remie.beblogger.R

class MainPagerAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle,
        context: Context
) : FragmentStateAdapter(fm, lifecycle)
{
    var tabTitles: ArrayList<String> = ArrayList()
    
    var context: Context
    
    var fragmentManager: FragmentManager
    
    /**
     * Finds the live fragment for a page by its type among the fragment manager's fragments,
     * taking the first match. Returns null for an unknown title or a page that has not been
     * created yet.
     */
    fun findFragment(position: Int): Fragment?
    {
        return when (tabTitles[position])
        {
            context.getString(R.string.fragment_self) -> fragmentManager.fragments.firstOrNull { it is SelfJournalFragment }
            context.getString(R.string.fragment_friends) -> fragmentManager.fragments.firstOrNull { it is FriendsFragment }
            context.getString(R.string.fragment_top) -> fragmentManager.fragments.firstOrNull { it is TopFragment }
            else -> null
        }
    }
    
    override fun containsItem(itemId: Long): Boolean
    {
        // Must agree with getItemId. For example, titles friends and self give ids 100 and 102,
        // and after self is removed containsItem(102) is false. Id 0 always counts as present
        // because it belongs to any title that names no feed.
        return if (tabTitles.isNotEmpty())
        {
            when (itemId)
            {
                100L -> tabTitles.contains(context.getString(R.string.fragment_friends))
                101L -> tabTitles.contains(context.getString(R.string.fragment_top))
                102L -> tabTitles.contains(context.getString(R.string.fragment_self))
                else -> itemId == 0L
            }
        } else {
            super.containsItem(itemId)
        }
    }
    
    override fun getItemId(position: Int): Long
    {
        return if (tabTitles.isNotEmpty())
        {
            when (tabTitles[position])
            {
                context.getString(R.string.fragment_friends) -> 100L
                context.getString(R.string.fragment_top) -> 101L
                context.getString(R.string.fragment_self) -> 102L
                else -> 0L
            }
        } else {
            position.toLong()
        }
    }
    
    override fun getItemCount(): Int = tabTitles.size

    /** One page per tab title; a title that names no feed, such as "NoTabs", gets the placeholder. */
    override fun createFragment(position: Int): Fragment
    {
        return when (tabTitles[position])
        {
            context.getString(R.string.fragment_friends) -> FriendsFragment()
            context.getString(R.string.fragment_top) -> TopFragment()
            context.getString(R.string.fragment_self) -> SelfJournalFragment()
            else -> NoTabsFragment()
        }
    }
    
    init
    {
        this.context = context
        this.fragmentManager = fm
    }
}
