/*
 * Provides a text field that colours tag-like and attribute-like fragments after a pause in typing
 * and auto-indents new lines. Each text change cancels any pending highlight pass and posts a new
 * one highlightDelay ms later. That pass reports the text to listener, strips all colour spans and
 * re-applies them from the two regexes. An input filter rewrites a typed newline to carry the
 * current line's indentation. The filter and the TextWatcher share schedulingEnabled, which is
 * false while a highlight pass runs.
 */
package com.gmail.lk.remie.beblogger.classes

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.gmail.lk.remie.beblogger.R
import java.util.regex.Pattern

class EditTextExtended : AppCompatEditText {
    /**
     * The Handler is bound to the looper of the thread that builds the view, and highlightRunnable
     * runs there.
     */
    private val handler = Handler()
    var listener: TextListener? = null
    private val highlightRunnable: Runnable = Runnable {
        val editable = text
        // The listener gets the whole text before any colours change.
        listener?.accept(editable.toString())
        schedulingEnabled = false

        var forColorSpans: Array<ForegroundColorSpan>
        var backColorSpans: Array<BackgroundColorSpan>

        try {
            val length = editable!!.length

            forColorSpans = editable.getSpans(0, length, ForegroundColorSpan::class.java)
            // This removes every foreground span in the text, including ones this class did not
            // set.
            for (i in forColorSpans.indices.reversed()) {
                editable.removeSpan(forColorSpans[i])
            }

            backColorSpans = editable.getSpans(0, length, BackgroundColorSpan::class.java)
            for (i in backColorSpans.indices.reversed()) {
                editable.removeSpan(backColorSpans[i])
            }

            if (length != 0) {
                var matcher = TAG_PATTERN.matcher(editable)
                while (matcher.find()) {
                    editable.setSpan(ForegroundColorSpan(tagColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                matcher = ATTR_PATTERN.matcher(editable)
                while (matcher.find()) {
                    editable.setSpan(ForegroundColorSpan(attrColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } catch (e: IllegalStateException) {
        }

        // This is reached even after an IllegalStateException, so scheduling is always re-enabled.
        schedulingEnabled = true
    }
    /**
     * The debounce delay is in milliseconds, and it is read each time a change is scheduled.
     */
    var highlightDelay = 500
    private var schedulingEnabled = true
    private val tagColor = resources.getColor(R.color.colorCodeTags, context.theme)
    private val attrColor = resources.getColor(R.color.colorCodeAttrs, context.theme)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Assigning filters replaces any filters set from XML.
        this.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (!schedulingEnabled || end - start != 1 || start >= source.length || dstart >= dest.length
                    || source[start] != '\n') {
                // Text passes through unchanged unless exactly one '\n' is typed at a position
                // before the end of the existing text.
                return@InputFilter source
            }

            var i = dstart
            var countSpaces = 0
            var countInEnter = 0

            // This scans backwards from the cursor to the previous newline. The last non-blank
            // character before the cursor, if it is '{' or an operator, counts -1, each '(' counts
            // -1 and each ')' counts +1. For "if (x) {", '{' gives -1, '(' gives -1 and ')' gives
            // +1, for a total of -1.
            while (--i > -1) {
                val charElement = dest[i]
                if (charElement == '\n') {
                    // find enter
                    break
                }
                if (charElement != ' ' && charElement != '\t') {
                    if (countInEnter == 0) {
                        if (charElement == '{' || charElement == '+' || charElement == '-'
                                || charElement == '*' || charElement == '/' || charElement == '%'
                                || charElement == '^' || charElement == '=') {
                            countSpaces--
                        }
                        countInEnter = 1
                    }
                    if (charElement == '(') {
                        countSpaces--
                    } else if (charElement == ')') {
                        countSpaces++
                    }
                }
            }

            var res = ""
            // This only runs when a newline was found, not on the first line. It copies the line's
            // leading spaces and tabs up to the cursor. If it reaches "//" and the character after
            // the cursor is not '\n', it copies "//" too, so a comment continues on the new line.
            if (i > -1) {
                var charElement: Char
                charElement = dest[dstart]
                i++
                while (i < dend) {
                    val nextChar = dest[i]
                    if (charElement != '\n' && nextChar == '/' && i + 1 < dend && dest[i + 1] == nextChar) {
                        res += dest.subSequence(i, i + 2)
                        break
                    }
                    if (nextChar != ' ' && nextChar != '\t') {
                        break
                    }
                    res += nextChar
                    ++i
                }
            }

            // An open brace, operator or paren adds one more tab of indentation.
            if (countSpaces < 0) {
                res += "\t"
            }
            // The returned text replaces the typed newline.
            source.toString() + res
        })

        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(e: Editable) {
                // Cancelling first means a burst of typing runs only one highlight pass.
                handler.removeCallbacks(highlightRunnable)
                if (!schedulingEnabled) {
                    return
                }
                handler.postDelayed(highlightRunnable, highlightDelay.toLong())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    interface TextListener {
        fun accept(text: String)
    }

    companion object {
        /**
         * This matches a whole tag with no whitespace such as "</b>", an unclosed fragment such as
         * "<div", or a lone '>' right after a non-space character.
         */
        private val TAG_PATTERN = Pattern.compile("</?(?:(?!\\s).)*?>|<\\S*|(?<=\\S)>")
        /**
         * This matches a run of non-space characters ending in '=', such as "href=".
         */
        private val ATTR_PATTERN = Pattern.compile("\\S*=")
    }
}
