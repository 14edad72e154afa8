/*
 * Shows a paged feed of friend entries for one friend group, with the group picked from a spinner
 * owned by the host MainActivity. onCreateView connects the fragment-scoped FriendsViewModel
 * (reached as binding.mListModel) and the activity-scoped MainViewModel. The group list fills the
 * spinner, and picking another group saves it and reloads. Scrolling near the end loads the next
 * page, and swipe-to-refresh reloads from the start. Loaded entries and entries changed elsewhere
 * reach the FeedAdapter through ObserverCallback. onCreateView must run before the other methods,
 * since they read binding and activityViewModel.
 */
package app.journal.ui

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.AppHelper
import app.databinding.FragmentFriendsBinding
import app.livejournal.ChangesHelper
import app.model.AdHelper
import app.model.EntryItem
import app.model.FeedAdapter
import app.model.FriendGroup
import app.model.Refreshable
import app.model.UiCallback
import app.callbacks.ActionCallback
import app.viewmodel.FriendsViewModel
import app.viewmodel.MainViewModel
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MainActivity
import com.irozon.sneaker.Sneaker

class FriendsFragment : Fragment(), UiCallback, Refreshable, ActionCallback {

    lateinit var binding: FragmentFriendsBinding

    /**
     * Kept on the fragment rather than the view, and created only when null, so the same adapter
     * is reattached when the view is recreated.
     */
    var adapter: FeedAdapter? = null

    var activityViewModel: MainViewModel? = null

    /**
     * Holds the last error banner so it can be hidden once errorMessage turns null or empty.
     */
    var sneaker : Sneaker? = null

    override fun reloadAd() {
        bindNativeAd()
    }

    /**
     * A full reload from the first page: refreshingState drives the swipe indicator and the ad is
     * rebound to the adapter.
     */
    override fun onAction() {
        binding.mListModel.refreshingState.set(true)
        binding.mListModel.loadData(true)
        bindNativeAd()
    }

