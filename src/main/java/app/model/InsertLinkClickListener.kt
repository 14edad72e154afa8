/*
 * Click handler for an insert-link dialog. When the entered address starts with "http", it inserts
 * the address as a link in the rich editor and dismisses the dialog. An empty or other address
 * sets an error on the URL layout instead.
 */
package app.model

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import com.gmail.lk.remie.beblogger.R
import com.google.android.material.textfield.TextInputLayout

class InsertLinkClickListener(
    val editor: EditorController,
    val urlInput: AppCompatEditText?,
    private val urlLayout: TextInputLayout?,
    val dialog: AlertDialog
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (urlInput!!.text.toString() != "") {
            val url = urlInput.text.toString()
            // The link shows its address as its text (or title, over a selection).
            val title: String? = jsLiteral(url)
            if (url.startsWith("http")) {
                // Both the address and the title are escaped through jsLiteral.
                editor.editorView.insertLink(jsLiteral(url), title)
                urlLayout!!.error = null
                dialog.dismiss()
            } else {
                urlLayout!!.error = editor.editorView.context.getString(R.string.invalid_link_format)
            }
        } else {
            urlLayout!!.error = editor.editorView.context.getString(R.string.link_required)
        }
    }

    private fun jsLiteral(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if (c.code < 128 && c.isLetterOrDigit()) {
                sb.append(c)
            } else {
                sb.append("\\u").append(String.format(java.util.Locale.ROOT, "%04x", c.code))
            }
        }
        return sb.toString()
    }
}
