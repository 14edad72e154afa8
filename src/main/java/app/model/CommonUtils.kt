package app.model

/**
 * Holds no logic of its own; the date format lives in AdHelper.formatUnixDate.
 */
object CommonUtils {

    /**
     * The card's date line: every caller (EntryItem.setFormattedCount, bound to an entry's
     * unixTime) hands in Unix seconds, shown as AdHelper.formatUnixDate shows them.
     */
    fun formatCount(count: Long): String = AdHelper.formatUnixDate(count)
}
