package app.ui.listeners

/**
 * Comparator that compares the tab order of two tab names.
 * @param tabOrder The page order to compare tabs to.
 */
class TabOrderComparator(private val tabOrder: HashMap<String, Int>): Comparator<String> {
    /**
     * @param o1 Name of tab 1 to compare.
     * @param o2 Name of tab 2 to compare.
     * @return The order of tab 2 subtracted from tab 1.
     */
    override fun compare(o1: String, o2: String): Int {
        // Both names must be in tabOrder or this throws; subtraction assumes the order values are
        // small enough not to overflow.
        return tabOrder[o1]!! - tabOrder[o2]!!
    }
}
