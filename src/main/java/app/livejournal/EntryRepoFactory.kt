/*
 * Each call builds a new EntryRepo from the given Application.
 */
package app.livejournal

import android.app.Application

object EntryRepoFactory: Function1<Application, EntryRepo> {
    override fun invoke(application: Application) = EntryRepo(application)
}
