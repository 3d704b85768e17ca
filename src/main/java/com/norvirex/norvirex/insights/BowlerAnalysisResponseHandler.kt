/*
 * Receives the bowler analysis reply for UpcomingMatchInsightsActivityKt and parses it with the
 * TopThreeBatsman model. An error hides the bowler analysis card. On success the card is bound
 * through bindBowlerAnalysis, and the help-video icon is shown only when a non-blank helpVideo
 * exists.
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

/**
 * Same flow as the batsman handler, but the parsed TopThreeBatsman goes into bowlerAnalysisResponse and
 * the bowler analysis card.
 */
class BowlerAnalysisResponseHandler(private val dialog: Dialog?, private val activity: UpcomingMatchInsightsActivityKt) : ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        // Closing the dialog first means it is dismissed even when the error branch returns early.
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger.log("err $errorResponse")
            activity.findViewById<CardView>(R.id.cardBowlerAnalysis)!!.visibility = View.GONE
            return
        }

        // Assigns a new Gson to the activity's shared field, which the next lines read to parse
        // the payload.
        activity.gson = Gson()

        val objResponse = baseResponse!!.data as JsonObject
        Logger.log("get_suggested_batting_order_insights $objResponse")
        activity.bowlerAnalysisResponse = activity.gson.fromJson(objResponse.toString(), TopThreeBatsman::class.java)
        activity.bindBowlerAnalysis()
        // For example, a helpVideo of only spaces counts as blank, so the icon becomes GONE; a
        // null model or graphConfig does the same.
        activity.findViewById<SquaredImageView>(R.id.ivVideoBowlerAnalysis)!!.visibility = if (activity.bowlerAnalysisResponse?.graphConfig?.helpVideo.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        activity.setVideoName(activity.bowlerAnalysisResponse?.graphConfig?.name)
    }
}
