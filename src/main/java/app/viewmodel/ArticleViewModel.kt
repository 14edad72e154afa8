/*
 * Holds the data-binding state for viewing one entry and its comments, exposed as ObservableFields
 * and LiveData. Each user action launches a coroutine on scope. Most actions hand the work to a
 * helper class that takes this view model and reads or writes its fields; loadComments does its
 * work here. Because scope uses a SupervisorJob, a failing child does not cancel its siblings. The
 * scope is cancelled in onCleared, which stops all pending work.
 */
package app.viewmodel

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.livejournal.CommentsRepo
import app.livejournal.EntryRepo
import app.livejournal.LiveJournal
import app.model.EntryItem
import app.model.Result
import com.gmail.lk.remie.beblogger.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ArticleViewModel(application: Application) : AndroidViewModel(application) {
    private val job = SupervisorJob()
    /**
     * Coroutines start on the main dispatcher, so helpers that do not switch context update these
     * fields on the main thread.
     */
    val scope = CoroutineScope(job + Dispatchers.Main)
    val articleRepository: LiveJournal = LiveJournal.getInstance(application)
    val commentRepository: CommentsRepo = CommentsRepo.getInstance(application)
    val entryRepository: EntryRepo = EntryRepo.getInstance(application)
    val entryItem = MutableLiveData<EntryItem>()
    val content = MutableLiveData<String>()
    var currentPage = ObservableField(1)
    var totalPages = ObservableField(1)
    val forwardEnabled = ObservableField(false)
    val backEnabled = ObservableField(false)
    val isBusy = ObservableField(false)
    var toastMessage = MutableLiveData<String>()
    var errorMessage = MutableLiveData<String>()
    val isLoadingArticle = ObservableField(false)
    val isSubmitting = ObservableField(false)
    val isEditing = ObservableField(false)
    val isLoading = ObservableField(false)
    val isRetrying = ObservableField(false)
    var loadedContent: String = ""
    val subject = ObservableField("")
    val commentSubject = ObservableField("")
    var tagList = MutableLiveData<ArrayList<String>>()
    val isEditMode = ObservableField(false)
    var commentText = ObservableField("")
    var editCommentId: String? = null
    var parentCommentId: String? = null
    var commentBody: String = ""
    var scrollTarget = ObservableField("")

    override fun onCleared() = scope.cancel()

    fun loadArticle() = scope.launch { ArticleLoadTask(this@ArticleViewModel).run() }

    fun fragmentArticleReady() = loadArticle()

    fun edit(onLoaded: () -> Unit) = scope.launch { CommentLoadTask(this@ArticleViewModel, onLoaded).run() }

    fun deleteComment(commentId: String, onDeleted: () -> Unit) = scope.launch { DeleteCommentJob(this@ArticleViewModel, commentId, onDeleted).run() }

    fun operateFavorite(entry: EntryItem, listener: AppDatabase.OnSaveListener) = scope.launch { OperateFavoriteCoroutine(this@ArticleViewModel, entry, listener)() }

    fun toggleRepost(entry: EntryItem, onAdded: (itemId: String) -> Unit) = scope.launch { ToggleRepostAction(this@ArticleViewModel, entry, onAdded)() }

    fun operateFriendList() = scope.launch { OperateFriendListCoroutine(this@ArticleViewModel)() }

    fun loadComments(page: Int) = scope.launch {
        // Clears any earlier error before loading. postValue delivers the value to observers
        // asynchronously.
        errorMessage.postValue("")
        // During a retry isLoading is not raised. isRetrying starts as false, so the !! holds
        // unless something sets it to null.
        if (!isRetrying.get()!!) isLoading.set(true)
        // entryItem must already hold an entry, or the !! throws. The returned map must contain
        // curPage and pages as Int, data as String, and forward and back as Boolean. A missing or
        // mistyped key makes the matching cast throw.
        val result = commentRepository.getComments("", page, entryItem.value!!)
        if (result is Result.Success) {
            val map = result.data
            val curPage = map["curPage"] as Int
            val pages = map["pages"] as Int
            val body = map["data"] as String
            val forward = map["forward"] as Boolean
            val back = map["back"] as Boolean
            forwardEnabled.set(forward)
            backEnabled.set(back)
            currentPage.set(curPage)
            totalPages.set(pages)
            content.postValue(body)
        }
        else if (result is Result.Failure) {
            isLoading.set(false)
            isRetrying.set(false)
            errorMessage.postValue(result.exception.message)
        }
    }
}
