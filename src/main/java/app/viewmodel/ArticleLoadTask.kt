package app.viewmodel

import android.util.Log
import app.config.AppHelper
import app.model.Result

class ArticleLoadTask(private val viewModel: ArticleViewModel) {
    suspend fun run() {
        val message = "getArticleData entryItem: ${viewModel.entryItem.value}"
        if (AppHelper.debugEnabled)
        Log.v("ArticleViewModel", message)
        viewModel.toastMessage.value = ""
        // The loading flag is not raised while submitting; isSubmitting must hold a non-null
        // value.
        if (!viewModel.isSubmitting.get()!!) {
            viewModel.isLoadingArticle.set(true)
        }

        // No entry means nothing to load; only the toast is reset.
        if (viewModel.entryItem.value == null) {
            return
        }

        when (val result = viewModel.entryRepository.getEntry(viewModel.entryItem.value!!)) {
            is Result.Success -> {
                val entry = result.data
                // postValue applies later, so entryItem.value still holds the old item here while
                // tagList is already updated.
                viewModel.entryItem.postValue(entry)
                viewModel.tagList.value = entry.tagList
            }
            is Result.Failure -> {
                viewModel.isLoadingArticle.set(false)
                viewModel.isSubmitting.set(false)
                viewModel.toastMessage.value = result.exception.message
            }
            else -> {}
        }
    }
}
