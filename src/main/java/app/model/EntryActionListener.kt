package app.model

/**
 * One callback for each user action on an entry; each receives the entry it acts on.
 */
interface EntryActionListener {
    fun onEntryOpened(entry: EntryItem)
    fun onEntryLiked(entry: EntryItem)
    fun onEntryShared(entry: EntryItem)
    fun onEntryHidden(entry: EntryItem)
    fun onEntryReposted(entry: EntryItem)
    fun onEntryCommented(entry: EntryItem)
    fun onEntryDeleted(entry: EntryItem)
}
