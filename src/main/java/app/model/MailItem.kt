package app.model

import android.util.TypedValue
import android.widget.TextView
import androidx.databinding.BaseObservable
import androidx.databinding.BindingAdapter
import app.config.AppHelper

/**
 * Two mail items are equal when their qid matches; all other fields are mutable state that
 * equality ignores.
 */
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

    var selected = false
    var status = "N"
    var dateCode = 0
    var sequence = 0
    var subject = ""
    var from = ""
    var to = ""
    var body = ""
    var date = ""
    var folder = ""
    var cc = ""
    var bcc = ""
    var preview = ""
    var attachments = ""
    var messageId = ""
    var dTalkId = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is MailItem && this.qid ==other.qid
    }

    override fun hashCode(): Int {
        // Uses qid as the hash, which stays consistent with equals.
        return qid
    }

    override fun toString(): String {
        return "MailItem(qid=$qid)"
    }
}
