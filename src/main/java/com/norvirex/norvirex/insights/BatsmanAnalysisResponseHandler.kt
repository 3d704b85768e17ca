/*
 * Receives the top-three batsman insight reply for UpcomingMatchInsightsActivityKt and writes
 * every result into that activity. An error hides the batsman analysis card. On success the
 * payload is parsed into topThreeBatsman before bindBatsmanAnalysis is called, so the field is set
 * before the card is bound, and then the help-video icon and video name are set.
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
import com.norvirex.norvirex.model.TopThreeBatsman
import com.google.gson.Gson
import com.google.gson.JsonObject

class BatsmanAnalysisResponseHandler(private val dialog: Dialog?, private val activity: UpcomingMatchInsightsActivityKt) : ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        // Runs before the error check so the dialog closes on both paths.
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger.log("err $errorResponse")
            activity.findViewById<CardView>(R.id.cardBatsmanAnalysis)!!.visibility = View.GONE
            return
        }
        activity.gson = Gson()

        val objResponse = baseResponse!!.data as JsonObject
        Logger.log("get_suggested_batting_order_insights $objResponse")
        activity.topThreeBatsman = activity.gson.fromJson(objResponse.toString(), TopThreeBatsman::class.java)
        activity.bindBatsmanAnalysis()
        // isNullOrBlank is also true when topThreeBatsman or its graphConfig is null, so a missing
        // config hides the icon.
        activity.findViewById<SquaredImageView>(R.id.ivVideoBatsmanAnalysis)!!.visibility = if (activity.topThreeBatsman?.graphConfig?.helpVideo.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        activity.setVideoName(activity.topThreeBatsman?.graphConfig?.name)
    }
}