    override fun scrollToTop() {
        binding.recyclerView.scrollToPosition(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs after onCreateView, so binding is set. The first load is skipped when the view model
     * already holds entries, as it can after a view recreation. Setting loading first keeps the
     * scroll listener from starting a page load at the same time.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppHelper.log("FriendsFragment", "onActivityCreated")
        val friendsViewModel = binding.mListModel
        if (friendsViewModel.entryItemList.value != null) {
            if (friendsViewModel.entryItemList.value!!.size != 0) {
                return
            }
        }
        friendsViewModel.loading = true
        friendsViewModel.loadingState.set(true)
        friendsViewModel.loadData(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }


    /**
     * Nothing is inflated here; the callback exists because onCreate calls
     * setHasOptionsMenu(true), and it only reveals the activity's group spinner.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        var spinner = (activity as MainActivity).binding.spinner
        spinner.visibility = View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        AppHelper.log("FriendsFragment", "onCreateView")

        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_friends, container,
            false
        )

        // The feed model lives with this fragment, while MainViewModel is shared through the
        // activity and supplies the groups and the native ad.
        val friendsViewModel =
            ViewModelProvider(this).get(FriendsViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity()).get(
            MainViewModel::class.java
        )

        // Lets LiveData bound in the layout update with this fragment's lifecycle.
        binding.lifecycleOwner = this

        binding.setListModel(friendsViewModel)
        binding.executePendingBindings()

        AdHelper.setupRefreshLayout(requireContext(), binding.swipeRefresh)


        val spinnerAdapter = GroupSpinnerAdapter(requireContext())
        // The spinner belongs to the activity, so each new view replaces its adapter and selection
        // listener.
        val spinner = (activity as MainActivity).binding.spinner
        spinner.adapter = spinnerAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                AppHelper.log("FriendsFragment", "onItemSelected")

                // Position indexes the activity's group list, which is the same list handed to
                // the spinner adapter, so the two stay aligned. A selection set from code shows the
                // saved group, so only a pick of another group switches the group and reloads.
                val groupId = activityViewModel!!.groups.value!!.getOrNull(position)?.id
                if (groupId != null && groupId != binding.mListModel.readGroupId()) {
                    binding.mListModel.repository.saveGroupId(groupId)
                    // Empties the list at once so the previous group's entries don't stay on
                    // screen while the new group loads.
                    adapter?.apply {
                        items = ArrayList()
                        notifyDataSetChanged()
                    }
                    binding.mListModel.refreshingState.set(true)
                    // Clearing the list means the kind 0 observer ignores the null value, so the
                    // adapter stays empty until new data arrives.
                    binding.mListModel.entryItemList.value = null
                    binding.mListModel.loadData(true)

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Fills the spinner right away when the groups are already loaded. The setSelection call
        // fires onItemSelected, but it matches the saved group and so causes no reload.
        if (activityViewModel!!.groups.value != null) {
            activityViewModel!!.groups.value?.let {
                spinnerAdapter.items = it as ArrayList<FriendGroup>
                spinnerAdapter.notifyDataSetChanged()
            }
            (activity as MainActivity).binding.spinner.setSelection(
                findGroupPosition(
                    binding.mListModel.readGroupId()
                )
            )
        }

        // Repeats the fill and the selection on every later non-null group list.
        activityViewModel!!.groups.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                AppHelper.log("FriendsFragment", "Observer friendGroups: " + it)
                spinnerAdapter.items = it as ArrayList<FriendGroup>
                spinnerAdapter.notifyDataSetChanged()

                (requireActivity() as MainActivity).binding.spinner.setSelection(
                    findGroupPosition(
                        binding.mListModel.readGroupId()
                    )
                )
            }
        })



        val linearLayoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = linearLayoutManager

        if(adapter == null) {
            adapter = FeedAdapter(activity as MainActivity)
        }
        binding.recyclerView.adapter = adapter
        bindNativeAd()

        // A null or empty message hides the current banner instead of showing a new one.
        friendsViewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            if (it != null && it != "") {
                sneaker = AdHelper.showSneaker(this, it)
            } else {
                sneaker?.apply {
                    hide()
                }
            }
        })

        friendsViewModel.entryItemList.observe(viewLifecycleOwner, ObserverCallback(0, this))

        // Loads the next page when the last visible row is within five rows of the end. For
        // example, with 20 rows and row 15 visible, 20 <= 15 + 5, so the load starts. Nothing
        // loads while the list is empty, an error is flagged, or a load is running.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val distance = 5
                if (adapter!!.itemCount != 0) {
                    if (!binding.mListModel.hasError) {
                        if (!binding.mListModel.loading) {
                            if (layoutManager!!.itemCount <= (layoutManager.findLastVisibleItemPosition() + distance)) {
                                // Set before the call so further scroll events in the meantime
                                // don't start a second page load.
                                binding.mListModel.loading = true
                                friendsViewModel.loadData(false)
                            }
                        }
                    }
                }
            }
        })

        binding.swipeRefresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            onAction()
        })

        // Kind 1 patches flags on entries that were changed elsewhere in the app.
        ChangesHelper.getInstance(requireActivity().application).changedItems.observe(viewLifecycleOwner,
            ObserverCallback(1, this))

        return binding.root
    }

    /**
     * A linear scan that keeps the last matching index. It falls back to 0, the first group, when
     * the saved id isn't in the list. The groups value must be non-null.
     */
    fun findGroupPosition(groupId: Int): Int {
        var result: Int = 0
        for (i in 0 until activityViewModel!!.groups.value!!.size) {
            if (activityViewModel!!.groups.value!![i].id == groupId) {
                result = i
            }
        }
        return result
    }

    /**
     * Only scrolls back to the top and doesn't reload.
     */
    override fun refresh() {
        AppHelper.log("FriendsFragment", "onFABClick")
        binding.recyclerView.scrollToPosition(0)
    }

    /**
     * When the ad is already loaded, it goes straight to the adapter. Otherwise a one-time
     * observer waits for the first non-null ad, removes itself, and calls this method again, which
     * then takes the first branch. Nothing happens while activityViewModel is null.
     */
    fun bindNativeAd() {
        if (activityViewModel?.nativeAd?.value != null) {
            adapter?.setAdItem(activityViewModel!!.nativeAd.value!!)
        } else if (activityViewModel != null) {
            activityViewModel!!.nativeAd.observe(viewLifecycleOwner, object : Observer<EntryItem> {
                override fun onChanged(item: EntryItem?) {
                    if (item != null) {
                        activityViewModel!!.nativeAd.removeObserver(this)
                        bindNativeAd()
                    }
                }
            })
        }
    }

    // kind 0: loaded entries for the feed, kind 1: entries changed elsewhere in the app
    class ObserverCallback<T>(val kind: Int, val owner: Any) : Observer<List<T>> {
        /**
         * Kind 0 replaces the adapter's items and ignores null. Kind 1 takes each changed item,
         * finds loaded entries with the same entryId, copies four flags into them in place, and
         * records their index. For example, a changed entry matching index 3 gives {3: entry}, and
         * only that row is updated. Any other kind throws.
         */
        override fun onChanged(t: List<T>?) {
            when (kind) {
                0 -> {
                    if (t != null) {
                        (owner as FriendsFragment).adapter!!.setItems(
                            t as List<EntryItem>,
                            owner.requireActivity().application
                        )
                    }
                }
                1 -> {

                        val entryItemList = (owner as FriendsFragment).binding.mListModel.entryItemList
                        val result: SparseArray<EntryItem> = SparseArray<EntryItem>();

                        t!!.forEach { item ->
                            entryItemList.value?.forEachIndexed { index, entryItem ->
                                if (entryItem.entryId == (item as EntryItem).entryId) {
                                    entryItem.apply {
                                        isAppUserRepost = item.isAppUserRepost
                                        isFavorite = item.isFavorite
                                        isRepost = item.isRepost
                                        isFriend = item.isFriend
                                    }
                                    result.put(index, entryItem)
                                }
                            }
                        }
                        // Skips the adapter call when none of the changed items are in the loaded
                        // list.
                        if(result.size() > 0) {
                            owner.adapter!!.updateItemsAt(result)
                        }

                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Reads count and rows from its own items field rather than ArrayAdapter's list, so callers
     * must call notifyDataSetChanged after assigning items.
     */
    class GroupSpinnerAdapter(context: Context) : ArrayAdapter<FriendGroup>(context, R.layout.spinner) {

        var items : ArrayList<FriendGroup> = ArrayList()

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): FriendGroup {
            return items[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The cast needs R.layout.spinner to have a TextView root; only its text is replaced.
            val view = super.getView(position, convertView, parent) as TextView
            view.text = items[position].groupName

            return view
        }

        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            // Inflates a new spinner_row on each call, without reusing convertView.
            val label = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.spinner_row, parent, false)
            label.findViewById<TextView>(R.id.textView).text = items[position].groupName

            return label
        }
    }
}
