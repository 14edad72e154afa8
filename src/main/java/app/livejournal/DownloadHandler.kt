/*
 * Downloads an image from a URL into shared storage, reporting progress through one notification
 * and an optional callback. downloadImage builds and posts the notification, calls
 * onDownloadStart, then copies the stream on an IO coroutine. Below Android Q the image goes into
 * the public Downloads folder as a plain file; from Q on it goes into the MediaStore images
 * collection under Pictures. On success onFileDownloaded or notifyImageSaved reuses the shared
 * builder to turn the same notification into a completed one with a picture preview and a
 * tap-to-view intent. On failure the catch block rewrites it as an error. The builder field and
 * the notification id are shared, so a later call replaces the builder and notification of an
 * earlier download that is still running.
 */
package app.livejournal

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import app.config.AppHelper
import app.model.SingletonHolder
import com.gmail.lk.remie.beblogger.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlin.random.Random

class DownloadHandler private constructor(private val application:Application) {

    /**
     * Holds only the name used for one download; each call to downloadImage appends one of these
     * to pendingDownloads.
     */
    class DownloadItem {
        var fileName: String = ""
    }

    /**
     * onDownloadStart runs on the caller's thread before the copy begins. onDownloadComplete gets
     * the File on the pre-Q path and null on the MediaStore path. onDownloadError receives the
     * exception message and is invoked from the IO coroutine, not the main thread.
     */
    interface DownloadCallback {
        fun onDownloadStart()
        fun onDownloadComplete(file:File?)
        fun onDownloadError(message: String?)
    }

    /**
     * The constructor is private, so instances are obtained only through this companion, which is
     * built from an Application.
     */
    companion object :
        SingletonHolder<DownloadHandler, Application>(::DownloadHandler) {
    }

