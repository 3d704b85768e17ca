/*
 * Finishes the call flow that BookGroundDetailActivity.logContactAndCall begins, once the contact
 * log request returns. It hides the progress dialog and then acts the same whether logging
 * succeeded or failed. It opens the dialer with the activity's primary number, else the secondary
 * number, else the contact-us screen for grounds. Last, it records an analytics click event
 * carrying the ground name and partner flag, read from the activity's public fields.
 */
package com.norvirex.norvirex.booking

import android.app.Dialog
import android.content.Intent
import android.net.Uri

import com.norvirex.norvirex.ContactUsActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse

import lib.cricket.common.util.DialogHelper
import app.util.AppUtils as Utils
import app.core.main.Analytics as AnalyticsHelper
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as Logger

class ServicesContactLogCallback(val dialog: Dialog, val activity: BookGroundDetailActivity) : ApiCallback() {
    override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        Utils.hideProgress(dialog)
        // An error is only logged, and dialing still follows.
        if (errorResponse != null) {
            Logger.debug("servicesContactLog err $errorResponse")
        }

        if (!Utils.isEmptyString(activity.primaryMobile)) {
            try {
                // ACTION_DIAL fills in the dialer without placing the call. If starting it throws,
                // the user sees an error dialog saying the device is not supported.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.primaryMobile))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } catch (exception: Exception) {
                exception.printStackTrace()
                DialogHelper.showError(
                    activity, activity.getString(
                        R.string.error_device_not_supported
                    )
                )
            }
        } else if (!Utils.isEmptyString(activity.secondaryMobile)) {
            try {
                val intent =
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.secondaryMobile))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } catch (exception: Exception) {
                exception.printStackTrace()
                DialogHelper.showError(
                    activity, activity.getString(
                        R.string.error_device_not_supported
                    )
                )
            }
        } else {
            // With no number at all, the user is sent to contact us with the type set to GROUND.
            val intent = Intent(activity, ContactUsActivity::class.java)
            intent.putExtra("extra_contact_type", "GROUND")
            activity.startActivity(intent)
        }

        // Runs after the dial step, and any exception it raises is only printed.
        try {
            AnalyticsHelper.getInstance(activity).logEvent(
                "ecosystem_call_button_clicks", "ecosystem_category", "GROUND", "ecosystem_name", activity.groundName,
                "is_partner", activity.isPartner.toString()
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
