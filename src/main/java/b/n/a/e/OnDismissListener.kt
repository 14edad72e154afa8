package b.n.a.e

/**
 * Called once the sneaker has been hidden.
 */
interface OnDismissListener {
    fun onDismiss()
}
