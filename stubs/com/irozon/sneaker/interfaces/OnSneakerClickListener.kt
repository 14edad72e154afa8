package com.irozon.sneaker.interfaces

import android.view.View

/**
 * Stand-in for Sneaker's click listener (com.irozon.sneaker.interfaces), which no registry serves:
 * the banner hands the tapped view to ViewCallback, which calls [onSneakerClick].
 */
interface OnSneakerClickListener : ViewCallback {
    fun onSneakerClick(view: View)

    override fun onView(v: View) = onSneakerClick(v)
}
