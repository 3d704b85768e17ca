/*
 * Handles the batsman analysis response for the live insights activity, dismissing the dialog
 * first on both paths. An error hides the batsman analysis card. Success parses the payload as a
 * TopThreeBatsman into activity.batsmanAnalysis, calls the pie setup, toggles the help-video icon
 * and requests the graph image named in the config.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import app.booking.api.ApiCallback
import app.util.AppUtils
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.TopThreeBatsman
import androidx.cardview.widget.CardView
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2

class LiveBatsmanAnalysisCallback(private val dialog: Dialog?, private val activity: LiveMatchInsightsActivityKt) :
    ApiCallback() {
    override fun onComplete(
        errorResponse: ErrorResponse?,
        result: BaseResponse?
    ) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.d("err $errorResponse")
            (activity.findViewById<CardView>(R.id.cardBatsmanAnalysis)!!).visibility = View.GONE
            return
        } else {
            activity.gson = Gson()
            // The cast requires the data to be a JsonObject; a null result throws here.
            val jsonObject = result?.data as JsonObject
            Logger2.d("get_suggested_batting_order_insights $jsonObject")
            activity.batsmanAnalysis =
                activity.gson.fromJson(jsonObject.toString(), TopThreeBatsman::class.java)
            activity.setBatsmanAnalysisPieInRun2();

            val ivVideoBattingOrder = activity.findViewById<SquaredImageView>(R.id.ivVideoBatsmanAnalysis)!!
            // The icon shows only when helpVideo is non-blank. A null analysis, config or field,
            // an empty string, or a string of only spaces all hide it.
            ivVideoBattingOrder.visibility =
                if (activity.batsmanAnalysis?.graphConfig?.helpVideo.isNullOrBlank().not()) View.VISIBLE else View.GONE
            activity.callImageApi(activity.batsmanAnalysis?.graphConfig?.name);
        }
    }
}
