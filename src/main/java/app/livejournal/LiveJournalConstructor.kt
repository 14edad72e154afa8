/*
 * Lets the LiveJournal constructor be passed as an (Application) -> LiveJournal function.
 */
package app.livejournal

import android.app.Application

object LiveJournalConstructor : (Application) -> LiveJournal {
    override fun invoke(application: Application): LiveJournal = LiveJournal(application)
}
