/*
 * Function object creating a CommentsRepo for a given Application.
 */
package app.livejournal

import android.app.Application

object CommentsRepoFactory : (Application) -> CommentsRepo {

    override fun invoke(context: Application)  =
        CommentsRepo(context)

}
