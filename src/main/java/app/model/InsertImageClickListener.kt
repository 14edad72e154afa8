/*
 * Click handler for an insert-image dialog. It checks the URL field, then inserts the image with
 * its alt text into the rich editor and closes the dialog. Otherwise it shows an error on the URL
 * layout and keeps the dialog open.
 */
package app.model

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import com.gmail.lk.remie.beblogger.R
import com.google.android.material.textfield.TextInputLayout

class InsertImageClickListener(
    val editor: EditorController,
    val urlInput: AppCompatEditText?,
    val altInput: AppCompatEditText?,
    private val urlLayout: TextInputLayout?,
    val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (urlInput!!.text.toString() != "") {
            val url = urlInput.text.toString()
            val alt = altInput!!.text.toString()
            // Any address starting with "http" is accepted, including https.
            if (url.startsWith("http")) {
                editor.editorView.focusEditor()
                editor.editorView.insertImage(jsLiteral(url), jsLiteral(alt))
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
