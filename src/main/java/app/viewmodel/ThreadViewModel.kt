/*
 * Holds the state of a comment-thread screen and loads it through a shared comments repository on
 * a main-thread coroutine scope. getComments fetches a page of first-level comments and writes the
 * paging flags, page body and errors into observable fields and LiveData that the UI binds to.
 * Loading and deleting single comments are handed to separate coroutine classes, which receive
 * this view model. Every launch runs under one job, so clearing the view model cancels all of
 * them.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.config.AppHelper
import app.livejournal.CommentsRepo
import app.model.EntryItem
import app.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

// in Android:
// there is a special class for UI components = AndroidViewModel
// it protects data from config changes and has context internally
// it is preferred way for long-running jobs
class ThreadViewModel(application: Application) : AndroidViewModel(application) {
	private val job = Job()
	/**
	 * The Main dispatcher keeps the LiveData value writes in getComments on the main thread, where
	 * setValue must run.
	 */
	val scope = CoroutineScope(job + Dispatchers.Main)
	val repository: CommentsRepo = CommentsRepo.getInstance(application)
	val entryItem = MutableLiveData<EntryItem>()
	var query = ""
	var parentCommentId: String? = null
	var editCommentId: String? = null

	// ensure all remaining coroutines are cancelled
	override fun onCleared() {
		(job + Dispatchers.Main).cancel()
	}

	val threadData = MutableLiveData<String>()
	val loading = ObservableField(false)
	var curPage = ObservableField(1)
	var pages = ObservableField(1)
	val forward = ObservableField(false)
	val back = ObservableField(false)
	val selectedIndex = ObservableField(0)
	// TODO initial
	val showContent = ObservableField(true)
	val showRetry = ObservableField(false)
	val refreshing = ObservableField(false)
	val isEditMode = ObservableField(false)
	var toastMessage = ObservableField("")
	var replyText = ""
	var title = ObservableField("")
	val commentSubject = ObservableField("")
	val smilesVisible = ObservableField(false)
	var errorMessage = MutableLiveData<String?>()

	fun getComment(onFinished: () -> Unit) = scope.launch { GetCommentCoroutine(this@ThreadViewModel, onFinished)() }

	fun deleteComment(commentId: String, onDeleted: () -> Unit) = scope.launch { DeleteCommentCoroutine(this@ThreadViewModel, commentId, onDeleted).execute() }

	/*
	 * Get a list of first-level comments
	 */
	fun getComments(page: Int = 1): Job = scope.launch {
		// An empty string clears any earlier error before the new request starts.
		errorMessage.value = ""
		if (AppHelper.debugEnabled) Log.v("ThreadViewModel", "getData")
		// This throws inside the coroutine if entryItem has no value yet.
		val result = repository.getComments(query, page, entryItem.value!!)
		when (result) {
			is Result.Success -> {
				// Each cast throws if the map lacks the key or holds another type.
				val currentPage = result.data["curPage"] as Int
				val pageCount = result.data["pages"] as Int
				val body = result.data["data"] as String
				val hasForward = result.data["forward"] as Boolean
				val hasBack = result.data["back"] as Boolean
				forward.set(hasForward)
				back.set(hasBack)
				curPage.set(currentPage)
				pages.set(pageCount)
				threadData.value = body
			}
			is Result.Failure -> {
				// Hiding both content and retry leaves errorMessage as the only thing shown.
				showContent.set(false)
				showRetry.set(false)
				errorMessage.value = result.exception.message
			}
			else -> {}
		}
	}

}
