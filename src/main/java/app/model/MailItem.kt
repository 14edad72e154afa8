/*
 * Observable row model for the mail list, with public fields read by data binding and a binding
 * adapter that sizes text from the app's preference.
 */
package app.model

import android.util.TypedValue
import android.widget.TextView
import androidx.databinding.BaseObservable
import androidx.databinding.BindingAdapter
import app.config.AppHelper

class MailItem(val qid: Int): BaseObservable() {

    companion object {
        /**
         * The bound size value is ignored, so every bound view gets AppHelper.prefSize in sp.
         */
        @BindingAdapter("textSize")
        @JvmStatic
        fun applyTextSize(view: TextView, size: Any?) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppHelper.prefSize)
        }
    }

    @JvmField var selected = false
    /**
     * Status starts as N; MailListAdapter overwrites it with the status of an update that has the
     * same qid.
     */
    @JvmField var status = "N"
    @JvmField var type = 0
    @JvmField var date = 0
    @JvmField var name = ""
    @JvmField var target = ""
    @JvmField var subtitle = ""
    @JvmField var extraText = ""
    @JvmField var details = ""
    @JvmField var avatarUrl = ""
    @JvmField var action = ""
    @JvmField var journalName = ""
    @JvmField var articleTitle = ""
    @JvmField var visibility = ""
    var poster = ""
    var cc = ""
    var dTalkId = 0

    /**
     * Identity rests on qid alone, so two items with the same qid compare equal and share a hash
     * whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is MailItem && this.qid ==other.qid
    }

    override fun hashCode(): Int {
        return qid
    }

    override fun toString(): String {
        return "MailItem(qid=$qid)"
    }
}
