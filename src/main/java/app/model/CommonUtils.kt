package app.model

import java.util.Locale

object CommonUtils {

    /**
     * Short form of a count for a card: 999 stays "999", 1500 gives "1.5K", 2000000 gives "2M".
     */
    fun formatCount(count: Long): String = when {
        count < 1000 -> count.toString()
        count < 1000000 -> String.format(Locale.US, "%.1fK", count / 1000.0).replace(".0K", "K")
        else -> String.format(Locale.US, "%.1fM", count / 1000000.0).replace(".0M", "M")
    }
}
