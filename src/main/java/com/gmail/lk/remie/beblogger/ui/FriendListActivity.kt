/*
 * Shows a two-tab pager of friends and followers under a toolbar with an up button, and starts the
 * friend load through FriendListViewModel once the pager is built. The activity owns one
 * ProfilePagerAdapter. Page selection and refresh both use it to look up the fragment at the
 * pager's current item, and each forwards its call only when that fragment has the matching type.
 */
package com.gmail.lk.remie.beblogger.ui

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.gmail.lk.remie.beblogger.R
import app.model.BaseActivity
import app.model.ProfilePagerAdapter
import app.model.Refreshable
import com.gmail.lk.remie.beblogger.classes.TabsInterface
import app.config.AppHelper
import app.databinding.ActivityFriendListBinding
import com.gmail.lk.remie.beblogger.journal.ui.FollowersFragment
import com.gmail.lk.remie.beblogger.journal.ui.FriendsFragment
import app.journal.ui.JournalFragment
import app.viewmodel.FriendListViewModel
import kotlinx.coroutines.launch

class FriendListActivity : BaseActivity(), Refreshable {

    private lateinit var binding: ActivityFriendListBinding

    /**
     * The swipe may only begin when the pager cannot scroll further left, which is true on the
     * first tab, so drags on later tabs page back instead.
     */
    override fun canStartSwipe() = !binding.viewPager.canScrollHorizontally(-1)

    override fun findRootView(): View = binding.root

    val pagerAdapter = ProfilePagerAdapter(this, supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(AppHelper.debugEnabled) Log.v("FriendListActivity", "onCreate")
        binding = DataBindingUtil.setContentView(this, R.layout.activity_friend_list)
        binding.lifecycleOwner = this

        val vm = ViewModelProvider(this).get(FriendListViewModel::class.java)
        binding.run {
            executePendingBindings()
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.title = getString(R.string.friends_and_followers)
            // With only two tabs, a limit of one keeps the other page alive, so switching tabs
            // does not rebuild either fragment.
            viewPager.offscreenPageLimit = 1
            viewPager.adapter = pagerAdapter
            viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) { }
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
                override fun onPageSelected(position: Int) {
                    // instantiateItem returns the fragment already added at the current item, so a
                    // TabsInterface tab gets its onStart rerun on each selection.
                    val fragment = binding.viewPager.adapter!!.instantiateItem(binding.viewPager, binding.viewPager.currentItem)
                    if (fragment is TabsInterface) {
                        val childFragment = binding.viewPager.adapter!!.instantiateItem(binding.viewPager, binding.viewPager.currentItem)
                        (childFragment as TabsInterface).onStart()
                    }
                }
            })
            tabLayout.setupWithViewPager(viewPager)
            // Friends lands at position 0 and followers at position 1, which fixes the tab order.
            pagerAdapter.addFragment(FriendsFragment())
            pagerAdapter.addFragment(FollowersFragment())
        }

        if(AppHelper.debugEnabled) Log.v("FriendListViewModel", "activityReady")
        // Loading starts only after the pager and tabs exist.
        vm.scope.launch {
            vm.loadFriends()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSwipeStart() { }
    override fun onSwipeEnd() { }

    override fun refresh() {
        if(AppHelper.debugEnabled) Log.v("FriendListActivity", "onFABClick")
        // Only a JournalFragment on the current tab is refreshed; any other tab ignores the call.
        val fragment = pagerAdapter.instantiateItem(binding.viewPager, binding.viewPager.currentItem)
        if (fragment is JournalFragment) {
            fragment.refresh()
        }
    }
}
