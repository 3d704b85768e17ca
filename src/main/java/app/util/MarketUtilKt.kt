/*
 * Marketplace gating and user-message helpers, compiled into the JVM class MarketUtilKt so Java
 * code can call them as statics. Feature checks read the app config and the current user from the
 * NorviRex singleton. The marketplace flow makes one ApiClient2 request per step and shows a
 * loader for each. It reports through a ResponseCallback with onFailure or onResponse. With the
 * seller check on, a successful country request starts the seller payment request, which answers
 * the same callback. Every bottom toast or bar goes through AppUtils.showActionDialog with a fixed
 * argument pattern, and the short wrappers near the end only rename or default those calls.
 */
@file:JvmName("MarketUtilKt")

package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.gcc.R
import app.widget.ActionDialog
import app.widget.ActionDialog.ActionDialogListener
import app.data.api.ApiCallback
import app.util.AppUtils.dismissDialog
import app.util.AppUtils.getDeviceInfo
import app.util.AppUtils.setNavigationVisible
import app.util.AppUtils.showActionDialog
import app.util.AppUtils.showLoader
import app.core.main.Analytics
import app.booking.api.ApiClient2
import app.market.promote.ResponseCallback
import app.logging.core.Logger2
import org.json.JSONException
import java.util.Locale
import com.norvirex.norvirex.marketplace.ActivityWhatsInMarketKt

/**
 * The first comparison is a constant true and the last a constant false. So the value is true only
 * when the app config is loaded and its isProAndInsightsFeature flag is set, and false when there
 * is no config.
 */
val Context.isProAndInsightsEnabled: Boolean
    get() = ("1".equals(
        "1",
        ignoreCase = true,
    ) && NorviRex.getInstance().appConfig != null &&
        NorviRex.getInstance().appConfig.isProAndInsightsFeature) ||
        "1".equals("0", ignoreCase = true)

/**
 * The leading comparison of two different constants is false, so this is always false and the
 * logged-out or non-Pro check after && is never evaluated. isProLite and the Java-named
 * isProPlanRestrictedFor inherit that result.
 */
val Context.isProPlanRestricted: Boolean
    get() = "1".equals(
        "0",
        ignoreCase = true,
    ) &&
        (NorviRex.getInstance().isLoggedOut || (NorviRex.getInstance().currentUser.isPro == 0))

/**
 * Compares two different constants, so it returns false on every call.
 */
fun Context.isLegacyFlagOn(): Boolean =
    "1".equals(
        "0",
        ignoreCase = true,
    )


/**
 * Shows a loader and asks the server whether the marketplace is enabled for this device. It then
 * answers the callback, or, when checkSellerId is true, hands on to checkSellerPayment for the
 * signed-in user's seller id.
 */
fun Activity.checkMarketplaceCountry(canPostMarketPlace: ResponseCallback, checkSellerId: Boolean) {
    val dialog = showLoader(this, true)
    ApiClient2.call(
        "checkMarketplaceCountryEnable",
        NorviRex.apiService.getMarketplaceCountry(
            getDeviceInfo(this),
            NorviRex.getInstance().accessToken2
        ),
        object :
            ApiCallback {
            // The loader is dismissed before branching so it closes on both paths; the seller step
            // opens its own loader.
            override fun onCompleted(errorResponse: ErrorResponse?, response: BaseResponse?) {
                dismissDialog(dialog)
                // On error the user sees a warning toast with the server's message and the caller
                // gets onFailure; the return keeps the success branch from also running.
                if (errorResponse != null) {
                    Logger2.logE("checkMarketplaceCountryEnable err \$err")
                    showWarningToastWithTitle(this@checkMarketplaceCountry, "", errorResponse.message)
                    canPostMarketPlace.onFailure(errorResponse)
                    return
                }
                try {
                    Logger2.logE("checkMarketplaceCountryEnable${response?.jsonObject}")
                    if (checkSellerId) {
                        // A null user or sellerId reaches checkSellerPayment as null and is sent
                        // as -1, the same value passed here for the promotion. The seller step
                        // reports to this same callback, so onResponse then receives the seller
                        // payment response, not the country one.
                        checkSellerPayment(NorviRex.getInstance().currentUser?.sellerId, -1, canPostMarketPlace)
                    } else {
                        // Without the seller step, the country response itself goes to onResponse.
                        canPostMarketPlace.onResponse(response)
                    }
                } catch (e: JSONException) {
                    // A caught JSONException is only printed, so in that case the callback gets
                    // neither onResponse nor onFailure.
                    e.printStackTrace()
                }
            }
        })
}

