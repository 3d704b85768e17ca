/*
 * Handles the reply to the can-delete check. After the dialog closes, an error is only logged and
 * the screen stays open. Any reply whose data parses as a JSON object closes the activity with
 * RESULT_OK.
 */
package com.norvirex.norvirex.scorecard

import android.app.Activity
import android.app.Dialog
import app.util.AppUtils
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as Logger
import org.json.JSONException
import org.json.JSONObject

class CanDeleteMatchCallback(private val dialog: Dialog, private val activity: UpcomingMatchInfoActivityKt) : ApiCallback() {
    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (err != null) {
            Logger.log("err $err")
        } else {
            try {
                val data = response?.data.toString()
                val jsonObject = JSONObject(data)
                Logger.log("checkUserCanDeleteMatch $jsonObject")
                // The parsed content is only logged. RESULT_OK is set before finishing so that the
                // caller receives it.
                activity.setResult(Activity.RESULT_OK)
                AppUtils.finishActivity(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
