package app.model

/**
 * Implemented by the pages of a pager: a page change lets each page bind its ad again, and a
 * reselected tab takes its page back to the top.
 */
interface UiCallback {
    fun reloadAd()
    fun scrollToTop()
}
