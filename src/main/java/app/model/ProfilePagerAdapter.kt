/*
 * Supplies a view pager with a growing list of fragments and gives each tab a title based on its
 * fragment's type. Callers add fragments through addFragment, which keeps at most one fragment per
 * class and notifies the pager only when it actually adds one. getItemPosition keeps fragments
 * that are still in the list in place and tells the pager to drop any fragment it no longer holds.
 */
package app.model

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import app.journal.ui.ArticleFragment
import app.journal.ui.CommentsFragment
import com.gmail.lk.remie.beblogger.journal.ui.FollowersFragment
import com.gmail.lk.remie.beblogger.journal.ui.FriendsFragment
import app.journal.ui.JournalFragment
import app.journal.ui.ProfileFragment
import com.gmail.lk.remie.beblogger.R

class ProfilePagerAdapter(
    val context: Context,
    fm: FragmentManager,
    behavior: Int
): FragmentPagerAdapter(fm, behavior) {

    val fragments = ArrayList<Fragment>()

    /**
     * The check compares exact runtime classes, so a subclass instance counts as a different
     * class; a second instance of a class already present is dropped without any signal.
     */
    fun addFragment(fragment: Fragment): Unit {
        var exists = false
        for (existing in fragments)
            if (existing.javaClass == fragment.javaClass)
                exists = true

        if (!exists) {
            fragments.add(fragment)
            notifyDataSetChanged()
        }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getItemPosition(`object`: Any): Int {
        return if (fragments.contains(`object`))
            PagerAdapter.POSITION_UNCHANGED
        else
            PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence {

        // Fragment types not listed here get an empty title.
        return when (fragments[position]) {
            is ArticleFragment -> context.getString(R.string.article)
            is CommentsFragment -> context.getString(R.string.comments)
            is JournalFragment -> context.getString(R.string.journal)
            is ProfileFragment -> context.getString(R.string.profile)
            is FriendsFragment -> context.getString(R.string.friends)
            is FollowersFragment -> context.getString(R.string.followers)
            else -> ""
        }
    }
}
