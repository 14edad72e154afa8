/*
 * Defines a callback type whose single method takes and returns nothing.
 */
package app.callbacks

interface ActionCallback {
    fun onAction()
}
