/*
 * Feeds a RecyclerView with entry cards and an ad row. A row counts as the ad when its entryId is
 * "ad", and it is drawn from a separately stored pending ad. The constructor reads the login state
 * from default shared preferences when the callback is an activity, and every entry bind uses that
 * state to choose which toolbar menu items show. setItems either redraws everything or inserts
 * only the appended tail, while updateItemsAt replaces single rows with payload 0, so the partial
 * bind refreshes only favorite and repost state. Recycling a holder unregisters its ad view and
 * cancels the shown entry's job.
 */
package app.model

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import app.databinding.AdLayoutBinding
import app.model.AdHelper.copyToClipboard
import app.model.AdHelper.share
import app.databinding.EntryItemBinding

import com.gmail.lk.remie.beblogger.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

/**
 * callBack receives every menu action and is set as the actions of each entry binding; when it is
 * an AppCompatActivity it is also the context used to read the login preferences.
 */
class FeedAdapter(
    var callBack: EntryActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty and is replaced by setItems. updateItemsAt writes into it through a MutableList
     * cast, so in-place updates need the list passed to setItems to be a MutableList.
     */
    var items: List<EntryItem> = ArrayList()
    private var loggedIn = false
    private var userName = ""
    /**
     * This is the ad that bindAd shows for any row whose entryId is "ad"; it stays null until
     * setAdItem runs.
     */
    private var pendingAd: EntryItem? = null

    /**
     * The user counts as logged in when a non-empty user_id preference exists, and userName then
     * holds user_name for comparison with each entry's journalName; if callBack is not an
     * AppCompatActivity both keep their defaults, so no row counts as the user's own.
     */
    init {
        val context = callBack
        if (context is AppCompatActivity) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val userId = if (preferences.contains("user_id")) {
                PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", "")
            } else {
                ""
            }
            if (userId != "") {
                loggedIn = true
                userName = "${PreferenceManager.getDefaultSharedPreferences(context).getString("user_name", "")}"
            }
        }
    }

    /**
     * This stores the ad and redraws position 2 only when that position exists, which means three
     * or more rows; a shorter list picks up the ad on its normal bind later.
     */
    fun setAdItem(adItem: EntryItem) {
        pendingAd = adItem
        if (items.size > 2) {
            notifyItemChanged(2)
        }
    }


    /**
     * With a null context neither the list nor the display changes.
     */
    fun setItems(list: List<EntryItem>, context: Context?) {

        if (context != null) {
            val oldListSize = items.size
            items = list

            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            var preferenceSize =
                preferences.getString(context.resources?.getString(R.string.key_list_size), "20")!!
            // the ad sits at position 2, so it only adds an item when a page reaches that far
            val typicalNewSizeHasAd = if (2 <= preferenceSize.toInt()) 1 else 0

            val listSize = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.resources.getString(R.string.key_list_size), "20")!!
            // A list no longer than one page plus its ad is treated as a fresh first page and
            // redrawn whole. With the default "20" the limit is 20 + 1 = 21. A longer list is
            // taken as an extension of the old one, so only the rows from oldListSize on are
            // announced; an old size of 21 and a new size of 41 inserts 20 rows at position 21.
            if (list.size <= listSize.toInt() + typicalNewSizeHasAd) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(oldListSize, list.size - oldListSize)
            }
        }
    }

    /**
     * The keys of the sparse array are adapter positions. Each value replaces the row at that
     * position and is announced with payload 0, which the payload bind handles by updating only
     * the favorite tint and the repost title.
     */
    fun updateItemsAt(list: SparseArray<EntryItem>) {
        if (list.size() > 0) {
            for (index in 0 until list.size()) {
                val position = list.keyAt(index)
                val item = list[position]
                (items as MutableList<EntryItem>)[position] = item

                notifyItemChanged(position, 0)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ad rows get view type 601 and entries get 600; both creation and binding branch on these
     * values.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item.entryId == "ad")
            601
        else
            600
    }

    /**
     * This casts every holder to FeedViewHolder, because onCreateViewHolder is the only place
     * holders are made.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val feedHolder = holder as FeedViewHolder
        if (getItemViewType(position) == 601) {
            feedHolder.bindAd()
        } else {
            feedHolder.bindEntry(items[position])
        }
    }

    /**
     * Each entry card gets the callback as its actions and a fresh toolbar menu with the favorite
     * item hidden; an ad row gets only the ad layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val feedHolder: FeedViewHolder
        if (viewType == 601) {
            val adBinding =
                AdLayoutBinding.inflate(inflater, parent, false)
            feedHolder = FeedViewHolder(adBinding)
        } else {
            val binding =
                EntryItemBinding.inflate(inflater, parent, false)
            binding.setActions(callBack)
            binding.cardToolbar.inflateMenu(R.menu.entry_item_menu)
            binding.cardToolbar.menu.findItem(R.id.mi_favorite).isVisible = false
            feedHolder = FeedViewHolder(binding)
        }

        return feedHolder
    }

    /**
     * This unregisters the ad view from interaction tracking. Adding Dispatchers.Main to the
     * entry's job forms a context whose cancel cancels that job; a null entry or job skips the
     * cancel.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val holder = holder as FeedViewHolder
        super.onViewRecycled(holder)
        holder.adBinding?.adView?.unregisterViewForInteraction()
        val ctx = holder.entryBinding?.entry?.job?.plus(Dispatchers.Main)
        if (ctx != null) {
            ctx.cancel()
        }
    }

    /**
     * With payloads only parts of the row change. Payload 0 retints the favorite icon and retitles
     * the repost item, and payload 2 reloads the user image into the favorite icon; both assume an
     * entry holder. Without payloads the row is fully bound again.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val holder = holder as FeedViewHolder

        if (payloads.isNotEmpty()) {
            val item = items[position]
            if (payloads.contains(0)) {
                val icon = holder.entryBinding!!.favoriteIcon
                val isFavorite = item.isFavorite
                // The old filter is cleared first so the icon carries a single tint: the accent
                // color when the item is a favorite, the extra-icon color otherwise.
                icon.setColorFilter(null)
                if (isFavorite) {
                    icon.setColorFilter(ContextCompat.getColor(icon.context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP)
                } else {
                    icon.setColorFilter(ContextCompat.getColor(icon.context, R.color.colorExtraIcon), PorterDuff.Mode.SRC_ATOP)
                }


                if (item.isAppUserRepost) {
                    holder.entryBinding!!.cardToolbar.menu.findItem(R.id.mi_repost).title =
                        holder.entryBinding!!.root.context.getString(R.string.delete_repost)
                } else {
                    holder.entryBinding!!.cardToolbar.menu.findItem(R.id.mi_repost).title =
                        holder.entryBinding!!.root.context.getString(R.string.create_repost)
                }
            }
            if (payloads.contains(2)) {
                EntryItem.loadUserImage(holder.entryBinding!!.favoriteIcon, item)
            }

        } else {
            if (getItemViewType(position) == 601) {
                holder.bindAd()
            } else {
                holder.bindEntry(items[position])
            }
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Each holder carries exactly one binding, set by the constructor that made it; the other
     * binding stays null.
     */
    inner class FeedViewHolder : RecyclerView.ViewHolder {
        var entryBinding: EntryItemBinding? = null
        var adBinding: AdLayoutBinding? = null

        constructor(adBinding: AdLayoutBinding) : super(adBinding.root) {
            this.adBinding = adBinding
        }

        constructor(binding: EntryItemBinding) : super(binding.root) {
            entryBinding = binding
        }

        fun bindEntry(item: EntryItem) {
            val toolbar = entryBinding!!.cardToolbar

            entryBinding!!.setEntry(item)

            // Edit and delete show on the user's own rows, repost on the others; both are set on
            // every bind, so a recycled holder keeps nothing of the row it showed before.
            if (loggedIn && (item.journalName == userName)) {
                entryBinding!!.cardToolbar.menu.findItem(R.id.mi_edit).isVisible = true
                entryBinding!!.cardToolbar.menu.findItem(R.id.mi_delete).isVisible = true
                entryBinding!!.cardToolbar.menu.findItem(R.id.mi_repost).isVisible = false
            } else {
                entryBinding!!.cardToolbar.menu.findItem(R.id.mi_edit).isVisible = false
                entryBinding!!.cardToolbar.menu.findItem(R.id.mi_delete).isVisible = false
                entryBinding!!.cardToolbar.menu.findItem(R.id.mi_repost).isVisible = true
            }

            // The repost item's title follows isAppUserRepost, so the same menu item offers either
            // to create the repost or to delete it.
            if (item.isAppUserRepost) {
                entryBinding!!.cardToolbar.menu.findItem(R.id.mi_repost).title =
                    entryBinding!!.root.context.getString(R.string.delete_repost)
            } else {
                entryBinding!!.cardToolbar.menu.findItem(R.id.mi_repost).title =
                    entryBinding!!.root.context.getString(R.string.create_repost)
            }

            // The listener is replaced on every bind and captures this item, so actions apply to
            // the row currently shown; returning true marks each click as handled.
            toolbar.setOnMenuItemClickListener { menuItem ->
                // Handle item selection
                when (menuItem.itemId) {
                    R.id.mi_share -> {
                        entryBinding!!.root.context.share(
                            item.entryURL,
                            entryBinding!!.cardToolbar.context.getString(
                                R.string.share_article_format,
                                item.title
                            )
                        )
                    }
                    R.id.mi_browser -> {
                        // The main selector with the browser category opens the URL in a browser
                        // app; if no such app exists, a long toast says so.
                        try {
                            val viewIntent =
                                Intent.makeMainSelectorActivity(
                                    "android.intent.action.MAIN",
                                    "android.intent.category.APP_BROWSER"
                                )
                            viewIntent.data = Uri.parse(item.entryURL)
                            entryBinding!!.root.context.startActivity(viewIntent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(
                                entryBinding!!.root.context,
                                entryBinding!!.root.context.getString(R.string.no_browser),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    R.id.mi_copy_url -> {
                        entryBinding!!.root.context.copyToClipboard(item.entryURL)
                    }
                    R.id.mi_repost -> {
                        callBack.onRepostClick(item)
                    }
                    R.id.mi_edit -> {
                        callBack.onEditClick(item)
                    }
                    R.id.mi_delete -> {
                        // On the user's own repost, delete goes to onRepostClick instead of
                        // onDeleteClick.
                        if (!item.isAppUserRepost) {
                            callBack.onDeleteClick(item)
                        } else {
                            callBack.onRepostClick(item)
                        }
                    }
                }
                true
            }

            // This applies the new entry to the views immediately instead of waiting for the next
            // frame.
            entryBinding!!.executePendingBindings()
        }

        /**
         * This binds whatever ad is stored, which is still null until setAdItem has run, and
         * resets the background on each bind.
         */
        fun bindAd() {
            adBinding?.adView?.setBackgroundResource(R.color.webViewBackground)
            adBinding!!.setPresenter(pendingAd)
            adBinding!!.executePendingBindings()
        }
    }
}
