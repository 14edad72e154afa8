/*
 * Shows a user's journal entries in a RecyclerView backed by the activity-scoped UserViewModel. It
 * loads more entries as the list nears its end and earlier entries near its top. onCreateView
 * wires the binding, adapter, LiveData observers, scroll listener and swipe refresh.
 * onActivityCreated then starts the first load when there is no saved state. ListObserver either
 * hands a new list to the adapter or copies changed flags from ChangesHelper onto matching
 * entries, and the options menu opens a month picker that highlights days with entries, while a
 * long press opens a separate date dialog.
 */
package app.journal.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.AppHelper
import app.databinding.DialogDateBinding
import app.databinding.FragmentJournalBinding
import app.livejournal.ChangesHelper
import app.model.AdHelper
import app.model.EntryItem
import app.model.FeedAdapter
import app.model.LongClickListener
import app.model.MenuItemClickListener
import app.model.Refreshable
import app.journal.ui.MonthDatePicker.DatePickerCallback
import app.viewmodel.UserViewModel
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.UserActivity
import com.irozon.sneaker.Sneaker
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import eightbitlab.com.blurview.RenderScriptBlur
import kotlin.jvm.internal.Ref
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class JournalFragment: Fragment(), Refreshable {
    /**
     * Set in onCreateView, so refresh, onActivityCreated and loadDays must not run before it.
     */
    internal lateinit var binding: FragmentJournalBinding
    /**
     * Kept across view recreation and built only when null, so a new view reuses the adapter and
     * the items it already holds.
     */
    var journalAdapter: FeedAdapter?= null
    /**
     * Holds the last shown message so a later null or empty error can hide it.
     */
    var sneaker: Sneaker?= null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (AppHelper.debugEnabled) Log.v("JournalFragment", "onCreateView")

        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_journal, container, false)
        val viewModel = ViewModelProvider(requireActivity())[UserViewModel::class.java]
        // Every later binding.mViewModel!! depends on this assignment having happened.
        binding.setViewModel(viewModel)
        binding.executePendingBindings()

        val context = requireContext()

        AdHelper.attach(context, binding.refreshLayout)
        val layoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager
        if (journalAdapter == null) {
            journalAdapter = FeedAdapter(activity as UserActivity)
        }
        binding.recyclerView.adapter = journalAdapter

        // A non-empty message shows a new sneaker; null or an empty string hides the previous one,
        // if any.
        binding.mViewModel!!.errorMessage.observe(viewLifecycleOwner) { errorMessage: String? ->
            if (errorMessage != null && errorMessage != "") {
                sneaker = AdHelper.showSneaker(this, errorMessage)
            } else {
                sneaker?.hide()
            }
        }
        // These two observers use the activity as owner, so each recreated view adds another
        // observer that lives as long as the activity.
        binding.mViewModel!!.isFirstLoad.observe(requireActivity(), Observer {
            binding.refreshLayout.isEnabled = !it
        })

        // Kind 0 hands each new entry list to the adapter.
        viewModel.entryItemList.observe(requireActivity(), ListObserver<Any?>(0, this))
        // Earlier entries are inserted by one observer per view, so it is tied to the view.
        viewModel.entryPreviousList.observe(viewLifecycleOwner) { entryItems ->
            if (entryItems != null && entryItems.size > 0) {
                ((journalAdapter as FeedAdapter).items as MutableList<EntryItem>).addAll(0, entryItems)
                (journalAdapter as FeedAdapter).notifyItemRangeInserted(0, entryItems.size)

                // Cleared only when a non-empty batch arrives; an empty or null batch leaves the
                // flag as it was.
                viewModel.isRefreshingSub.set(false)
            }
        }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The next page loads when the last visible position is within five of the item
                // count, for example 20 items with position 15 visible gives 20 <= 20; failing
                // that, earlier entries load when one of the first three rows is fully visible.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (!binding.mViewModel!!.hasError && !binding.mViewModel!!.isFetching && layoutManager!!.itemCount <= layoutManager.findLastVisibleItemPosition() + 5) {
                    // Set before the request so further scroll events don't start a second load.
                    binding.mViewModel!!.isFetching = true
                    viewModel.loadEntries(false)
                } else if (layoutManager!!.findFirstCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION &&
                        layoutManager.findFirstCompletelyVisibleItemPosition() < 3 &&
                        !binding.mViewModel!!.isFetchingPrevious &&
                        binding.mViewModel!!.isFirstLoad.value!! &&
                        !binding.mViewModel!!.previousExhausted) {
                    // Set before the request so repeated scrolls near the top start only one
                    // previous-entries load.
                    binding.mViewModel!!.isFetchingPrevious = true
                    binding.mViewModel!!.loadPreviousEntries()
                }
            }
        })

        // A swipe either fetches earlier entries or reloads from the start, depending on
        // isFirstLoad.
        binding.refreshLayout.setOnRefreshListener(RefreshListener(viewModel))

        val changesHelper = ChangesHelper.getInstance(requireActivity().application)
        // Kind 1 merges flag changes reported by ChangesHelper into the loaded entries.
        changesHelper.changedItems.observe(requireActivity(), ListObserver<Any?>(1, this))

        setHasOptionsMenu(true)
        return binding.root
    }

    /**
     * kind picks the behaviour: 0 replaces the adapter items, 1 applies changed flags, and any
     * other value throws; fragment is cast to JournalFragment when used.
     */
    internal class ListObserver<T>(private val kind: Int, private val fragment: Any): Observer<Any?> {
        /**
         * Called when the data is changed.
         * @param value  The new data
         */
        override fun onChanged(value: Any?) {
            when (kind) {
                0 -> {
                    // A null list is ignored and the adapter keeps its items.
                    value ?: return
                    (fragment as JournalFragment).journalAdapter!!.setItems(value as MutableList<EntryItem>,
                            fragment.requireActivity().application)
                }

                1 -> {
                    val dataItems = (value as List<EntryItem>)
                    val changes = SparseArray<EntryItem>()
                    val entries = (fragment as JournalFragment).binding.mViewModel!!.entryItemList
                    // Each changed item is compared with every loaded entry by entryId, so an id
                    // present at several positions updates all of them.
                    dataItems.forEach {
                        entries.value?.forEachIndexed  { index, entryItem ->
                            val item: EntryItem = entryItem
                            if (item is EntryItem && item.entryId == it.entryId) {
                                // The flags are written onto the existing entry objects in place,
                                // and the SparseArray maps each position to its updated entry.
                                item.isAppUserRepost = it.isAppUserRepost //flags for refresh
                                item.isFavorite = it.isFavorite
                                item.isRepost = it.isRepost
                                item.isFriend = it.isFriend
                                changes.put(index, item)
                            }
                        }
                    }
                    // The adapter is only told about positions when at least one id matched.
                    if (changes.size() > 0) {
                        fragment.journalAdapter!!.updateItemsAt(changes)
                    }
                }

                else -> throw IllegalStateException()
            }
        }
    }

    /**
     * When isFirstLoad is true the swipe loads earlier entries; otherwise it resets the before
     * cursor and reloads the list from the first page.
     */
    internal class RefreshListener(private val viewModel: UserViewModel): SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            if (viewModel.isFirstLoad.value!!) {
                viewModel.isLoadingMore.set(true)
                viewModel.loadPreviousEntries()
            } else {
                viewModel.isRefreshingSub.set(true)
                viewModel.before.set("")
                // postValue delivers on the main thread later, and the isFirstLoad observer then
                // re-enables the refresh layout.
                viewModel.isFirstLoad.postValue(false)
                viewModel.loadEntries(true)
            }
        }
    }

    /**
     * Loads earlier entries under the same conditions as the scroll listener, but always scrolls
     * to the top.
     */
    override fun refresh() {
        if (!binding.mViewModel!!.isFetchingPrevious && binding.mViewModel!!.isFirstLoad.value!!
            && !binding.mViewModel!!.previousExhausted) {
            binding.mViewModel!!.loadPreviousEntries()
        }

        binding.recyclerView.scrollToPosition(0)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs only without saved state, so recreation after a configuration change doesn't start
        // another initial load.
        if (savedInstanceState == null) {
            binding.mViewModel!!.isFetching = true
            binding.mViewModel!!.isLoadingMore.set(true)
            // The before cursor is reset the same way as in a swipe refresh before the first page
            // is requested.
            binding.mViewModel!!.before.set("")
            binding.mViewModel!!.loadEntries(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The date item must already be in the menu, since nothing is inflated here.
        val item: MenuItem = menu.findItem(R.id.date_mi)
        // Custom action view so the item also reacts to long presses
        item.setActionView(R.layout.view_action_button)
        // The action view replaces the default icon rendering, so the item's icon is copied onto
        // the button.
        item.actionView!!.findViewById<ImageButton>(R.id.item).setImageDrawable(item.icon)
        item.actionView!!.setOnLongClickListener(LongClickListener {
            showDateDialog(this@JournalFragment)
        })
        // With an action view the item no longer handles clicks on its own, so clicks go to
        // MenuItemClickListener.
        item.actionView!!.setOnClickListener(MenuItemClickListener(item, menu))

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the month picker at today for the date item; every call still returns the
        // superclass result.
        if (item.itemId == R.id.date_mi) {
            val version = DatePickerDialog.Version.VERSION_2

            // year and month start at the current month and are passed to DatePickerCallback, so
            // the callback can update the month whose days are loaded.
            val calendar = Calendar.getInstance()
            val year = Ref.IntRef()
            year.element = calendar.get(Calendar.YEAR)
            val month = Ref.IntRef()
            month.element = calendar.get(Calendar.MONTH)
            val listener = DateSetListener(this@JournalFragment)

            val fragment = DatePickerDialog.newInstance(listener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            fragment.registerOnDateChangedListener(
                DatePickerCallback(this, year, month, fragment))

            // The dark theme is used only when night mode is explicitly set to yes, not when it
            // follows the system.
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                fragment.setThemeDark(true)
            }
            fragment.vibrate(false)
            fragment.dismissOnPause(true)
            fragment.autoDismiss(true)
            fragment.version = version
            fragment.show(requireActivity().supportFragmentManager, "DatePickerDialog")

            // Highlights days of the current month that have entries once DaysSelectedCallback
            // runs.
            loadDays(fragment, year.element, month.element)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Asks the view model for the days with entries in the given month and highlights them in the
     * dialog once they arrive; a zero-based month of 0 is requested as 1.
     */
    fun loadDays(dialog: DatePickerDialog, year: Int, month: Int) {
        val viewModel: UserViewModel = binding.mViewModel!!
        val callback = DaysSelectedCallback(dialog)
        // the picker's months are zero-based
        viewModel.loadEntryDays(year, month + 1, callback)
    }

    /**
     * Each callback replaces the dialog's highlighted days with the list it receives.
     */
    private class DaysSelectedCallback(private val dialog: DatePickerDialog): UserViewModel.OnCalendarsListener {
        override fun onCalendarsChanged(days: ArrayList<Calendar>) {
            dialog.setHighlightedDays(days.toTypedArray())
        }
    }

    /**
     * Builds a dialog with an inline DatePicker, which in light mode blurs the fragment container
     * behind it and otherwise uses a solid colour.
     */
    private fun showDateDialog(fragment: JournalFragment) {
        val dialog = AppCompatDialog(fragment.activity, 0)

        val dialogBinding = DialogDateBinding.inflate(LayoutInflater.from(fragment.activity))
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            val radius = 10f
            val decorView: View = fragment.requireActivity().window.decorView
            val windowBackground: Drawable = decorView.background

            // The blur view draws the fragment container and clears each frame with the window
            // background.
            dialogBinding.blurView.setupWith(fragment.binding.container)
                    .setFrameClearDrawable(windowBackground)
                    .setBlurAlgorithm(RenderScriptBlur(fragment.activity))
                    .setBlurRadius(radius)
        } else {
            dialogBinding.container.setBackgroundColor(fragment.resources.getColor(R.color.webViewBackground, fragment.requireContext().theme))
        }
        dialog.setContentView(dialogBinding.root)
        dialogBinding.button.text = fragment.getString(R.string.reset)
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getDefault()
        // Today's day, month and year are read before cal moves to lastFetchTime, so the listener
        // gets both today and the picker's start date.
        var day = cal.get(Calendar.DAY_OF_MONTH)
        var month = cal.get(Calendar.MONTH)
        var year = cal.get(Calendar.YEAR)
        // lastFetchTime is milliseconds since the epoch; when it is null the picker starts at
        // today.
        fragment.binding.mViewModel!!.lastFetchTime?.let { cal.time = Date(it) }

        dialogBinding.datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
            cal.get(Calendar.DATE),
                OnDateChangedListener
                (fragment, year, month, day, cal, dialog)
        )

        // The reset button gets the fragment and the dialog.
        dialogBinding.button.setOnClickListener(ResetClickListener(fragment, dialog))

        dialog.setTitle(fragment.getString(R.string.open_journal))
        dialog.window?.attributes?.windowAnimations = R.style.dialogAnimation
        dialog.setOnDismissListener(DialogDismissListener)
        // A transparent window background lets the blurred or coloured container show through.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }
}
