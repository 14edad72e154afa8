/*
 * Fetches the full message for the selected mail on the IO dispatcher and, on success, passes it
 * to the callback and stores it as the selected mail; other results are ignored.
 */
package app.viewmodel

import android.util.Log
import app.config.AppHelper
import app.model.MailItem
import app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetMessageMailCoroutine(
    private val viewModel: MailViewModel,
    private val callback: (MailItem) -> Unit
) {

    suspend operator fun invoke() {
        val item = viewModel.selectedMail.value!!
        val types = arrayOf(viewModel.selectedMail.value!!.type)
        if (AppHelper.debugEnabled) Log.v("MailRepo", "getMailMessage")
        when (val result = withContext(Dispatchers.IO) {
            viewModel.repository.getMailMessage(item, types)
        }) {
            is Result.Success -> {
                callback(result.data)
                // Assigned after the callback, so the callback still sees the previous
                // selectedMail value.
                viewModel.selectedMail.value = result.data
            }
            else -> {}
        }
    }
}
