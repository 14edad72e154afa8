/*
 * Shows the user's mail in a three-page ViewPager with icon tabs and lets a radio group choose how
 * far back mail is loaded. Every control writes to the MailViewModel held in the binding: the
 * range buttons set filterMode and call reloadMail, showMailItem puts the tapped item into
 * selectedMail before opening the detail dialog, and showClear is a mode that the back key and the
 * home button cancel before they leave. onCreate must run to the end before anything else touches
 * binding or the adapter. Mail is first requested only after the pager, tabs and listeners exist.
 */
package com.gmail.lk.remie.beblogger.ui

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.config.AppHelper
import app.databinding.ActivityMailBinding
import app.journal.ui.InfoTabFragment
import app.journal.ui.MailDialogFragment
import app.journal.ui.MailFragment
import app.journal.ui.MessagesFragment
import app.model.BaseActivity
import app.model.LinkWebViewClient
import app.model.MailItem
import app.model.ProfilePagerAdapter
import app.model.Refreshable
import com.gmail.lk.remie.beblogger.classes.TabsInterface
import app.viewmodel.MailViewModel
import com.gmail.lk.remie.beblogger.R
import com.google.android.material.tabs.TabLayout

class MailActivity : BaseActivity(), Refreshable, LinkWebViewClient.PageCommitListener {
    /**
     * Assigned only in onCreate, so findRootView and canStartSwipe throw
     * UninitializedPropertyAccessException if they are called before setContentView runs.
     */
    lateinit var binding: ActivityMailBinding
    override fun findRootView(): View
        = binding.root
    /**
     * Built with the activity, but it has no pages until onCreate adds them;
     * BEHAVIOR_SET_USER_VISIBLE_HINT makes the adapter drive setUserVisibleHint on page changes
     * instead of capping lifecycle state.
     */
    val pagerAdapter = ProfilePagerAdapter(this, supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
    override fun onSwipeStart() {}
    override fun onSwipeEnd() {}
    /**
     * canScrollHorizontally(-1) is false only when the pager cannot move left, so a swipe may
     * begin on the first page only.
     */
    override fun canStartSwipe(): Boolean
        = !binding.viewPager.canScrollHorizontally(-1)

    override fun refresh() {}
    override fun onPageReady(view: WebView?, url: String?) {}
    /**
     * && binds tighter than ||, so each type-9 clause is its own pair: type 9 with action "edited"
     * and an empty visibility matches neither and reaches the detail dialog.
     */
    fun showMailItem(mailItem: MailItem) {
        // These types, plus type 9 when the action is "deleted" or a visibility is set,
        // get only an explanatory dialog instead of the detail dialog.
        if (mailItem.type == 1 || mailItem.type == 2 || mailItem.type == 11 || mailItem.type == 16 || mailItem.type == 13 || mailItem.type == 9 && mailItem.action == "deleted"
            || mailItem.type == 9 && mailItem.visibility != ""
        ) {
            // The close button's listener is empty because the builder already dismisses the
            // dialog when a button is pressed.
            AlertDialog.Builder(this)
                .setMessage("О сообщениях такого типа сервер LiveJournal не предоставляет дополнительной информации. Чтобы просмотреть подробности, откройте его в своем аккаунте на livejournal.com")
                .setNegativeButton(getString(R.string.close), DialogInterface.OnClickListener { _, _ -> })
                .show()
        } else {
            // The item reaches MailDialogFragment only through the view model, since the fragment
            // is created with no arguments.
            binding.mViewModel.selectedMail.value = mailItem
            MailDialogFragment().show(supportFragmentManager, MailDialogFragment::class.java.simpleName)
        }
    }

    /**
     * While showClear is true, back only leaves that mode; the !! throws if showClear has never
     * been given a value.
     */
    override fun onBackPressed() {
        if (binding.mViewModel.showClear.value!!) binding.mViewModel.showClear.value = false
        else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppHelper.debugEnabled) Log.v("MailActivity", "onCreate")
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mail)
        binding.lifecycleOwner = this
        // Scoped to the activity, so the same MailViewModel instance survives recreation such as a
        // rotation.
        val viewModel = ViewModelProvider(this).get(MailViewModel::class.java)
        binding.setViewModel(viewModel)
        binding.setActivity(this)
        // Applies the new variables at once rather than on the next frame, so the bound views hold
        // them before the toolbar and pager are set up.
        binding.executePendingBindings()
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.mail)
        // Set up ViewPager with the sections adapter.
        binding.viewPager.setOffscreenPageLimit(2)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                binding.mViewModel.showClear.value = false
                // On a pager whose page already exists, instantiateItem returns that fragment, so
                // this reaches the live page rather than making a new one.
                val page = binding.viewPager.adapter!!.instantiateItem(binding.viewPager, binding.viewPager.currentItem)
                if (page is TabsInterface) (binding.viewPager.adapter!!.instantiateItem(binding.viewPager, binding.viewPager.currentItem) as TabsInterface).onStart()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Each range button sets filterMode (month 0, year 1, all 2) before reloadMail, so the
        // reload sees the new range.
        binding.radioGroup.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { radioGroup, checkedId -> if (AppHelper.debugEnabled) Log.v("MailActivity", "radioGroup OnCheckedChange group: $radioGroup, checkedId: $checkedId")
            when (checkedId) {
                R.id.radio_all -> {
                    // Loading all mail is slow, so filterMode 2 is set and mail reloaded only
                    // after the user confirms; dismissing the dialog checks the current range again.
                    AlertDialog.Builder(this)
                        .setMessage("Данная операция может занять значительное время. Вы уверены, что хотите продолжить?")
                        .setPositiveButton(getString(R.string.yes), DialogInterface.OnClickListener { _, _ -> binding.mViewModel.filterMode = 2
                            binding.mViewModel.reloadMail() })
                        .setOnCancelListener { binding.radioGroup.check(if (binding.mViewModel.filterMode == 1) R.id.radio_year else R.id.radio_month) }
                        .show()
                }
                R.id.radio_year -> {
                    binding.mViewModel.filterMode = 1
                    binding.mViewModel.reloadMail()
                }
                R.id.radio_month -> {
                    binding.mViewModel.filterMode = 0
                    binding.mViewModel.reloadMail()
                }
            }
        })
        // Tabs are linked before the pages are added; the loop below then gives an icon to the tab
        // at each index by the type of the fragment at the same index, and any other type gets
        // null.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        pagerAdapter.addFragment(MessagesFragment())
        pagerAdapter.addFragment(InfoTabFragment())
        pagerAdapter.addFragment(MailFragment())
        var i = 0
        while (i < binding.tabLayout.tabCount) {
            val tab: TabLayout.Tab = binding.tabLayout.getTabAt(i)!!
            val fragment: Fragment? = pagerAdapter.fragments[i]
            val drawable: Drawable? = when (fragment) {
                is MessagesFragment -> pagerAdapter.context.getDrawable(R.drawable.ic_email)
                is InfoTabFragment -> pagerAdapter.context.getDrawable(R.drawable.ic_info)
                is MailFragment -> pagerAdapter.context.getDrawable(R.drawable.ic_unarchive)
                else -> null
            }
            tab.setIcon(drawable)
            i++
        }
        // True swaps the up arrow for a clear icon; false passes null, which restores the theme's
        // default indicator.
        binding.mViewModel.showClear.observe(this, Observer<Boolean?> { it ->
            supportActionBar!!.setHomeAsUpIndicator(if (it!!) this@MailActivity.getResources().getDrawable(R.drawable.ic_clear, this@MailActivity.getTheme()) else null)
        })
        if (AppHelper.debugEnabled) Log.v("MailViewModel", "activityReady")
        // Called last, once the radio listener and filterMode are in place.
        viewModel.loadMail()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home first cancels showClear and finishes the activity only when it is already off;
        // either way the result of the super call is returned.
        if (item.getItemId() == android.R.id.home) {
            if (binding.mViewModel.showClear.value!!) binding.mViewModel.showClear.value = false
            else finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
