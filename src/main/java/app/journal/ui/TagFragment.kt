/*
 * Shows the entries for one tag of one journal in a full-screen dialog, both taken from the "tag"
 * and "journal" arguments. A TagLoader running on the view model's scope loads each page. The
 * first page starts in onActivityCreated on a fresh start, and later pages start from the scroll
 * listener near the end of the list. The view model's isLoading flag is set before each launch and
 * checked by the scroll listener, and endReached stops paging. LiveData observers push entries
 * into FeedAdapter, show or hide error messages, and copy changed entry flags from ChangesHelper
 * into the displayed entries.
 */
package app.journal.ui

import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppHelper
import app.databinding.FragmentTagBinding
import app.livejournal.ChangesHelper
import app.model.AdHelper
import app.model.BaseDialogFragment
import app.model.EntryActionListener
import app.model.EntryItem
import app.model.EntryTouchListener
import app.model.FeedAdapter
import app.model.Refreshable
import app.viewmodel.TagViewModel
import app.viewmodel.TagLoader
import com.gmail.lk.remie.beblogger.R
import com.irozon.sneaker.Sneaker
import kotlinx.coroutines.launch

class TagFragment : BaseDialogFragment(), Refreshable {
  private var adapter: FeedAdapter? = null
  private var sneaker: Sneaker? = null
  /**
   * Set in onCreateView; onActivityCreated and every listener read it afterwards.
   */
  lateinit var binding: FragmentTagBinding

  override fun onStart() {
    super.onStart()
    // The dialog must exist here; its window is stretched to the full screen each time the
    // fragment starts.
    dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // A view model from ViewModelProvider survives configuration changes, so on a restored state
    // no first page is requested here.
    if (savedInstanceState == null) {
      with(binding.viewModel!!) {
        // isLoading is the plain flag the scroll listener checks; loadingState is set as a
        // separate observable field.
        isLoading = true
        loadingState.set(true)
        scope.launch { TagLoader(binding.viewModel!!).load() }
      }
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    if (AppHelper.debugEnabled) Log.v("TagFragment", "onCreateView")
    // The title is cleared now and set below once the arguments are read, as "journal: tag". For
    // example, journal "a" and tag "b" give "a: b", and a missing argument appears as "null".
    dialog!!.setTitle("")
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tag, container, false)
    // Scoped to this fragment, so the same instance comes back when the view is recreated.
    val viewModel = ViewModelProvider(this).get(TagViewModel::class.java)
    binding.setViewModel(viewModel)
    binding.executePendingBindings()
    viewModel.tag.set(requireArguments().getString("tag"))
    viewModel.journal.set(requireArguments().getString("journal"))
    dialog!!.setTitle(viewModel.journal.get() + ": " + viewModel.tag.get())

    // Observe error messages from the view model.
  viewModel.errorMessage.observe(viewLifecycleOwner, Observer { errorMessage ->
    if (errorMessage != null && errorMessage != "") {
      // Display the error message.
      sneaker = AdHelper.showMessage(this@TagFragment, errorMessage)
    }
  else {
    // A null or empty message hides the last shown message, if any.
    if (sneaker != null) {
      sneaker!!.hide()
    }
  }
})

// Lay out the entries in a vertical list.
binding.recyclerView.layoutManager = LinearLayoutManager(
    context)

// Display a list of items.
if (adapter == null) {
// Kept across view recreation while this fragment instance lives. The activity must implement
// EntryActionListener or the cast throws.
adapter = FeedAdapter(activity as EntryActionListener)
}
binding.recyclerView.adapter = adapter
binding.recyclerView.addOnItemTouchListener(
    EntryTouchListener(this))

// Show the loaded entries in the list.
viewModel.entries.observe(viewLifecycleOwner, Observer { entries ->
  if (entries != null) adapter?.setItems(entries, activity?.application)
})

// Create a scroll listener which will load new items whenever the user reaches the end
// of the scroll view.
  binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)
      val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

      // When the list is scrolled near its end, load the next page.
      if (!binding.viewModel!!.endReached && !binding.viewModel!!.isLoading) {
        // Example: with 20 items, last visible position 18 gives 20 <= 20 and loads the next page;
        // position 17 gives 20 <= 19 and does not.
        if (layoutManager!!.itemCount <= layoutManager.findLastVisibleItemPosition() + 2) {
          // Set before launching so the following scroll events cannot start a duplicate load.
          binding.viewModel!!.isLoading = true
          viewModel.scope.launch { TagLoader(viewModel).load() }
        }
      }
    }
  })

  // Update all displayed items when their data changes.
  ChangesHelper.getInstance(requireActivity().application).changedItems.observe(viewLifecycleOwner,
      Observer { changedItems ->
        val entries = binding.viewModel!!.entries
        // Keyed by list position, so a position is recorded once even if changedItems repeats an
        // entry.
        val affectedPositions = SparseArray<EntryItem>()
        for (item in changedItems) {
          // Each changed item is compared by entryId with every EntryItem in the list. Other item
          // types are skipped, and matches are changed in place.
          entries.value?.forEachIndexed { i, entryItem ->
            if (entryItem is EntryItem
                && entryItem.entryId == item.entryId) {
              entryItem.isAppUserRepost = item.isAppUserRepost
              entryItem.isFavorite = item.isFavorite
              entryItem.isRepost = item.isRepost
              entryItem.isFriend = item.isFriend
              affectedPositions.put(i, entryItem)
            }
          }
        }
        // The adapter is notified only of the changed positions, and not at all when nothing
        // matched.
        if (affectedPositions.size() > 0) {
          adapter!!.updateItemsAt(affectedPositions)
        }
      })
  return binding.root
}

    override fun getTheme(): Int {
  return R.style.FullScreenDialog
}

override fun onDestroyView() {
  super.onDestroyView()
}

  override fun isSwipeEnabled(): Boolean = true

  /**
   * Only scrolls back to the top; nothing is reloaded.
   */
  override fun refresh() {
    binding.recyclerView.scrollToPosition(0)
  }
}
