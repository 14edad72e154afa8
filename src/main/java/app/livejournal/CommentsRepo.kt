/*
 * Wraps the LiveJournal XML-RPC comment calls (add, edit, fetch one, fetch a page) as suspend
 * functions that run on the IO dispatcher and return a Result instead of throwing. Each method
 * gets a client from the LiveJournal singleton, starts from buildCommonParams, adds its own keys,
 * calls the server and checks the shape of the reply. Any exception, including a Failure from
 * getClient, ends up as Result.Failure. getComments also turns the raw comment maps into
 * CommentItem objects and passes them, with the paging state, to GenerateCommentsHtmlCoroutine,
 * whose result it returns.
 */
package app.livejournal

import android.app.Application
import android.util.Log
import app.config.AppHelper
import app.model.AdHelper
import app.model.CommentItem
import app.model.EntryItem
import app.model.Result
import app.model.SingletonHolder
import com.gmail.lk.remie.beblogger.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.regex.Pattern

/**
 * Holds only the Application, which it uses to reach the LiveJournal singleton and to read
 * localized error strings.
 */
class CommentsRepo
internal constructor(
    val application: Application
) {
    // Instances are built through SingletonHolder from an Application, using the internal
    // constructor.
    companion object : SingletonHolder<CommentsRepo, Application>(::CommentsRepo)

    // A null parentDTalkId leaves out the "parent" key, so the comment is posted without a parent.
    // On success the new comment's dtalkid is returned as text.
    suspend fun addComment(journalName: String, entryId: String, parentDTalkId: String?, subject: String, comment: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val clientResult = LiveJournal.getInstance(application).getClient()
            // Any Result that is neither Success nor Failure is turned into a generic
            // undefined_exception error.
            val client = when(clientResult) {
                is Result.Success -> clientResult.data
                is Result.Failure -> throw clientResult.exception
                else -> throw Exception(application.applicationContext.getString(R.string.undefined_exception))
            }
            val params = LiveJournal.getInstance(application).buildCommonParams()
            params["journal"] = journalName
            params["ditemid"] = entryId
            params["subject"] = subject
            params["body"] = comment
            if (parentDTalkId != null) {
                params["parent"] = parentDTalkId
            }
            val addcommentResult = client.call("LJ.XMLRPC.addcomment", params)
            // A reply that is not a HashMap is reported as an unexpected server reply rather than
            // causing a cast crash.
            val addcomment = addcommentResult as? HashMap<String, Any> ?: throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
            // The call counts as successful only when "status" is exactly the string "OK". A
            // missing key or any other value fails.
            if (!addcomment.containsKey("status") || addcomment["status"] != "OK") {
                throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
            }
            // String concatenation means a reply without "dtalkid" gives the text "null", not a
            // Kotlin null.
            return@withContext Result.Success("" + addcomment["dtalkid"])
        } catch (e: Exception) {
            return@withContext Result.Failure(e)
        }
    }

    // Same flow as addComment, but it targets an existing comment by dtalkid and calls
    // editcomment. It returns the dtalkid echoed in the reply.
    suspend fun editComment(journalName: String, dTalkId: String, subject: String, comment: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val clientResult = LiveJournal.getInstance(application).getClient()
            val client = when(clientResult) {
                is Result.Success -> clientResult.data
                is Result.Failure -> throw clientResult.exception
                else -> throw Exception(application.applicationContext.getString(R.string.undefined_exception))
            }
            val params = LiveJournal.getInstance(application).buildCommonParams()
            params["journal"] = journalName
            params["dtalkid"] = dTalkId
            params["subject"] = subject
            params["body"] = comment
            val editCommentResult = client.call("LJ.XMLRPC.editcomment", params)
            val editComment = editCommentResult as? HashMap<String, Any> ?: throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
            if (!editComment.containsKey("status") || editComment["status"] != "OK") {
                throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
            }
            return@withContext Result.Success("" + editComment["dtalkid"])
        } catch (e: Exception) {
            return@withContext Result.Failure(e)
        }
    }

    suspend fun getComment(journalName: String, entryId: String, commentId: String): Result<CommentItem> = withContext(Dispatchers.IO) {
        try {
            val clientResult = LiveJournal.getInstance(application).getClient()
            val client = when(clientResult) {
                is Result.Success -> clientResult.data
                is Result.Failure -> throw clientResult.exception
                else -> throw Exception(application.applicationContext.getString(R.string.undefined_exception))
            }
            val params = LiveJournal.getInstance(application).buildCommonParams()
            params["journal"] = journalName
            params["dtalkid"] = commentId
            params["ditemid"] = entryId
            // This reuses the getcomments method with both dtalkid and ditemid set, and only the
            // first comment in the reply is read.
            val getCommentResult = client.call("LJ.XMLRPC.getcomments", params)
            val getComment = getCommentResult as? HashMap<String, Any> ?: throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
            if (AppHelper.debugEnabled) {
                Log.v("CommentsRepo", "getComment: response: $getComment")
            }
            if (!getComment.containsKey("comments")) {
                throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
            }
            // A "comments" value that is not an array, or an empty array, throws here. The outer
            // catch turns that into Failure.
            val rawComments = getComment["comments"] as Array<*>
            val comment = rawComments[0] as HashMap<String, Any?>
            if (AppHelper.debugEnabled) {
                Log.v("CommentsRepo", "getComment comment: $comment")
            }
            // The item id comes from the requested commentId, not from the server reply.
            val dtalkid = "" + commentId
            val item = CommentItem(dtalkid)
            // First the body is stored in its string form. If the server sent raw bytes, the cast
            // below succeeds and replaces it with UTF-8 text. Otherwise the cast throws and the
            // string form stays.
            item.body = "" + comment["body"]
            try {
                val raw: ByteArray = comment["body"] as ByteArray
                item.body = "" + String(raw, Charsets.UTF_8)
            } catch (e: Exception) {
                if (AppHelper.debugEnabled) e.printStackTrace()
            }
            return@withContext Result.Success(item)
        } catch (e: Exception) {
            return@withContext Result.Failure(e)
        }
    }

    suspend fun getComments(view: String?, page: Int, entry: EntryItem): Result<HashMap<String, Any?>> = withContext(Dispatchers.IO) {
        try {
            val comments = ArrayList<CommentItem>()
            val clientResult = LiveJournal.getInstance(application).getClient()
            val client = when(clientResult) {
                is Result.Success -> clientResult.data
                is Result.Failure -> throw clientResult.exception
                else -> throw Exception(application.applicationContext.getString(R.string.undefined_exception))
            }
            val params = LiveJournal.getInstance(application).buildCommonParams()
            // Asks for 20 comments per page, expanded level by level down to level 3, as a flat
            // list.
            params["page_size"] = 20
            params["page"] = page
            params["expand_strategy"] = "by_level"
            params["format"] = "list"
            params["expand_level"] = 3
            params["parseljtags"] = 0
            // A null or empty view omits dtalkid.
            if (view != null && view != "") {
                params["dtalkid"] = view
            }
            params["journal"] = entry.journalName
            params["ditemid"] = entry.entryId
            val getCommentsResult = client.call("LJ.XMLRPC.getcomments", params)
            val getComments = getCommentsResult as? HashMap<String, Any> ?: throw Exception(application.applicationContext.getString(R.string.server_return_unexpected))
            // Both values default to 1 when the reply has no usable paging data. For example, page
            // "2" of pages "5" gives hasNext = true and hasPrev = true, while the defaults give
            // false for both.
            var currentPage = 1
            var pages = 1
            if (getComments.containsKey("page") && getComments["page"] != "") {
                // A non-numeric value throws NumberFormatException, which becomes Result.Failure.
                currentPage = ("" + getComments["page"]).toInt()
            }
            if (getComments.containsKey("pages") && getComments["pages"] != "") {
                pages = ("" + getComments["pages"]).toInt()
            }
            val hasNext = currentPage < pages
            val hasPrev = currentPage > 1

            val rawComments = getComments["comments"] as Array<*>
            for (rawComment in rawComments) {
                @Suppress("UNCHECKED_CAST")
                val comment = rawComment as HashMap<String, Any?>
                if (AppHelper.debugEnabled) {
                    Log.v("CommentsRepo", "getComments comment: $comment")
                }
                val level = comment["level"] as Int
                // Comments at level 4 or deeper are dropped. This matches the expand_level of 3
                // requested above.
                if (level >= 4) {
                    continue
                }
                var body = comment["body"]
                if (comment.containsKey("body")) {
                    // A byte-array body is decoded as UTF-8. A body of any other type keeps its
                    // original value.
                    body = try {
                        val raw: ByteArray = comment["body"] as ByteArray
                        "" + String(raw, Charsets.UTF_8)
                    } catch (e: ClassCastException) {
                        body
                    }
                }
                // A missing or null body is shown as the localized "comment deleted" text.
                if (body == null) {
                    body = application.applicationContext.getString(R.string.comment_deleted)
                }
                // Platform line separators in the body are replaced with <br> for HTML display. If
                // this step fails, the body is kept as it is.
                try {
                    val newLine = System.getProperty("line.separator")
                    val pattern = Pattern.compile("" + newLine)
                    body = "" + pattern.matcher("" + body).replaceAll("<br>")
                } catch (e: Exception) {
                    if (AppHelper.debugEnabled) {
                        e.printStackTrace()
                    }
                }
                // datepostunix must be an Int of seconds. It is widened to Long before AdHelper
                // formats it.
                val createdAt = "" + AdHelper.formatUnixDate((comment["datepostunix"] as Int).toLong())
                val item = CommentItem("" + comment["dtalkid"])
                // Without identity_display the poster name is used. With it, the display name
                // (decoded from bytes if needed), the identity URL and a provider code are filled
                // in.
                if (!comment.containsKey("identity_display")) {
                    item.author = "" + comment["postername"]
                } else {
                    var identityDisplay: Any?
                    try {
                        identityDisplay = comment["identity_display"] as ByteArray
                        identityDisplay = "" + String(identityDisplay, Charsets.UTF_8)
                    } catch (e: ClassCastException) {
                        identityDisplay = comment["identity_display"]
                    }
                    item.author = "" + identityDisplay
                    item.avatarUrl = "" + comment["identity_url"]
                    // Numeric code of the identity provider, 0 when unknown
                    var identityType = 0
                    // Any provider not listed here, or a missing identity_type (which reads as
                    // "null"), keeps the code 0. For example, "Twitter" gives 5.
                    when (comment["identity_type"].toString()) {
                        "Facebook" -> identityType = 1
                        "Vkontakte" -> identityType = 3
                        "Mail.ru" -> identityType = 4
                        "OpenID" -> identityType = 2
                        "Twitter" -> identityType = 5
                    }
                    // The provider code is stored in commentCount.
                    item.commentCount = identityType
                }
                item.createdAt = createdAt
                item.body = "" + body
                // url carries the parent comment's dtalkid, and likeCount below carries the
                // nesting level (0 to 3 after the filter above).
                item.url = "" + comment["parentdtalkid"]
                item.likeCount = comment["level"] as Int
                comments.add(item)
            }
            // HTML building runs in another IO context. A null view is passed on as an empty
            // string, and the generator's Result is returned as the result of this call.
            return@withContext withContext(Dispatchers.IO) { GenerateCommentsHtmlCoroutine(this@CommentsRepo, currentPage, pages, hasNext, hasPrev, comments, view ?: "", entry)() }
        } catch (e: Exception) {
            return@withContext Result.Failure(e)
        }
    }
}