/**
 * Shows a loader, requests the seller payment check for sellerId and promotionId, and reports the
 * outcome to the callback. Null ids are sent as -1.
 */
fun Activity.checkSellerPayment(sellerId: Int?, promotionId: Int?, canPostMarketPlace: ResponseCallback) {
    val progressDialog = showLoader(this, true)
    ApiClient2.call(
        "checkSellerPayment",
        NorviRex.apiService.getSellerPayment(
            getDeviceInfo(this),
            NorviRex.getInstance().accessToken2,
            sellerId ?: -1,
            promotionId ?: -1
        ),
        object :
            ApiCallback {
            override fun onCompleted(errorResponse: ErrorResponse?, response: BaseResponse?) {
                if (errorResponse != null) {
                    dismissDialog(progressDialog)
                    Logger2.logE("err $errorResponse")
                    // Error code 75044 gets a style-3 bottom dialog, the style the warning helpers
                    // use, with an upper-cased OK button that only closes it. Every other code
                    // gets a timed error toast. In both cases onFailure follows.
                    if (errorResponse.code == 75044) {
                        showActionDialog(
                            this@checkSellerPayment,
                            ActionDialog.Position.BOTTOM,
                            0,
                            "",
                            errorResponse.message,
                            3,
                            false,
                            getString(R.string.btn_ok).uppercase(Locale.getDefault()),
                            BottomBarDismissListener(),
                            "",
                            null
                        )
                    } else {
                        showErrorToastWithTitle(this@checkSellerPayment, "", errorResponse.message)
                    }
                    canPostMarketPlace.onFailure(errorResponse)
                    return
                }
                // Dismissed before the try, so the loader is already closed if logging or the
                // callback throws.
                dismissDialog(progressDialog)
                try {
                    Logger2.logE("checkSellerPayment ${response!!.jsonObject}")
                    canPostMarketPlace.onResponse(response)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
}

/**
 * The constant-true comparison reduces the value to: config loaded and isHavingLivestream equal to
 * 1. The getter is exposed to Java as hasLivestream instead of the default getHasLivestream.
 */
@get:JvmName("hasLivestream")
val Context.hasLivestream
    get() = "1".equals("1", ignoreCase = true) && NorviRex.getInstance().appConfig != null && NorviRex.getInstance().appConfig.isHavingLivestream == 1

/**
 * True only for server error code 1910; the receiving activity is not read.
 */
fun Activity.isNotAllowedError(errorResponse: ErrorResponse) = errorResponse.code == 1910

/**
 * Records the promote click with type under the categoryName key, then opens
 * ActivityWhatsInMarketKt and makes navigation visible.
 */
fun Activity.trackPromoteClick(categoryId: Int?, type: String, canPostMarketPlace: ResponseCallback) {
    // Analytics exceptions are caught and printed so they do not stop the screen change below.
    try {
        Analytics.getInstance(this).track("global_promote_click", "categoryName", type)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    startActivity(
        Intent(this@trackPromoteClick, ActivityWhatsInMarketKt::class.java))
    setNavigationVisible(this@trackPromoteClick, true)
}

/**
 * Returns a color int for a theme attribute. If the attribute resolves to a resource, that color
 * resource is loaded; with resourceId 0 the attribute's raw data is returned as is.
 */
fun Context.getThemeColor(@AttrRes attrRes: Int): Int {
    resolveThemeAttribute(attrRes).let {
        return if (it.resourceId != 0) ContextCompat.getColor(this, it.resourceId) else it.data
    }
}

/**
 * Resolves with resolveRefs true, so references are followed to their final value. The boolean
 * result of resolveAttribute is discarded, so an attribute the theme lacks yields an unfilled
 * TypedValue.
 */
fun Context.resolveThemeAttribute(attrRes: Int): TypedValue = TypedValue().also {
    theme.resolveAttribute(attrRes, it, true)
}

// Formatted with a fixed locale so the result always parses back as a double
fun Double.roundTo(decimals: Int): Double = String.format(Locale.US, "%.${decimals}f", this).toDouble()

/**
 * Style 1 with the 4000 duration, empty title and no buttons. The success, error and warning
 * helpers below differ only in style number (1, 2, 3), duration, title and buttons.
 */
fun showSuccessToast(activity: Activity?, message: String) {
    showActionDialog(
        activity,
        ActionDialog.Position.BOTTOM,
        4000,
        "",
        message,
        1,
        true,
        "",
        null,
        "",
        null
    )
}

/**
 * Same success toast with a caller-chosen duration in place of 4000.
 */
fun showSuccessToastDuration(activity: Activity?, message: String, duration: Long) {
    showActionDialog(
        activity,
        ActionDialog.Position.BOTTOM,
        duration,
        "",
        message,
        1,
        true,
        "",
        null,
        "",
        null
    )
}

fun showSuccessToastWithTitle(activity: Activity?, title: String, message: String) {
    showActionDialog(
        activity,
        ActionDialog.Position.BOTTOM,
        4000,
        title,
        message,
        1,
        true,
        "",
        null,
        "",
        null
    )
}

/**
 * A one-button bottom bar with duration 0, an empty message and the boolean argument false, unlike
 * the toasts; positiveListener receives the tap.
 */
fun showActionSnackBar(
    activity: Activity?,
    title: String,
    positiveButton: String,
    positiveListener: ActionDialogListener
) {
    showActionDialog(
        activity,
        ActionDialog.Position.BOTTOM,
        0,
        title,
        "",
        1,
        false,
        positiveButton,
        positiveListener,
        "",
        null
    )
}

/**
 * Style 2, otherwise the same call as showSuccessToast.
 */
fun showErrorToast(activity: Activity?, message: String) {
    showActionDialog(
        activity,
        ActionDialog.Position.BOTTOM,
        4000,
        "",
        message,
        2,
        true,
        "",
        null,
        "",
        null
    )
}

fun showErrorToastWithTitle(activity: Activity?, title: String, message: String) {
    showActionDialog(
        activity,
        ActionDialog.Position.BOTTOM,
        4000,
        title,
        message,
        2,
        true,
        "",
        null,
        "",
        null
    )
}


/**
 * Style 3 with the 4000 duration and no buttons.
 */
fun showWarningToast(activity: Activity?, message: String) {
    showActionDialog(
        activity,
        ActionDialog.Position.BOTTOM,
        4000,
        "",
        message,
        3,
        true,
        "",
        null,
        "",
        null
    )
}

fun showWarningToastDuration(activity: Activity?, message: String, duration: Long) {
    showActionDialog(
        activity,
        ActionDialog.Position.BOTTOM,
        duration,
        "",
        message,
        3,
        true,
        "",
        null,
        "",
        null
    )
}


/**
 * checkMarketplaceCountry uses this, with an empty title, to show server errors.
 */
fun showWarningToastWithTitle(activity: Activity?, title: String, message: String) {
    showActionDialog(
        activity,
        ActionDialog.Position.BOTTOM,
        4000,
        title,
        message,
        3,
        true,
        "",
        null,
        "",
        null
    )
}

/**
 * Warning bar with one button and duration 0 rather than a timed toast. The boolean stays true
 * here, unlike showActionSnackBar.
 */
fun Activity.showWarningAction(
    title: String,
    message: String,
    positive: String,
    positiveListener: ActionDialogListener
) {
    showActionDialog(
        this,
        ActionDialog.Position.BOTTOM,
        0,
        title,
        message,
        3,
        true,
        positive,
        positiveListener,
        "",
        null
    )
}

/**
 * Adds a negative button and its listener to the one-button warning bar.
 */
fun Activity.showWarningTwoActions(
    title: String,
    message: String,
    positive: String,
    positiveListener: ActionDialogListener,
    negative: String,
    negativeListener: ActionDialogListener
) {
    showActionDialog(
        this,
        ActionDialog.Position.BOTTOM,
        0,
        title,
        message,
        3,
        true,
        positive,
        positiveListener,
        negative,
        negativeListener
    )
}

/** The other spellings that screens call for the helpers above. */
fun showMessage(activity: Activity?, message: String?) = ToastUtils.showMessage(activity, message)

/**
 * Both showErrorMessage and showError forward to ToastUtils.showErrorMessage, so the two names
 * behave identically.
 */
fun showErrorMessage(activity: Activity?, message: String?) = ToastUtils.showErrorMessage(activity, message)

fun showError(activity: Activity?, message: String?) = ToastUtils.showErrorMessage(activity, message)

/**
 * The Activity-receiver twin below compiles to the same JVM signature (Activity, String), which is
 * why that one carries its own JvmName.
 */
fun showToast(activity: Activity?, message: String?) = ToastUtils.showToast(activity, message)

/** The same toast, called on the activity. */
@JvmName("showToastOn")
fun Activity.showToast(message: String?) = ToastUtils.showToast(this, message)

/**
 * Forwards to ToastUtils.showErrorDialog, while the success counterparts below use the bottom
 * success toast.
 */
fun showErrorDialog(activity: Activity?, title: String?, message: String?) = ToastUtils.showErrorDialog(activity, title, message)

/**
 * A null title or message becomes an empty string before reaching the success toast.
 */
fun showSuccessMessage(activity: Activity?, title: String?, message: String?) = showSuccessToastWithTitle(activity, title ?: "", message ?: "")

/**
 * Shows the same bottom success toast as showSuccessMessage.
 */
fun showSuccessDialog(activity: Activity?, title: String?, message: String?) = showSuccessMessage(activity, title, message)

/** The server's or HTTP's 401 marks an expired sign-in. */
fun Activity.isSessionExpiredError(errorResponse: ErrorResponse?) = errorResponse?.code == 401

/**
 * isProLite mirrors isProPlanRestricted and isFeatureEnabled mirrors isProAndInsightsEnabled.
 */
fun Context.isProLite() = isProPlanRestricted

fun Context.isFeatureEnabled() = isProAndInsightsEnabled

/** The success toast shown by the activity it is called on. */
@JvmName("showSuccessToastOn")
fun Activity.showSuccessToast(message: String?) = showSuccessToast(this, message ?: "")

/**
 * The JvmName keeps this extension from clashing with the top-level function it calls, since both
 * compile to (Activity, String, String).
 */
@JvmName("showSuccessToastWithTitleOn")
fun Activity.showSuccessToastWithTitle(title: String, message: String?) = showSuccessToastWithTitle(this, title, message ?: "")

@JvmName("showErrorToastWithTitleOn")
fun Activity.showErrorToastWithTitle(title: String, message: String?) = showErrorToastWithTitle(this, title, message ?: "")

/** The same toasts from inside a screen. */
@JvmName("showErrorToastHere")
fun Activity.showErrorToast(message: String) = showErrorToast(this, message)

@JvmName("showWarningToastHere")
fun Activity.showWarningToast(message: String) = showWarningToast(this, message)

/**
 * Plain-function form of the extension above. Each such pair here needs a distinct JvmName because
 * the receiver becomes the first JVM parameter.
 */
@JvmName("showWarningTwoActionsFor")
fun showWarningTwoActions(
    activity: Activity, title: String, message: String, positive: String, positiveListener: ActionDialogListener,
    negative: String, negativeListener: ActionDialogListener
) = activity.showWarningTwoActions(title, message, positive, positiveListener, negative, negativeListener)

@JvmName("isProPlanRestrictedFor")
fun isProPlanRestricted(context: Context) = context.isProPlanRestricted

@JvmName("isNotAllowedErrorFor")
fun isNotAllowedError(activity: Activity, errorResponse: ErrorResponse) = activity.isNotAllowedError(errorResponse)

@JvmName("showWarningActionFor")
fun showWarningAction(activity: Activity, title: String, message: String, positive: String, positiveListener: ActionDialogListener) =
    activity.showWarningAction(title, message, positive, positiveListener)

/** Ads are shown to guests and to users without Pro. */
fun canShowAds(context: Context) = NorviRex.getInstance().isLoggedOut || NorviRex.getInstance().currentUser?.isPro != 1

/**
 * Three-argument overload routed to the titled error toast; a null message shows as empty.
 */
fun showErrorToast(activity: Activity?, title: String, message: String?) = showErrorToastWithTitle(activity, title, message ?: "")

@JvmName("checkMarketplaceCountryOf")
fun checkMarketplaceCountry(activity: Activity, canPostMarketPlace: ResponseCallback, checkSellerId: Boolean) = activity.checkMarketplaceCountry(canPostMarketPlace, checkSellerId)

/**
 * Titled success toast under the shorter name. It needs no JvmName because its parameter count
 * differs from the two-argument forms.
 */
fun showSuccessToast(activity: Activity?, title: String, message: String) = showSuccessToastWithTitle(activity, title, message)

/** An error toast whose one line is its message. */
fun showErrorToastWithTitle(activity: Activity?, message: String?) = showErrorToastWithTitle(activity, "", message ?: "")
/**
 * Goes through showMessage to ToastUtils, not to the bottom success toast.
 */
fun showInfoToast(activity: Activity?, message: String) = showMessage(activity, message)

@JvmName("trackPromoteClickFor")
fun trackPromoteClick(activity: Activity, categoryId: Int?, type: String, callback: ResponseCallback) =
    activity.trackPromoteClick(categoryId, type, callback)

/**
 * Java-callable form of checkSellerPayment; null ids still become -1.
 */
@JvmName("checkSellerPaymentFor")
fun checkSellerPayment(activity: Activity, sellerId: Int?, promotionId: Int?, canPostMarketPlace: ResponseCallback) =
    activity.checkSellerPayment(sellerId, promotionId, canPostMarketPlace)

/** The country check under the argument names the market's intro screen passes (the plan check included). */
@JvmName("checkMarketplaceCountryFrom")
fun checkMarketplaceCountry(mContext: Context, responseCallback: ResponseCallback, isShowLoading: Boolean) =
    (mContext as Activity).checkMarketplaceCountry(responseCallback, true)

/** The same warning bar, its button running the given block before the bar goes. */
fun showWarningAction(activity: Activity, title: String, message: String, positive: String, onPositive: (ActionDialog) -> Unit) =
    activity.showWarningAction(title, message, positive, object : ActionDialogListener {
        override fun onClick(bar: ActionDialog) { onPositive(bar); bar.dismiss() }
    })

/**
 * Adds the touch listener to the list after removing the one last added to it through this function
 * (kept as the list's tag under the list's own id), so each tap is handled once.
 */
fun replaceTouchListener(recyclerView: RecyclerView, listener: RecyclerView.OnItemTouchListener) {
    (recyclerView.getTag(recyclerView.id) as? RecyclerView.OnItemTouchListener)?.let { recyclerView.removeOnItemTouchListener(it) }
    // Storing the new listener under the id before adding it lets the next call find and remove
    // it.
    recyclerView.setTag(recyclerView.id, listener)
    // Passing the same listener again removes it and then re-adds it, so it stays registered once.
    recyclerView.addOnItemTouchListener(listener)
}