    private val pendingDownloads = arrayListOf<DownloadItem>()
    /**
     * Assigned by downloadImage before its coroutine starts. onFileDownloaded, notifyImageSaved
     * and the catch block all read and mutate this same builder, so they rely on that assignment
     * having happened first.
     */
    private lateinit var notificationCompatBuilder:NotificationCompat.Builder
    private val notificationManager:NotificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun downloadImage(src: String, nameParam: String, callback: DownloadCallback?) {
        // An empty name falls back to "LiveJournalImage". No extension is appended, so the name is
        // used as-is for both the file name and the MediaStore display name.
        val name = if(nameParam == "") "LiveJournalImage" else nameParam
        val downloadItem = DownloadItem()
        Random(5).nextInt()
        downloadItem.fileName = name
        pendingDownloads.add(downloadItem)
        if (AppHelper.debugEnabled) {
            Log.v("DownloadHandler", "downloadImage fileName: $name, src: $src")
        }
        if (AppHelper.debugEnabled) {
            Log.v("DownloadHandler", "onDownloadStart")
        }
        // From Android O a channel is required. It is created once, at low importance and without
        // vibration; later calls find it and reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel("download_notification_channel_id") == null) {
                val notificationChannel = NotificationChannel(
                    "download_notification_channel_id",
                    "default_notification_channel_title",
                    NotificationManager.IMPORTANCE_LOW
                )
                notificationChannel.enableVibration(false)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            // On O and above the channel importance governs how the notification is shown, so the
            // priority set here matters mainly on older versions, where the else branch uses LOW.
            notificationCompatBuilder = NotificationCompat.Builder(application, "download_notification_channel_id").apply {
                setContentTitle(application.getString(R.string.downloading_file))
                setSmallIcon(android.R.drawable.stat_sys_download)
                setContentText(downloadItem.fileName)
                setDefaults(Notification.DEFAULT_ALL)
                setAutoCancel(true)
                setSound(null)
                setTicker("ticker")
                priority = NotificationCompat.PRIORITY_MAX
            }
        } else {
            notificationCompatBuilder = NotificationCompat.Builder(application, "download_notification_channel_id").apply {
                setContentTitle(application.getString(R.string.downloading_file))
                setSmallIcon(android.R.drawable.stat_sys_download)
                setContentText(downloadItem.fileName)
                setDefaults(Notification.DEFAULT_ALL)
                setAutoCancel(true)
                setSound(null)
                setTicker("ticker")
                priority = NotificationCompat.PRIORITY_LOW
            }
        }
        val notification = notificationCompatBuilder.build()
        // Id 0 is used for the start, error and completion notices, so each stage replaces the
        // previous notification instead of adding another.
        notificationManager.notify(0, notification)
        callback?.onDownloadStart()
        // GlobalScope ties the copy to no caller lifecycle, and downloadImage returns as soon as
        // the coroutine is launched.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val downloadsDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                    )
                    if (!downloadsDir.exists()) {
                        downloadsDir.mkdirs()
                    }
                    val downloadedFile = File(downloadsDir, name)
                    // The canonical path must lie strictly inside the downloads directory. A name
                    // such as "../x" resolves outside it and is rejected, which sends control to
                    // the error branch.
                    if (!downloadedFile.canonicalPath.startsWith(downloadsDir.canonicalPath + File.separator)) {
                        throw Exception("Invalid file name: $name")
                    }
                    URL(src).openStream().use { input ->
                        FileOutputStream(downloadedFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                    // Asks the media scanner to index the new file so that gallery apps can list
                    // it.
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).also { mediaScanIntent ->
                        mediaScanIntent.data = Uri.fromFile(downloadedFile)
                        application.sendBroadcast(mediaScanIntent)
                    }
                    // Switches to the main thread so that completion notification and callback run
                    // there.
                    GlobalScope.launch(Dispatchers.Main) {
                        onFileDownloaded(downloadedFile, callback)
                    }
                } else {
                    val resolver = application.contentResolver
                    val imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    val imageDetails = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, name)
                        // The MIME type is derived from the URL's extension; for example,
                        // ".../pic.jpg" gives "jpg" and then "image/jpeg". Without a recognisable
                        // extension the stored value is null.
                        put(MediaStore.Images.Media.MIME_TYPE, MimeTypeMap.getFileExtensionFromUrl(
                            src)?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) })
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    }
                    // insert can return null; the assertion turns that into an exception that the
                    // catch below reports.
                    val uri = resolver.insert(imageCollection, imageDetails)!!
                    URL(src).openStream().use { input ->
                        resolver.openOutputStream(uri).use { output ->
                            input.copyTo(output!!)
                        }
                    }
                    // Runs on this IO thread; only the callback inside it is posted to the main
                    // thread. Its exceptions still land in the catch below.
                    notifyImageSaved(uri, callback)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Reuses the builder from the start of the download, so the error replaces the
                // "downloading" notice under the same id.
                notificationCompatBuilder.setContentTitle(application.getString(R.string.loading_error))
                notificationCompatBuilder.setContentText(e.message)
                notificationCompatBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                val notification = notificationCompatBuilder.build()
                notificationManager.notify(0, notification)
                pendingDownloads.remove(downloadItem)
                callback?.onDownloadError(e.message)
            }
        }
    }

    private fun onFileDownloaded(file:File, callback: DownloadCallback?) {
        if (AppHelper.debugEnabled) {
            Log.v("DownloadHandler", "onDownloaded file: $file")
        }
        val photoURI: Uri = FileProvider.getUriForFile(
            application,
            "com.example.journalapp.provider",
            file
        )
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(photoURI, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Request code 0 with FLAG_ONE_SHOT means the tap intent can be used once.
        val pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        val bitmap = BitmapFactory.decodeFile(file.path)
        notificationCompatBuilder.setContentIntent(pendingIntent)
        val style = NotificationCompat.BigPictureStyle()
        style.bigPicture(bitmap)
        notificationCompatBuilder.setStyle(style)
        notificationCompatBuilder.setContentTitle(application.getString(R.string.loading_complete))
        notificationCompatBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
        val notification: Notification = notificationCompatBuilder.build()
        notificationManager.notify(0, notification)
        callback?.onDownloadComplete(file)
    }

    /**
     * Mirrors onFileDownloaded for the MediaStore path: the inserted URI is viewed directly, the
     * preview is read through a file descriptor, and the callback receives null because there is
     * no File.
     */
    private fun notifyImageSaved(uri: Uri,  callback: DownloadCallback?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        // If openFileDescriptor returns null, the assertion throws. Because this runs inside
        // downloadImage's try, that throw becomes an error notification.
        val bitmap =application.contentResolver.openFileDescriptor(uri, "r").use {
            BitmapFactory.decodeFileDescriptor(it!!.fileDescriptor)
        }
        notificationCompatBuilder.setContentIntent(pendingIntent)
        val style = NotificationCompat.BigPictureStyle()
        style.bigPicture(bitmap)
        notificationCompatBuilder.setStyle(style)
        notificationCompatBuilder.setContentTitle(application.getString(R.string.loading_complete))
        notificationCompatBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
        val notification: Notification = notificationCompatBuilder.build()
        notificationManager.notify(0, notification)
        GlobalScope.launch(Dispatchers.Main) {
            callback?.onDownloadComplete(null)
        }
    }
}
