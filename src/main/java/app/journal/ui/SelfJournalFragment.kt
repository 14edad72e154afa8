/*
 * Shows the user's own journal as a scrolling feed backed by SelfViewModel, with pull-to-refresh,
 * paging and a native ad slot. onCreateView builds the binding, view model and adapter and wires
 * the observers, and onActivityCreated then starts the first load only when the list is still
 * empty. Loaded entries reach FeedAdapter through a type 0 JournalObserver, while changes reported
 * by ChangesHelper arrive through a type 1 one. The binding is lateinit, so every method that
 * touches it must run after onCreateView.
 */
package app.journal.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ActionCallback
import app.config.AppHelper
import app.databinding.FragmentSelfJournalBinding
import app.livejournal.ChangesHelper
import app.model.AdHelper
import app.model.EntryItem
import app.model.FeedAdapter
import app.model.Refreshable
import app.model.UiCallback
import app.viewmodel.MainViewModel
import app.viewmodel.SelfViewModel
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MainActivity
import com.gmail.lk.remie.beblogger.ui.TextEditorActivity
import com.irozon.sneaker.Sneaker

class SelfJournalFragment : Fragment(), UiCallback, Refreshable, ActionCallback {

    private lateinit var binding: FragmentSelfJournalBinding
    /**
     * Kept across view recreation, because onCreateView only creates one when none exists, so the
     * same adapter is reattached to each new RecyclerView.
     */
    var adapter: FeedAdapter? = null
    private var activityViewModel: MainViewModel? = null
    /**
     * Holds the last error banner so that a later null or empty message can hide it.
     */
    var sneaker: Sneaker? = null

    override fun reloadAd() {
        updateNativeAd()
    }

    /**
     * Shared by swipe-to-refresh and ActionCallback: it shows the refresh indicator, reloads with
     * getData(true) where paging passes false, and tries to place the ad again.
     */
    override fun onAction() {
        binding.viewModel!!.refreshing.set(true);
        binding.viewModel!!.getData(true);
        updateNativeAd()
    }

    override fun scrollToTop() {
        binding.recyclerView.scrollToPosition(0)
    }


    /**
     * Lets JournalObserver reach the view model; calling it before onCreateView throws because the
     * binding is not yet set.
     */
    fun getBinding(): FragmentSelfJournalBinding {
        return binding
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model outlives the fragment's view, so returning with entries already held
        // skips a reload.
        if (binding.viewModel!!.entryItemList.value == null || binding.viewModel!!.entryItemList.value!!.isEmpty()) {
            // Setting isLoading here also stops the scroll listener from requesting another page
            // during this first load.
            binding.viewModel!!.isLoading = true
            binding.viewModel!!.loadingFlag.set(true)
            binding.viewModel!!.getData(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 202: the editor was opened from the options menu
            when (requestCode) {
                202 -> binding.viewModel!!.getData(true)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.self_journal_menu, menu)
        // Assumes the host is MainActivity; any other activity makes this cast throw.
        val activity = activity as MainActivity
        val spinner = activity.binding.spinner
        spinner.visibility = View.GONE
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (AppHelper.debugEnabled) {
            Log.v("SelfJournalFragment", "onCreateView")
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_self_journal, container, false)
        val viewModel = ViewModelProvider(this).get(SelfViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        binding.setViewModel(viewModel)
        // Applies the view model binding immediately rather than on the next frame.
        binding.executePendingBindings()
        AdHelper.setupRefreshLayout(requireContext(), binding.swipeRefresh)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        if (adapter == null) {
            adapter = FeedAdapter(activity as MainActivity)
        }
        binding.recyclerView.adapter = adapter
        // Runs after the adapter exists so a ready ad can be placed at once; otherwise it waits
        // for one.
        updateNativeAd()
        binding.viewModel?.errorMessage?.observe(
                viewLifecycleOwner,
                Observer { text: String? ->
                    if (text != null && text != "") {
                        sneaker = AdHelper.showError(this, text)
                    } else if (sneaker != null) {
                        sneaker!!.hide()
                    }
                }
        )
        viewModel.entryItemList.observe(viewLifecycleOwner, JournalObserver(0, this))
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (!binding.viewModel!!.endReached && !binding.viewModel!!.isLoading) {
                    // load the next page once the end of the list is within five items
                    if (layoutManager!!.itemCount <= layoutManager.findLastVisibleItemPosition() + 5) {
                        binding.viewModel!!.isLoading = true
                        viewModel.getData(false)
                    }
                }
            }
        })
        binding.swipeRefresh.setOnRefreshListener { this.onAction() }
        // Observed on the view lifecycle, so changes stop arriving once the view is destroyed.
        ChangesHelper.getInstance(requireActivity().application).changedItems.observe(viewLifecycleOwner, JournalObserver(1, this))
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.open_editor) {
            val intent = Intent(activity, TextEditorActivity::class.java)
            intent.putExtra("key_action", 0)
            // Request code 202 is matched in onActivityResult, which reloads the list on
            // RESULT_OK.
            startActivityForResult(intent, 202)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Gives the adapter the activity's ad if one is already loaded; otherwise registers a one-shot
     * observer tied to the view lifecycle.
     */
    fun updateNativeAd() {
        if (activityViewModel?.nativeAd?.value != null) {
            adapter?.setAdItem(activityViewModel!!.nativeAd.value!!)
        } else {
            // wait until an ad is available, then stop observing and try again
            activityViewModel?.nativeAd?.observe(viewLifecycleOwner, object : Observer<EntryItem?> {
                override fun onChanged(s: EntryItem?) {
                    if (s != null) {
                        // Removing itself before recursing stops this observer from firing again;
                        // the recursive call then finds the value non-null and sets it.
                        activityViewModel!!.nativeAd.removeObserver(this)
                        updateNativeAd()
                    }
                }
            })
        }
    }

    /**
     * Only scrolls to the top, the same as scrollToTop; reloading data goes through onAction.
     */
    override fun refresh() {
        binding.recyclerView.scrollToPosition(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
