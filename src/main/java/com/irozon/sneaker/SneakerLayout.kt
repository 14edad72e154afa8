/*
 * A full-width, wrap-content LinearLayout with a fixed id; setCustomView places a view at index 0,
 * before any existing children.
 */
package com.irozon.sneaker

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class SneakerLayout(context: Context) : LinearLayout(context) {
    val layoutOffset: Int = -100000

    init {
        id = R.id.mainLayout
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setCustomView(view: View) {
        addView(view, 0)
    }

}
