/*
 * Receives the suggested batting order reply for UpcomingMatchInsightsActivityKt. An error hides
 * the batting order card and stops. Otherwise the payload is parsed into the activity's
 * suggestedBattingOrder, bindBattingOrder renders it, and the help-video icon and video name are
 * set from its graphConfig.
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
import com.norvirex.norvirex.model.SuggestedBattingOrder
import com.google.gson.Gson
import com.google.gson.JsonObject

class BattingOrderResponseHandler(private val dialog: Dialog?, private val activity: UpcomingMatchInsightsActivityKt) : ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        // Dismissed ahead of the error check, so the dialog closes whether or not the call failed.
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger.log("err $errorResponse")
            activity.findViewById<CardView>(R.id.cardBattingOrder)!!.visibility = View.GONE
            return
        }

        activity.gson = Gson()

        // Assumes a success reply carries a non-null baseResponse whose data is a Gson JsonObject;
        // anything else throws here.
        val objResponse = baseResponse!!.data as JsonObject
        Logger.log("get_suggested_batting_order_insights $objResponse")
        activity.suggestedBattingOrder = activity.gson.fromJson(objResponse.toString(), SuggestedBattingOrder::class.java)
        activity.bindBattingOrder()

        activity.findViewById<SquaredImageView>(R.id.ivVideoBattingOrder)!!.visibility = if (activity.suggestedBattingOrder?.graphConfig?.helpVideo.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        activity.setVideoName(activity.suggestedBattingOrder?.graphConfig?.name)
    }
}
