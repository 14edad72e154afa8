/*
 * Handles link navigation in a WebView by routing links to app screens instead of letting the
 * WebView load them. Both shouldOverrideUrlLoading overloads test in the same order: a beblogger
 * poll vote, then an image file, then a livejournal subdomain with a path (article), then a
 * livejournal subdomain alone (user), and finally an ACTION_VIEW intent for anything else. Each
 * overload returns true, so the WebView itself never loads the link. Votes run as coroutines in a
 * scope owned by this client, on the main dispatcher, and onPageCommitVisible forwards to the
 * optional listener.
 */
package app.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.livejournal.VoteRepo
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.beBlogger
import com.gmail.lk.remie.beblogger.classes.ExtendedWebView
import com.gmail.lk.remie.beblogger.ui.ArticleActivity
import com.gmail.lk.remie.beblogger.ui.ImageActivity
import com.gmail.lk.remie.beblogger.ui.UserActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The listener may be null; when it is a Fragment, article and user screens are started through
 * its activity for a result.
 */
class LinkWebViewClient(val listener: PageCommitListener?) : WebViewClient() {
    private val job = Job()
    /**
     * The main dispatcher lets vote coroutines show toasts directly, and every launch is a child
     * of job, so cancelling job would stop pending votes.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Notified from onPageCommitVisible with the same view and url.
     */
    interface PageCommitListener {
        fun onPageReady(view: WebView?, url: String?)
    }

    /**
     * && binds tighter than ||, so each null check guards only its own endsWith. The match is
     * case-sensitive: "a.jpg" and "b.jpeg" pass, but "c.JPG" and null do not.
     */
    fun isImageUrl(url: String?): Boolean {
        return url != null &&
                url.endsWith(".png") ||
                url != null &&
                url.endsWith(".jpg") ||
                url != null && 
                url.endsWith(".gif") ||
                url != null && 
                url.endsWith(".jpeg")
    }

    companion object {
        /**
         * Opens ImageActivity only when context is an AppCompatActivity; any other or null context
         * does nothing. The interception branches below build the same intent inline with an empty
         * imageName.
         */
        fun openImage(context: Context?, path: String, name: String?) {
            if (context is AppCompatActivity) {
                val intent = Intent(context, ImageActivity::class.java)
                intent.putExtra("imageSrc", path)
                intent.putExtra("imageName", name)
                ContextCompat.startActivity(context, intent, null)
            }
        }
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        // With no listener set, only the superclass call runs.
        listener?.onPageReady(view, url)
    }

    
    /**
     * String overload. The poll check here tests the prefix of the whole URL, while the request
     * overload tests only the scheme.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Log.v("AppFunctions", "shouldOverrideUrlLoading url: $url")
        
        val uri = Uri.parse(url)
        // Poll answer links use the beblogger scheme, poll id is the second path segment
        if (url!=null&&url.startsWith("beblogger")){
            // Keys drop the "pollq-" prefix, so a query of "pollq-7=3&pollq-8=1" gives {"7": "3",
            // "8": "1"}.
            val map = HashMap<String, Any?>()
            val pollId = uri.pathSegments[1]
            uri.queryParameterNames.forEach { paramName ->
                map[paramName.replace("pollq-","")] = uri.getQueryParameter(paramName)
            }
            
            // Without a view there is no context for the toasts, so the vote is skipped, yet the
            // link is still consumed.
            if (view != null) {
                scope.launch(Dispatchers.Main) {
                    val result = (VoteRepo.getInstance(beBlogger.instance!!)).vote(pollId, map)

                    // Only Success and Failure get a reaction; no other outcome shows anything.
                    if (result is Result.Success) {
                        Toast.makeText(view.context, view.context.getString(R.string.vote_counted), Toast.LENGTH_LONG).show()
                        if (view.context != null) {
                            // After a counted vote, the poll's current results are requested for
                            // the same pollId through a new JavaScriptInterface.
                            ExtendedWebView.JavaScriptInterface(view.context).getPollResults(pollId)
                        }
                    } else if (result is Result.Failure) {
                        Toast.makeText(view.context, result.exception.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
            return true
        }

        // Only the last path segment is tested, so a query string does not hide the extension:
        // ".../pic.jpg?s=1" has the last segment "pic.jpg" and opens ImageActivity.
        if (isImageUrl(uri.lastPathSegment)) {
            Log.v("AppFunctions", "ic.pics.livejournal.com")
            val context = if (view != null) {
                view.context
            } else {
                null
            }

            val path = url!!
            // If the view's context is not an AppCompatActivity, the image link is consumed and
            // nothing opens.
            if (context is AppCompatActivity) {
                val intent = Intent(context, ImageActivity::class.java)
                intent.putExtra("imageSrc", path)
                intent.putExtra("imageName", "")

                ContextCompat.startActivity(context, intent, null)
            }
            return true
        }
        
        if (uri.host != null && uri.host!!.endsWith(".livejournal.com") && uri.path != null && uri.path != "/") {
            if (view != null) {
                /**
                 * open article activity*/
                val journalName = uri.host!!.replace(".livejournal.com","")
                val articleId = uri.path!!.replace("/","").replace(".html","")
                
