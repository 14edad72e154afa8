/*
 * Declares an interface requiring two no-argument callbacks, onBegin and onEnd.
 */
package app.viewmodel

interface ArticleContract {
    fun onBegin()
    fun onEnd()
}
