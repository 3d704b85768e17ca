package app.util

import android.content.Context

/** Short messages to the user: errors, plain information and warnings, each as a toast of its kind. */
object MessageUtils {
    @JvmStatic
    fun showError(context: Context?, message: String?) = AppUtils.showToast(context, message, 1, false)

    @JvmStatic
    fun showErrorMessage(context: Context?, message: String?) = showError(context, message)

    @JvmStatic
    fun showMessage(context: Context?, message: String?) = AppUtils.showToast(context, message, 3, false)

    @JvmStatic
    fun showInfoMessage(context: Context?, message: String?) = showMessage(context, message)
}
