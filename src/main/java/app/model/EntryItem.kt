/*
 * Holds one journal entry as mutable fields that default to empty strings, false or zero, and
 * compares entries only by entryId. The companion's helpers fill image and text views. Entry
 * pictures, avatars and video thumbnails are requested through Glide only while the device is
 * online. An avatar missing from the entry is first fetched through LiveJournal.getUserPic in a
 * coroutine on the entry's own scope, then loaded. toBundle and fromBundle write and read the same
 * keys, so an entry can be rebuilt from the arguments the other produced.
 */
package app.model

import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BaseObservable
import app.config.AppHelper
import app.model.AdHelper.isNetworkConnected
import app.livejournal.LiveJournal
import com.appodeal.ads.NativeAd
import com.bumptech.glide.Glide
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.beBlogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * Journal entry data, with helpers that bind it to views and convert it to and from a [Bundle].
 */
class EntryItem(val entryId: String) : BaseObservable() {

    var id: Int = 0
    var entryInternalId: String = ""
    var userImage: String = ""
    var identityDisplay: String = ""
    var journalName: String = ""
    var pictureKeyWord: String = ""
    var author: String = ""
    var reposter: String = ""
    /**
     * When true, getDisplayText shows the reposter before the author and ignores isPostToJournal.
     */
    var isRepost: Boolean = false
    /**
     * Makes getDisplayText append the journal name after the author, unless isRepost is also set.
     */
    var isPostToJournal: Boolean = false
    var shortContent: String = ""
    var fullContent: String = ""
    var title: String = ""
    var entryImage: String = ""
    var entryVideo: String = ""
    var isSecure: Boolean = false
    var userId: String = ""
    var isFavorite: Boolean = false
    var unixTime: String = ""
    var tag: String = ""
    var relate: String = ""
    /**
     * fromBundle replaces this list only when the bundle holds one; otherwise the empty default
     * stays.
     */
    var tagList: ArrayList<String> = ArrayList()
    var privacy: String = ""
    var community: String = ""
    var entryURL: String = ""
    var isAppUserRepost: Boolean = false
    var isFriend: Boolean = false
    /**
     * Kept as text; setFormattedCount parses it with toLong, so a non-empty value must be a whole
     * number or that call throws.
     */
    var commentsCount: String = ""
    var isOwnEntry: Boolean = false

    // Coroutine scope used to load the user picture
    val job = Job()
    /**
     * Uses the main dispatcher, so work launched here runs on the UI thread; cancelling job
     * cancels every picture lookup started on this item.
     */
    val scope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Not written by toBundle, so an item rebuilt with fromBundle has no ad.
     */
    var nativeAd: NativeAd? = null

