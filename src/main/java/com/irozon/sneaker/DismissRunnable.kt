/*
 * Removes the sneaker's view, then calls its dismiss listener if one is set.
 */
package com.irozon.sneaker

class DismissRunnable(private val sneaker: Sneaker) : Runnable {
    override fun run() {
        sneaker.removeView(sneaker.sneakerView)
        sneaker.dismissListener?.onDismiss()
    }
}
