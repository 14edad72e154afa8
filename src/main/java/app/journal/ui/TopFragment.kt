/*
 * Shows a paged feed of entries from a fragment-scoped TOPFragmentViewModel in a RecyclerView,
 * with swipe-to-refresh, load-on-scroll and a native ad from the activity-scoped MainViewModel.
 * onCreateView builds the binding, adapter and observers, and onActivityCreated then starts the
 * first load only when no entries are held yet. The view model's loading flag is shared by that
 * first load and the scroll listener, so at most one page request is started from here while it
 * stays set. Two DataObserver instances feed the adapter: one replaces the list with loaded
 * entries, the other copies changed entry flags from ChangesHelper into the shown items.
 */
package app.journal.ui

import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks.ActionCallback
import app.config.AppHelper
import app.databinding.FragmentTopBinding
import app.livejournal.ChangesHelper
import app.model.AdHelper
import app.model.EntryItem
import app.model.FeedAdapter
import app.model.Refreshable
import app.model.UiCallback
import app.viewmodel.TOPFragmentViewModel
import app.viewmodel.MainViewModel
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MainActivity
import com.irozon.sneaker.Sneaker

class TopFragment : Fragment(), UiCallback, Refreshable, ActionCallback {
	
	/**
	 * Null until onCreateView runs; while it is null, updateAd does nothing.
	 */
	private var activityViewModel : MainViewModel? = null
	private lateinit var binding : FragmentTopBinding
	/**
	 * Created only when null, so the same adapter is reused when the view is recreated for this
	 * fragment instance.
	 */
	private var adapter : FeedAdapter? = null
	/**
	 * Replaced each time an error message is shown, and hidden when the message is cleared.
	 */
	private var sneaker : Sneaker? = null
	
	fun getBinding() = binding
	
	override fun reloadAd() {
		updateAd()
	}
	
