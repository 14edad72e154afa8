/*
 * Callback contract that receives one string value from its caller.
 */
package app.model

interface ForwardClickListener {
    fun onValue(value: String)
}
