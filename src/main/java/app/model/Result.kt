/*
 * Outcome wrapper: success with data, failure with an exception, or an end-of-data marker.
 */
package app.model

sealed class Result<out T> {

    data class Success<out T>(val data: T): Result<T>()
    data class Failure(val exception: Exception): Result<Nothing>()
    data class DataEnd(val dataEnd: Boolean? = null): Result<Nothing>()
}
