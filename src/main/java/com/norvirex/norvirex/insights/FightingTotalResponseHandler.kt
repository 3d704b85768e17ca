/*
 * Receives the fighting total insight reply for UpcomingMatchInsightsActivityKt. An error hides
 * the fighting total card. On success the data is parsed into fightingTotal and bound with
 * bindFightingTotal, and then the help-video icon and video name are set from its graphConfig.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import androidx.cardview.widget.CardView
import app.util.AppUtils
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as Logger
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FightingTotal
import com.google.gson.Gson
import com.google.gson.JsonObject

class FightingTotalResponseHandler(private val dialog: Dialog?, private val activity: UpcomingMatchInsightsActivityKt) : ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        // Dismissing first keeps the dialog from staying open after an error.
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger.log("err $errorResponse")
            activity.findViewById<CardView>(R.id.cardFightingTotal)!!.visibility = View.GONE
            return
        }
        activity.gson = Gson()

        val objResponse = baseResponse!!.data as JsonObject
        Logger.log("get_fighting_total_insights $objResponse")
        activity.fightingTotal = activity.gson.fromJson(objResponse.toString(), FightingTotal::class.java)
        activity.bindFightingTotal()

        // GONE when fightingTotal, its graphConfig or helpVideo is null, or when helpVideo is
        // empty or whitespace; VISIBLE otherwise.
        activity.findViewById<SquaredImageView>(R.id.ivVideoFightingTotal)!!.visibility = if (activity.fightingTotal?.graphConfig?.helpVideo.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        activity.setVideoName(activity.fightingTotal?.graphConfig?.name)
    }
}
