/*
 * Builds the HTML for one page of comments and returns it, with the paging values, in a map
 * wrapped in Result. invoke walks the comments list in order. Each comment with a low enough
 * likeCount becomes a div holding a head (author button and date), a body and a footer of action
 * buttons. Each run of comments at the cutoff level is replaced by one thread button. Buttons call
 * Android.* functions through onClick strings whose arguments pass through jsArg, and any
 * exception while building is returned as Result.Failure instead of being thrown.
 */
package app.livejournal

import app.model.CommentItem
import app.model.EntryItem
import app.model.Result
import app.util.ViewUtils
import com.gmail.lk.remie.beblogger.R
import org.jsoup.nodes.Element

internal class GenerateCommentsHtmlCoroutine(
    private val owner: CommentsRepo,
    private val curPage: Int,
    private val pageCount: Int,
    private val forward: Boolean,
    private val back: Boolean,
    private val comments: ArrayList<CommentItem>,
    private val filter: String,
    private val threadInfo: EntryItem,
) {

    suspend operator fun invoke(): Result<HashMap<String, Any?>> {
        try {
            val resultMap = HashMap<String, Any?>()
            // curPage, pages, forward and back are copied through unchanged, so the caller gets
            // the paging state and the markup in one map; data holds the HTML string.
            resultMap["curPage"] = curPage
            resultMap["pages"] = pageCount
            resultMap["forward"] = forward
            resultMap["back"] = back
            // An empty list yields a centered, localized no-comments message rather than an empty
            // string.
            if (comments.size == 0) {
                resultMap["data"] =
                    "<center>${owner.application.applicationContext.getString(R.string.no_comments)}</center>"
            } else {
                var html = ""
                // backToThread stays true until the next rendered comment, so a run of
                // cutoff-level comments produces one button, built from the first comment of that
                // run.
                var backToThread = false
                // A non-empty filter shifts every level test by one. Example: with an empty
                // filter, likeCount 0 and 1 are rendered, 2 becomes a thread button and 3 or more
                // are dropped; with a filter, 0 to 2 are rendered, 3 becomes the button and 4 or
                // more are dropped.
                val levelShift = if (filter == "") 0 else 1
                for (comment in comments) {
                    // Deeper levels are skipped; the first hidden level gets one "thread" button per run
                    if (comment.likeCount < levelShift + 3) {
                        // Dropped deeper comments do not reset backToThread, so likeCount 2, 3, 2
                        // with no filter still gives a single button.
                        if (comment.likeCount == 2 + levelShift) {
                            if (!backToThread) {
                                val threadButton =
                                    Element("button").apply {
                                        addClass("to_thread")
                                        // The button passes the thread's journal name and entry id
                                        // plus the url of the first cutoff-level comment in the
                                        // run.
                                        attr(
                                            "onClick",
                                            "Android.openThread('${jsArg(threadInfo.journalName)}', '${jsArg(threadInfo.entryId)}', '${jsArg(comment.url)}')"
                                        )
                                        text(owner.application.applicationContext.getString(R.string.thread))
                                    }
                                html += threadButton.toString()
                                backToThread = true
                            }
                        } else {
                            var clickAction = "Android.openUser"
                            var clickData = comment.author
                            // A non-empty avatarUrl switches the author button from opening the
                            // user by name to opening that url as an external profile.
                            if (comment.avatarUrl != "") {
                                clickAction = "Android.openExternalProfile"
                                clickData = comment.avatarUrl
                            }
                            val authorButton =
                                Element("button").apply {
                                    addClass("comment_author")
                                    addClass("comment_author_fb")
                                    attr(
                                        "onClick",
                                        "$clickAction('${jsArg(clickData)}')"
                                    )
                                    text(comment.author)
                                    // A commentCount of 1 to 5 adds one of the external_* classes,
                                    // any other non-zero value passes an empty string to addClass,
                                    // and 0 adds nothing.
                                    if (comment.commentCount != 0) {
                                        addClass(
                                            when (comment.commentCount) {
                                                1 -> "external_facebook"
                                                2 -> "external_open_id"
                                                3 -> "external_vk"
                                                4 -> "external_mailru"
                                                5 -> "external_twitter"
                                                else -> ""
                                            }
                                        )
                                    }
                                }
                            val commentDate =
                                Element("div").apply {
                                    addClass("comment_date")
                                    // createdAt is inserted with html(), so it is parsed as markup
                                    // rather than escaped as text.
                                    html(comment.createdAt)
                                }
                            val commentHead =
                                Element("div").apply {
                                    addClass("comment_head")
                                    insertChildren(0, authorButton)
                                    insertChildren(1, commentDate)
                                }
                            val commentBody =
                                Element("div").apply {
                                    addClass("comm_body")
                                    // The body goes through ViewUtils.formatCommentBody first and
                                    // is then parsed as markup.
                                    html(ViewUtils.formatCommentBody(comment.body))
                                }
                            val footer =
                                Element("div").apply {
                                    addClass("footer")
                                    // i tracks the next child slot: for the user's own comments,
                                    // delete and edit take slots 0 and 1 and reply lands at 2;
                                    // otherwise reply is at 0.
                                    var i = 0
                                    // Delete and edit appear only when a non-empty user_name
                                    // preference equals the comment author exactly.
                                    LiveJournal.getInstance(owner.application).sharedPreferences.also { prefs ->
                                        if (prefs.contains("user_name") &&
                                            prefs.getString("user_name", "") != "" &&
                                            comment.author == prefs.getString("user_name", "")
                                        ) {
                                            insertChildren(
                                                i++,
                                                Element("button").apply {
                                                    addClass("del_comm")
                                                    attr("onClick", "Android.deleteComment('${jsArg(comment.dTalkId)}')")
                                                    text(
                                                        owner.application.applicationContext.getString(
                                                            R.string.delete
                                                        )
                                                    )
                                                }
                                            )
                                            insertChildren(
                                                i++,
                                                Element("button").apply {
                                                    addClass("edit_comm")
                                                    attr("onClick", "Android.editComment('${jsArg(comment.dTalkId)}')")
                                                    text(
                                                        owner.application.applicationContext.getString(
                                                            R.string.edit
                                                        )
                                                    )
                                                }
                                            )
                                        }
                                    }
                                    insertChildren(
                                        i,
                                        Element("button").apply {
                                            addClass("add_comm")
                                            attr("onClick", "Android.addComment('${jsArg(comment.dTalkId)}')")
                                            text(
                                                owner.application.applicationContext.getString(
                                                    R.string.reply
                                                )
                                            )
                                        }
                                    )
                                }
                            val commentSection =
                                Element("div").apply {
                                    addClass("comment")
                                    attr("id", comment.dTalkId)
                                    // With a filter, likeCount 0 gets parent, 1 gets firstChild
                                    // and any other rendered level gets child; without a filter,
                                    // only likeCount 1 gets child and 0 gets no level class.
                                    if (filter != "") {
                                        when (comment.likeCount) {
                                            0 -> addClass("parent")
                                            1 -> addClass("firstChild")
                                            else -> addClass("child")
                                        }
                                    } else if (comment.likeCount == 1) {
                                        addClass("child")
                                    }
                                    insertChildren(0, commentHead)
                                    insertChildren(1, commentBody)
                                    insertChildren(2, footer)
                                }
                            // Rendering a comment clears backToThread, so the next run of
                            // cutoff-level comments gets its own button.
                            html += commentSection.outerHtml()
                            backToThread = false
                        }
                    }
                }
                resultMap["data"] = html
            }

            return Result.Success(resultMap)
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun jsArg(value: Any?): String =
        "$value".replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
}
