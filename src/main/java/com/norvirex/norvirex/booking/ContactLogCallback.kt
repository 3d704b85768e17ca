/*
 * Finishes the contact-log request made before a call: it closes the progress dialog, logs any
 * server error, then passes the phone number to the activity's startCall and records an analytics
 * event with the organiser name shown on screen.
 */
package com.norvirex.norvirex.booking

import android.app.Dialog

import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse

import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_services_profile.*

class ContactLogCallback(
    val dialog: Dialog,
    val activity: TournamentOrganizersDetailsActivityKt,
    val phone: String
): ApiCallback() {

    override fun onResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (err != null) {
            Logger2.log("servicesContactLog err $err")
        }
        // The dialer opens whether or not logging succeeded, so a failed log never blocks the
        // call.
        activity.startCall(phone)

        try {
            Analytics.getInstance(activity).logEvent(
                "ecosystem_call_button_clicks", "ecosystem_category",
                "ORGANISER", "ecosystem_name",
                activity.tvPlayerName.text.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
