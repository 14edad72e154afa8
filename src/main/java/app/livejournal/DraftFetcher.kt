/*
 * Copies the saved draft's journal name, privacy, title and full content from the local database
 * into an EntryItem with id "draft". With no stored draft it returns an item with an empty id, so
 * the result is always Success.
 */
package app.livejournal

import app.model.EntryItem
import app.model.Result

class DraftFetcher(private val journal: LiveJournal) {
    suspend operator fun invoke(): Result.Success<EntryItem> {
        var entryItem: EntryItem? = null
        journal.database.getDraftDao().getDraft().let {
            if (it != null) {
                entryItem = EntryItem("draft").also { entryItem ->
                    entryItem.journalName = it.journalName
                    entryItem.privacy = it.privacy
                    entryItem.title = it.title
                    entryItem.fullContent = it.fullContent
                }
            }
        }
        return Result.Success(entryItem ?: EntryItem(""))
    }
}
