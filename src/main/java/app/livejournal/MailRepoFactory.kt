/*
 * Function object creating a MailRepo for a given Application.
 */
package app.livejournal

import android.app.Application

object MailRepoFactory : (Application) -> MailRepo {

    override fun invoke(context: Application)  =
        MailRepo(context)

}
