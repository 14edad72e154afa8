/*
 * Declares a callback that receives one non-null String through onResult.
 */
package app.model

interface StringCallback {
    fun onResult(result:String)
}
