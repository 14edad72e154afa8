package app.livejournal

import android.app.Application

object CommentsRepoFactory : (Application) -> MailRepo {

    /**
     * Despite the object's name, this builds a MailRepo.
     */
    override fun invoke(context: Application)  =
        MailRepo(context)

}
