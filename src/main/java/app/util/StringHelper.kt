package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Text conversions shared by the entry loaders.
 */
object StringHelper {

    /**
     * Unix seconds as the server's date text, e.g. "0" gives "1970-01-01 00:00:00" in UTC; the same
     * form the archive cursor uses. A value that is not a number throws.
     */
    fun unixTimeToDate(unixTime: String): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(unixTime.toLong() * 1000))

    /**
     * Makes an image src absolute: it is trimmed, "//host/x" gets the scheme, and anything else not
     * starting with "http" is taken as host and path.
     */
    fun normalizeUrl(src: String): String {
        val trimmed = src.trim()
        return when {
            trimmed.startsWith("http") -> trimmed
            trimmed.startsWith("//") -> "https:$trimmed"
            else -> "https://$trimmed"
        }
    }
}
