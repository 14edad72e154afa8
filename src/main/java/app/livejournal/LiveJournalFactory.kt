package app.livejournal

import android.app.Application

object LiveJournalFactory : (Application) -> CommentsRepo {

    /**
     * Despite the object's name, this builds a CommentsRepo.
     */
    override fun invoke(context: Application)  =
        CommentsRepo(context)

}
