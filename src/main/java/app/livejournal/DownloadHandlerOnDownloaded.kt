/*
 * Notifies the optional download callback that the download has finished, passing null as the
 * completion result.
 */
package app.livejournal

import kotlinx.coroutines.CoroutineScope

class DownloadHandlerOnDownloaded(
    private val callback: DownloadHandler.DownloadCallback?
) {
    lateinit var scope: CoroutineScope

    suspend operator fun invoke() {
        callback?.onDownloadComplete(null)
    }
}
