/*
 * Handles the live match detail response and decides whether the over comparison step follows. The
 * dialog is dismissed first. An error hides both the match detail and over comparison cards and
 * calls setCardBuySlot("0"). Success parses the payload into activity.upcomingMatchDetail, calls
 * setGraphData, then branches on the current innings.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import androidx.cardview.widget.CardView
import app.booking.api.ApiCallback
import app.util.AppUtils
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.UpcomingMatchDetail
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2

class LiveMatchDetailCallback(private val dialog: Dialog?, private val activity: LiveMatchInsightsActivityKt) :
    ApiCallback() {
    override fun onComplete(
        errorResponse: ErrorResponse?,
        result: BaseResponse?
    ) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.d("err $errorResponse")
            (activity.findViewById<CardView>(R.id.cardMatchDetail))!!.visibility = View.GONE
            (activity.findViewById<CardView>(R.id.cardOverComparision))!!.visibility = View.GONE
            // This is the same call as in the else branch below, so every path that skips the over
            // comparison request still reaches setCardBuySlot("0"). When that request is made,
            // LiveOverComparisonCallback makes this call on both of its paths.
            activity.setCardBuySlot("0");
            return
        } else {
            activity.gson = Gson()
            val jsonObject = result?.data as JsonObject
            Logger2.d("get_live_match_detail$jsonObject")
            activity.upcomingMatchDetail =
                activity.gson.fromJson(jsonObject.toString(), UpcomingMatchDetail::class.java)
            activity.setGraphData();
            // The over comparison card is shown only in the 2nd or 4th innings
            if (activity.upcomingMatchDetail.currentInning == 2 || activity.upcomingMatchDetail.currentInning == 4) {
                (activity.findViewById<CardView>(R.id.cardOverComparision))!!.visibility = View.VISIBLE
                activity.callOverComparisonApi()
            } else {
                (activity.findViewById<CardView>(R.id.cardOverComparision))!!.visibility = View.GONE
                activity.setCardBuySlot("0");
            }

        }
    }
}