	override fun onActivityCreated(savedInstanceState : Bundle?) {
		super.onActivityCreated(savedInstanceState)
		if (AppHelper.debugEnabled) Log.v("TOPFragment", "onActivityCreated fragment: $this, savedInstanceState: $savedInstanceState")
		val newSneaker = Sneaker(requireContext())
		newSneaker.setTargetView(this)
		sneaker = newSneaker
		val viewModel = binding.mViewModel
		// A view model that still holds entries, such as after the view is recreated, is not
		// reloaded.
		if (viewModel.entries.value == null || viewModel.entries.value!!.size == 0) {
			// loading is set before getData so the scroll listener does not start a second page
			// load while this one runs.
			viewModel.loading = true
			viewModel.loadingState.set(true)
			viewModel.getData(true)
		}
	}

	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setHasOptionsMenu(true)
	}

	override fun onCreateOptionsMenu(menu : Menu, inflater : MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		val mainActivity = activity as MainActivity
		mainActivity.binding.spinner.visibility = View.GONE
	}

	override fun onCreateView(
		inflater : LayoutInflater,
		container : ViewGroup?,
		savedInstanceState : Bundle?
	) : View? {
		super.onCreateView(inflater, container, savedInstanceState)
		
		if (AppHelper.debugEnabled) Log.v("TOPFragment", "onCreateView")
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_top, container, false)
		val viewModel = ViewModelProvider(this)[TOPFragmentViewModel::class.java]
		activityViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
		binding.setViewModel(viewModel)
		// Applies the view model to the binding now, because binding.mViewModel is read just
		// below.
		binding.executePendingBindings()
		AdHelper.setupRefreshLayout(requireContext(), binding.swipeRefresh)

		binding.recyclerView.layoutManager = LinearLayoutManager(context)
		if (adapter == null) {
			adapter = FeedAdapter(
				activity as MainActivity
			)
		}
		binding.recyclerView.adapter = adapter
		updateAd()
		// A null or empty message hides the current snackbar instead of showing a new one.
		binding.mViewModel.errorMessage.observe(viewLifecycleOwner, {
			if (it != null && it != "") {
				sneaker = AdHelper.showMessage(this, it)
			} else {
				sneaker?.hide()
			}
		})
		viewModel.entries.observe(viewLifecycleOwner, DataObserver<Any?>(0, this))
		binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView : RecyclerView, dx : Int, dy : Int) {
				super.onScrolled(recyclerView, dx, dy)

				// With 20 items and the last visible at 15, 20 <= 20 starts a load; at 14, 20 <=
				// 19 does not.
				val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
				// Load the next page when the last visible item is near the end of the list
				if (!binding.mViewModel.loading && layoutManager!!.itemCount <= (layoutManager.findLastVisibleItemPosition() + 5)) {
					binding.mViewModel.loading = true
					// getData(false) fetches the next page, while getData(true) is used for the
					// first load and for refresh.
					viewModel.getData(false)
				}
			}
		})
		binding.swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
			override fun onRefresh() {
				refresh()
			}
		})
		ChangesHelper.getInstance(requireActivity().application).changedItems.observe(viewLifecycleOwner, DataObserver<Any?>(1, this))
		return binding.root
	}
	
	private fun updateAd() {
		val localActivityVM = activityViewModel
		// Three cases: with no activity view model nothing happens, an available ad is handed to
		// the adapter, and a missing ad is awaited through an observer.
		if (localActivityVM != null && activityViewModel!!.nativeAd.value != null) {
			adapter?.setAdItem(activityViewModel!!.nativeAd.value!!)
		} else if (localActivityVM != null && activityViewModel!!.nativeAd.value == null) {
			// Wait for the ad to arrive, then stop observing and show it
			localActivityVM?.nativeAd?.observe(viewLifecycleOwner, object : Observer<Any?> {
				override fun onChanged(ad : Any?) {
					if (ad != null) {
						// Removing the observer first makes this a one-shot wait, and the
						// recursive updateAd call then takes the first branch because the ad is
						// now non-null.
						activityViewModel!!.nativeAd.removeObserver(this)
						updateAd()
					}
				}
			})
		}
	}
	
	override fun refresh() {
		// Reloads from the start and re-applies the current ad.
		binding.mViewModel.refreshing.set(true)
		binding.mViewModel.getData(true)
		updateAd()
	}

	override fun scrollToTop() {
		binding.recyclerView.scrollToPosition(0)
	}

	/**
	 * A reload requested by the main screen (e.g. after a restored database) is a full reload.
	 */
	override fun onAction() = refresh()

	fun onFABClick() {
		if (AppHelper.debugEnabled) Log.v("TOPFragment", "onFABClick")
		binding.recyclerView.scrollToPosition(0)
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
	}
	
	// 0: sets the loaded entries, 1: copies changed entry states into the shown list
	class DataObserver<T>(private val kind : Int, private val fragment : TopFragment) : Observer<Any?> {
		@Suppress("UNCHECKED_CAST")
		override fun onChanged(data : Any?) {
			when (kind) {
				0 -> {
					val entries = data as MutableList<EntryItem>?
					if (entries != null) {
						// Null values are ignored, so the adapter keeps its previous items.
						fragment.adapter!!.setItems(entries, fragment.requireActivity().application)
					}
				}
				1 -> {
					val list = data as MutableList<EntryItem>
					val items = fragment.getBinding().mViewModel.entries
					// Maps a list position to its updated item, so the adapter refreshes only
					// those rows.
					val pairs = SparseArray<EntryItem>()
					for (item in list) {
						if (items.value != null) {
							// Each changed item is matched against every shown entry, and
							// duplicate ids in the change list overwrite the same position, so the
							// last one wins.
							for ((index, value) in items.value!!.withIndex()) {
								if (value.entryId == item.entryId) {
									// For example, a changed entry with id 42 shown at index 3 has
									// its flags copied in place onto the shown object, which
									// leaves pairs as {3 → that object}.
									value.isFriend = item.isFriend
									value.isFavorite = item.isFavorite
									value.isAppUserRepost = item.isAppUserRepost
									value.isRepost = item.isRepost
									pairs.put(index, value)
								}
							}
						}
					}
					// With no matches, the adapter is left untouched.
					if (pairs.size() > 0) {
						fragment.adapter!!.updateItemsAt(pairs)
					}
				}
				else -> throw NullPointerException()
			}
		}
	}
	
}
