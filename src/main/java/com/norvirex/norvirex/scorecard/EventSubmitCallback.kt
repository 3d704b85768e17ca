/*
 * Handles the reply to submitting a match event. It closes the optional dialog and shows either
 * the error or the server message. On success it records the event in the local store under the
 * activity's matchId and startDateTime, then finishes the activity with RESULT_OK.
 */
package com.norvirex.norvirex.scorecard

import android.app.Activity
import android.app.Dialog
import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showSuccessToast
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.gson.JsonObject
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as Logger
import org.json.JSONException
import org.json.JSONObject

class EventSubmitCallback(private val dialog: Dialog?, private val activity: UpcomingMatchInfoActivityKt, private val eventType: String, private val otherEventType: String) : ApiCallback() {
    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (err != null) {
            Logger.log("err $err")
            showErrorToastWithTitle(activity, "", err.message)
        } else if (response?.data != null) {
            // The Gson object is turned back into text and parsed again with org.json so that
            // getString can be used.
            val jsonObject = response.data as JsonObject
            Logger.log("jsonObject $jsonObject")
            try {
                val result = JSONObject(jsonObject.toString())
                // getString throws when message is missing, which skips the toast, the local
                // insert and the finish.
                val message = result.getString("message")
                showSuccessToast(activity, message)
                // Stumps are stored as end of day; other events use the typed name
                if (eventType.equals(activity.getString(R.string.opt_event_stumps), true)) {
                    // Only this branch passes 1 as the last argument; the two other branches pass
                    // 0.
                    NorviRex.getInstance().localStore.insertMatchEvent(activity.matchId, activity.startDateTime, "End Of Day", 1)
                } else if (eventType.equals(activity.getString(R.string.opt_event_other), true)) {
                    NorviRex.getInstance().localStore.insertMatchEvent(activity.matchId, activity.startDateTime, otherEventType, 0)
                } else {
                    NorviRex.getInstance().localStore.insertMatchEvent(activity.matchId, activity.startDateTime, eventType, 0)
                }
                activity.setResult(Activity.RESULT_OK)
                AppUtils.finishActivity(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }
}
