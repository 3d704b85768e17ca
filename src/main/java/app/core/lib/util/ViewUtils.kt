package app.core.lib.util

import android.app.Activity
import app.market.promote.ResponseCallback
import app.util.trackPromoteClick

/** The toasts and promote link under the names the shop detail calls. */
object ViewUtils {
    fun showSuccessToast(activity: Activity?, message: String) = app.util.showSuccessToast(activity, message)

    fun showWarningToast(activity: Activity?, message: String) = app.util.showWarningToast(activity, message)

    fun trackPromoteClick(activity: Activity, categoryId: Int?, type: String, callback: ResponseCallback) =
        activity.trackPromoteClick(categoryId, type, callback)
}