    companion object {
        @JvmStatic
        fun loadEntryImage(imageView: ImageView, path: String) {
            val logTag = "EntryItem"
            if (AppHelper.debugEnabled) Log.v(logTag, "setEntryImage path: $path")

            val context = imageView.context
            val ctx = context.applicationContext

            // Undo any tint and width set on this view earlier, before its visibility is decided.
            imageView.clearColorFilter()
            imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            if (!LiveJournal.showImages) {
                imageView.visibility = View.GONE
            } else if (path != "") {
                imageView.visibility = View.VISIBLE

                // Spinner shown as the placeholder until the thumbnail or the full image arrives.
                val circularProgressDrawable = CircularProgressDrawable(ctx).apply {
                    strokeWidth = 5f
                    centerRadius = 50f
                    setColorSchemeColors(ctx.getColor(R.color.colorExtraIcon))
                    start()
                }

                // The thumbnail request uses the proxy prefix plus the path, while its
                // ImageLoadListener receives the plain path, the view and the application context.
                val resource = Glide.with(imageView).load(AppHelper.appProxy + path)
                resource.listener(ImageLoadListener(path, imageView, ctx))
                val thumbnail = resource.centerInside()

                // Offline, no request starts and the view keeps its visibility and current
                // drawable.
                if (ctx.isNetworkConnected()) {
                    Glide.with(imageView)
                        .load(path)
                        .placeholder(circularProgressDrawable)
                        .thumbnail(thumbnail)
                        .into(imageView)
                }
            } else imageView.visibility = View.GONE
        }

        /**
         * Accepts either an avatar URL string or an EntryItem; any other type leaves the view
         * untouched, as does being offline in the string case.
         */
        fun loadUserImage(imageView: ImageView, data: Any) {
            if (data is String) {
                if (imageView.context.isNetworkConnected()) {
                    // The literal text "null" counts as no URL, the same as an empty string.
                    if (data != "" && data != "null") {
                        Glide.with(imageView).load(data).centerInside()
                            .placeholder(R.drawable.ic_person_drawable)
                            .circleCrop().into(imageView)
                        imageView.clearColorFilter()
                    } else {
                        // Without a URL only the person placeholder is wanted, and it is greyed
                        // with colorDisable.
                        Glide.with(imageView).load("")
                            .placeholder(R.drawable.ic_person_drawable)
                            .circleCrop().into(imageView)
                        imageView.setColorFilter(ContextCompat.getColor(imageView.context, R.color.colorDisable))
                    }
                }
            } else if (data is EntryItem) {
                // An entry that already carries a picture URL loads it directly; offline, nothing
                // changes.
                if (data.userImage != "") {
                    if (imageView.context.isNetworkConnected()) {
                        Glide.with(imageView).load(data.userImage)
                            .circleCrop()
                            .centerInside()
                            .placeholder(R.drawable.ic_person_drawable)
                            .into(imageView)
                        imageView.clearColorFilter()
                    }
                } else {
                    // Picks what to look up: author if set, else journalName, plus the picture
                    // keyword, or null when it is empty. For example, author "" and journalName
                    // "news" look up "news".
                    val userName = if (data.author != "") data.author else data.journalName
                    val userPicUrl = if (data.pictureKeyWord != "") data.pictureKeyWord else null

                    // The lookup runs on this entry's scope, so it finishes after this call
                    // returns and the result is applied later to whatever imageView holds at that
                    // point.
                    data.scope.launch(Dispatchers.Main) {
                        // beBlogger.instance must be set by now, otherwise the !! throws inside
                        // the coroutine.
                        val result = LiveJournal.getInstance(beBlogger.instance!!)
                            .getUserPic(userName, userPicUrl)
                        // On failure nothing is done and the view keeps its current image.
                        if (result is Result.Success) {
                            if (imageView.context.isNetworkConnected()) {
                                // Errors thrown while starting this late load are swallowed, since
                                // the view may no longer be usable when the lookup finishes.
                                try {
                                    Glide.with(imageView)
                                        .load(result.data)
                                        .circleCrop()
                                        .centerInside()
                                        .placeholder(R.drawable.ic_person_drawable)
                                        .into(imageView)
                                    // An empty URL from the lookup leaves only the placeholder,
                                    // which is then greyed.
                                    if (result.data != "") imageView.clearColorFilter()
                                    else imageView.setColorFilter(ContextCompat.getColor(imageView.context, R.color.colorDisable))
                                } catch (e: Exception) {}
                            }
                        } else if (result is Result.Failure) {
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun loadYoutubeThumbnail(imageView: View, thumbUrl: String) {
            val context = imageView.context
            val ctx = context.applicationContext
            if (thumbUrl != "" && ctx.isNetworkConnected()) {
                Glide.with(imageView).load("https://img.youtube.com/vi/$thumbUrl/0.jpg")
                    .into(imageView as ImageView)
            }
        }

        @JvmStatic
        fun setFormattedCount(textView: TextView, value: String?) {
            if (value != null && value != "") {
                textView.text = CommonUtils.formatCount(value.toLong())
            }
        }

        @JvmStatic
        fun tintIcon(icon: ImageView, isActive: Boolean) {
            icon.colorFilter = null
            if (isActive) {
                icon.setColorFilter(
                    ContextCompat.getColor(icon.context, R.color.colorAccent),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                icon.setColorFilter(
                    ContextCompat.getColor(icon.context, R.color.colorExtraIcon),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }

        /**
         * Reverses toBundle key for key, including the entryInternalID and userID spellings.
         * Absent keys give empty strings, false or 0, and isOwnEntry, nativeAd and the coroutine
         * scope are never restored.
         */
        fun fromBundle(bundle: Bundle): EntryItem {
            val item = EntryItem(bundle.getString("entryId", ""))
            item.id = bundle.getInt("id", 0)
            item.entryInternalId = bundle.getString("entryInternalID", "")
            item.userImage = bundle.getString("userImage", "")
            item.pictureKeyWord = bundle.getString("pictureKeyWord", "")
            item.journalName = bundle.getString("journalName", "")
            item.author = bundle.getString("author", "")
            item.reposter = bundle.getString("reposter", "")
            item.identityDisplay = bundle.getString("identityDisplay", "")
            item.isRepost = bundle.getBoolean("isRepost", false)
            item.isPostToJournal = bundle.getBoolean("isPostToJournal", false)
            item.shortContent = bundle.getString("shortContent", "")
            item.title = bundle.getString("title", "")
            item.commentsCount = bundle.getString("commentsCount", "")
            item.isSecure = bundle.getBoolean("isSecure", false)
            item.userId = bundle.getString("userID", "")
            item.entryImage = bundle.getString("entryImage", "")
            item.entryVideo = bundle.getString("entryVideo", "")
            item.isFavorite = bundle.getBoolean("isFavorite", false)
            item.unixTime = bundle.getString("unixTime", "")
            item.tag = bundle.getString("tag", "")
            item.relate = bundle.getString("relate", "")
            item.fullContent = bundle.getString("fullContent", "")
            // Only a present list replaces the default, so a missing key never leaves tagList
            // null.
            if (bundle.getStringArrayList("tagList") != null) {
                item.tagList = bundle.getStringArrayList("tagList")!!
            }
            item.entryURL = bundle.getString("entryURL", "")
            item.privacy = bundle.getString("privacy", "")
            item.community = bundle.getString("community", "")
            item.isFriend = bundle.getBoolean("isFriend", false)
            item.isAppUserRepost = bundle.getBoolean("isAppUserRepost", false)
            return item
        }
    }

    /**
     * Prefers identityDisplay and falls back to author, which may itself be empty.
     */
    fun getDisplayName(): String {
        return if (identityDisplay != "") identityDisplay else author
    }

    /**
     * Checks repost first, then a post to another journal, then author. For example, reposter "R"
     * with author "A" and no identityDisplay gives "R ↵ A", and A posting to "club" gives "A >
     * club". With author empty it returns journalName even when identityDisplay is set.
     */
    fun getDisplayText(): String {
        return if (isRepost) {
            "$reposter ↵ ${getDisplayName()}"
        } else if (isPostToJournal) {
            "${getDisplayName()} > $journalName"
        } else if (author != "") getDisplayName()
        else journalName
    }

    /**
     * Writes every data field under the keys fromBundle reads; isOwnEntry, nativeAd and the
     * coroutine scope are left out.
     */
    fun toBundle(): Bundle {
        val args = Bundle()
        args.putString("entryId", entryId)
        args.putInt("id", id)
        args.putString("entryInternalID", entryInternalId)
        args.putString("userImage", userImage)
        args.putString("pictureKeyWord", pictureKeyWord)
        args.putString("journalName", journalName)
        args.putString("author", author)
        args.putString("reposter", reposter)
        args.putString("identityDisplay", identityDisplay)
        args.putBoolean("isRepost", isRepost)
        args.putBoolean("isPostToJournal", isPostToJournal)
        args.putString("shortContent", shortContent)
        args.putString("title", title)
        args.putString("commentsCount", commentsCount)
        args.putBoolean("isSecure", isSecure)
        args.putString("userID", userId)
        args.putString("entryImage", entryImage)
        args.putString("entryVideo", entryVideo)
        args.putBoolean("isFavorite", isFavorite)
        args.putString("unixTime", unixTime)
        args.putString("tag", tag)
        args.putString("relate", relate)
        args.putString("fullContent", fullContent)
        args.putStringArrayList("tagList", tagList)
        args.putString("entryURL", entryURL)
        args.putString("privacy", privacy)
        args.putString("community", community)
        args.putBoolean("isFriend", isFriend)
        args.putBoolean("isAppUserRepost", isAppUserRepost)
        return args
    }

    /**
     * Two entries are equal when their entryId matches, whatever their other fields hold; hashCode
     * uses the same field, so the two agree in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntryItem) return false
        return entryId == other.entryId
    }

    override fun hashCode(): Int {
        return entryId.hashCode()
    }

    override fun toString(): String = "EntryItem(entryId=$entryId)"
}
