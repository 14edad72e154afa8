/*
 * Callback run by DismissRunnable after the sneaker's view is removed.
 */
package com.irozon.sneaker.interfaces

interface OnDismissListener {
    fun onDismiss()
}