                val topic = EntryItem(articleId)
                topic.journalName = journalName
                
                val intent = Intent(view.context, ArticleActivity::class.java)
                intent.putExtras(topic.toBundle())
                intent.putExtra("targetComments",false)
                // A Fragment listener must be attached, since activity!! here and requireActivity
                // in the user branch throw if it is not. Request code 201 sends the result back to
                // that activity.
                if (listener is Fragment) {
                    listener.activity!!.startActivityForResult(intent, 201)
                } else {
                    ContextCompat.startActivity(view.context, intent, null)
                }
            }
            return true
        }
        
        if (uri.host != null && uri.host!!.endsWith(".livejournal.com")) {
            if (view != null) {
                /**
                 * handle open User activity*/
                val intent = Intent(view.context, UserActivity::class.java)
                val journalName = uri.host!!.replace(".livejournal.com","")
                intent.putExtra("journal", journalName)
                if (listener is Fragment) {
                    listener.requireActivity().startActivityForResult(intent, 201)
                } else {
                    ContextCompat.startActivity(view.context, intent, null)
                }
            }
            return true
        }
        
        
        if (view != null) {
            // As in the request overload, a URL that no app can handle shows unhandled_url
            // instead of a crash.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()))
                ContextCompat.startActivity(view.context, intent, null)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(view.context, view.context.getString(R.string.unhandled_url, uri), Toast.LENGTH_LONG).show()
            }
        }
        
        // Returned even when view is null, so the WebView never loads the link itself.
        return true
    }

    /**
     * Same routing as the string overload, except that the poll check tests the URL scheme.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        Log.v("AppFunctions", "shouldOverrideUrlLoading request: $request")
        // With a null request or scheme nothing is routed, but true is still returned and the load
        // is blocked.
        if (request != null && request.url.scheme != null) {
            if (request.url.scheme!!.startsWith("beblogger")){
                
                val map = HashMap<String, Any?>()
                val pollId = request.url.pathSegments[1]
                request.url.queryParameterNames.forEach { paramName ->
                    map[paramName.replace("pollq-","")] = request.url.getQueryParameter(paramName)
                }
                
                if (view != null) {
                    scope.launch(Dispatchers.Main) {
                        val result = (VoteRepo.getInstance(beBlogger.instance!!)).vote(pollId, map)

                        if (result is Result.Success) {
                            Toast.makeText(view.context, view.context.getString(R.string.vote_counted), Toast.LENGTH_LONG).show()
                            if (view.context != null) {
                                ExtendedWebView.JavaScriptInterface(view.context).getPollResults(pollId)
                            }
                        } else if (result is Result.Failure) {
                            Toast.makeText(view.context, result.exception.message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                return true
            }
        
            if (isImageUrl(request.url.lastPathSegment)) {
                Log.v("AppFunctions", "is Image")
                val context = if (view != null) {
                    view.context
                } else {
                    null
                }
                

                val url : String = request.url.toString()
                if (context is AppCompatActivity) {
                    val intent = Intent(context, ImageActivity::class.java)
                    intent.putExtra("imageSrc", url)
                    intent.putExtra("imageName", "")

                    ContextCompat.startActivity(context, intent, null)
                }
                return true
            }

            if (request.url.host != null && request.url.host!!.endsWith(".livejournal.com") && request.url.path != null && request.url.path != "/") {
                if (view != null) {
                    /**
                     * open article activity*/
                    val journalName = request.url.host!!.replace(".livejournal.com","")
                    val articleId = request.url.path!!.replace("/","").replace(".html","")
                    
                    val topic = EntryItem(articleId)
                    topic.journalName = journalName
                    
                    val intent = Intent(view.context, ArticleActivity::class.java)
                    intent.putExtras(topic.toBundle())
                    intent.putExtra("targetComments",false)
                    if (listener is Fragment) {
                        listener.activity!!.startActivityForResult(intent, 201)
                    } else {
                        ContextCompat.startActivity(view.context, intent, null)
                    }
                }
                return true
            }

            if (request.url.host != null && request.url.host!!.endsWith(".livejournal.com")) {
                if (view != null) {
                    /**
                     * handle open User activity*/
                    val intent = Intent(view.context, UserActivity::class.java)
                    val journalName = request.url.host!!.replace(".livejournal.com","")
                    intent.putExtra("journal", journalName)
                    if (listener is Fragment) {
                        listener.requireActivity().startActivityForResult(intent, 201)
                    } else {
                        ContextCompat.startActivity(view.context, intent, null)
                    }
                }
                return true
            }

            if (view != null) {
                val uri = Uri.parse(request.url.toString())
                try {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    ContextCompat.startActivity(view.context, intent, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(view.context, view.context.getString(R.string.unhandled_url, uri), Toast.LENGTH_LONG).show()
                }
            }
        }
        return true
    }
}
