/*
 * Handles the reply to a bonus point submission for UpcomingMatchInfoActivityKt. The given dialog
 * is closed first. An error reply then shows an error toast with an empty title, and a success
 * reply shows the server's message as a success toast.
 */
package com.norvirex.norvirex.scorecard

import android.app.Dialog
import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showSuccessToast
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as Logger
import org.json.JSONException
import org.json.JSONObject

class BonusPointCallback(private val dialog: Dialog, private val activity: UpcomingMatchInfoActivityKt) : ApiCallback() {
    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (err != null) {
            Logger.log("err $err")
            showErrorToastWithTitle(activity, "", err.message ?: "")
        } else {
            try {
                val data = response!!.data.toString()
                val jsonObject = JSONObject(data)
                Logger.log("submit_bonus_point_match $jsonObject")

                // optString gives an empty string when the key is missing, so the toast still
                // appears, just empty.
                val message = jsonObject.optString("message")
                showSuccessToast(activity, message)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }
}
