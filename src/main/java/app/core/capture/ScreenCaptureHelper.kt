package app.core.capture

import android.app.Activity
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/** Watches the media store while started and reports each new screenshot image by its path. */
class ScreenCaptureHelper(private val activity: Activity, private val callback: ScreenCaptureCallback) {

    interface ScreenCaptureCallback {
        fun onCaptureSaved(path: String)
        fun onCaptureFinished()
    }

    private var lastPath: String? = null

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            val path = latestImagePath() ?: return
            // The media store reports one capture several times; each path is reported once.
            if (path == lastPath || !path.contains("screenshot", ignoreCase = true)) return
            lastPath = path
            callback.onCaptureSaved(path)
            callback.onCaptureFinished()
        }
    }

    fun start() {
        activity.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
    }

    fun stop() {
        activity.contentResolver.unregisterContentObserver(observer)
    }

    @Suppress("DEPRECATION")
    private fun latestImagePath(): String? = try {
        activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { if (it.moveToFirst()) it.getString(0) else null }
    } catch (e: SecurityException) {
        null // no permission to read images: nothing to report
    }
}
