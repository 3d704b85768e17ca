/*
 * Applies the server's match settings to UpcomingMatchInfoActivityKt. Five flags are set from the
 * reply, and then the options menu and the streaming buttons are refreshed so they reflect the new
 * flags.
 */
package com.norvirex.norvirex.scorecard

import android.app.Dialog
import app.util.AppUtils
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as Logger
import org.json.JSONException
import org.json.JSONObject

class MatchSettingsCallback(private val dialog: Dialog, private val activity: UpcomingMatchInfoActivityKt) : ApiCallback() {

    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (err != null) {
            // On error the flags keep their previous values and no refresh is triggered.
            return
        }
        try {
            val data = response!!.data.toString()
            val jsonObject = JSONObject(data)
            Logger.log("get_match_settings $jsonObject")
            // Each flag is true only for exactly 1. optInt yields 0 for a missing or non-numeric
            // key, so an absent setting turns its feature off.
            activity.isDeleteMatchEnabled = jsonObject.optInt("is_delete_match") == 1
            activity.isCameraEnabled = jsonObject.optInt("is_upload_match_media") == 1
            activity.isAddRoundsEnabled = jsonObject.optInt("is_match_map_into_tournament_round_or_group") == 1
            activity.isBonusPointEnabled = jsonObject.optInt("is_bonus_point") == 1
            activity.isPendingFlag = jsonObject.optInt("is_enable_for_payment") == 1
            activity.invalidateOptionsMenu()
            activity.callUpdateStreamingButtons()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
