package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.AppHelper
import app.livejournal.LiveJournal
import app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// in Android:
// there is a special class for UI components = AndroidViewModel
// it protects data from config changes and has context internally
// it is preferred way for long-running jobs
class MainViewModel(private val repository: LiveJournal): ViewModel() {
	val loginResult = MutableLiveData<Any?>()
	val errorMessage = MutableLiveData<String?>()

	fun checkAuth() {
		viewModelScope.launch {
			if (AppHelper.debugEnabled) Log.v("MainViewModel", "checkAuth")
			val auth = repository.checkAuth()
			if(auth == null) {
				// A null login result tells observers there is no authenticated session.
				loginResult.value = null
			} else {
				// The user fetch runs on the IO dispatcher; the result is then handled back on the
				// main thread.
				val result: Result<FullUser> =
					withContext(Dispatchers.IO) {userDataFetch(repository)}
				when (result) {
					is Result.Success -> {
						loginResult.value = result.data
						viewModelScope.launch {
							// Friends load in a separate coroutine, so checkAuth finishes without
							// waiting for them.
							loadMainFriends(repository, loginResult.value!!)
						}
					}
					is Result.Failure -> {
						errorMessage.value = (result.exception.message)
					}
				}
			}
		}
	}
}
