package app.main.streaming.service

import android.content.Intent

/** Intents for the companion streaming app's remote service (app.shared.service.remote.StreamingService). */
object StreamingIntents {
    const val ACTION_STREAMING_SERVICE = "app.shared.service.remote.StreamingService"
    const val STREAMING_PACKAGE = "com.norvirex.streaming"

    @JvmStatic
    fun getServiceIntent(): Intent = Intent(ACTION_STREAMING_SERVICE).setPackage(STREAMING_PACKAGE)
}
