/*
 * Handles the reply to a match deletion. The dialog closes and an error shows its message in a
 * toast. On success the server message is shown and the app restarts its task on
 * AssociationMainActivity.
 */
package com.norvirex.norvirex.scorecard

import android.app.Dialog
import android.content.Intent
import app.util.AppUtils
import app.util.showErrorToast
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.tournament.AssociationMainActivity
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as Logger
import org.json.JSONException
import org.json.JSONObject
import com.norvirex.norvirex.newsfeed.NewsFeedActivity

class DeleteMatchCallback(private val dialog: Dialog, private val activity: UpcomingMatchInfoActivityKt) : ApiCallback() {
    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (err != null) {
            Logger.log("err $err")
            showErrorToast(activity, err.message ?: "")
        } else {
            try {
                val data = response!!.data.toString()
                // If the data does not parse as a JSON object, the JSONException is only printed,
                // so no message appears and the user stays on the match screen.
                val jsonObject = JSONObject(data)
                Logger.log("deleteMatch $jsonObject")
                AppUtils.showMessage(activity, jsonObject.optString("message"), 2, false)

                // Constant comparison: the association home screen is always opened
                val intent = if ("1" == "0") Intent(activity,
                        NewsFeedActivity::class.java) else Intent(activity, AssociationMainActivity::class.java)
                // CLEAR_TASK together with NEW_TASK empties the task before the launch, so the
                // deleted match's screen cannot be reached again with Back.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intent)
                AppUtils.applyActivityTransition(activity, true)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
