/*
 * A single-method callback that receives a View.
 */
package com.irozon.sneaker.interfaces

import android.view.View

interface ViewCallback {
    fun onView(v: View)
}
