/*
 * Receives the upcoming match detail reply and, whatever the outcome, goes on to call
 * loadQuickInsights on UpcomingMatchInsightsActivityKt. An error hides the match detail card. On
 * success the data is parsed into upcomingMatchDetail and bound first.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import androidx.cardview.widget.CardView
import app.util.AppUtils
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as Logger
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.UpcomingMatchDetail
import com.google.gson.Gson
import com.google.gson.JsonObject

class MatchDetailResponseHandler(private val dialog: Dialog?, private val activity: UpcomingMatchInsightsActivityKt) : ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger.log("err $errorResponse")
            activity.findViewById<CardView>(R.id.cardMatchDetail)!!.visibility = View.GONE
            // Called here as well as on success, so the quick insights still load when the match
            // detail request fails.
            activity.loadQuickInsights()
            return
        }

        activity.gson = Gson()

        val objResponse = baseResponse!!.data as JsonObject
        Logger.log("get_upcoming_match_detail$objResponse")
        activity.upcomingMatchDetail = activity.gson.fromJson(objResponse.toString(), UpcomingMatchDetail::class.java)
        activity.bindMatchDetail()

        // Comes after bindMatchDetail, so the detail is bound before the quick insights start
        // loading.
        activity.loadQuickInsights()
    }
}
