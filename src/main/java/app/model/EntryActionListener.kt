/*
 * Callbacks through which a host reacts to the user acting on one entry, each receiving the
 * EntryItem concerned.
 */
package app.model

interface EntryActionListener {
    fun onEntryOpened(entry: EntryItem)
    fun onFavoriteClick(entry: EntryItem)
    fun onEditClick(entry: EntryItem)
    fun onUserClick(entry: EntryItem)
    fun onDeleteClick(entry: EntryItem)
    fun onEntryCommented(entry: EntryItem)
    fun onRepostClick(entry: EntryItem)
}
