/*
 * Handles the bowler analysis response, dismissing the dialog first. An error hides the bowler
 * analysis card. Success parses the payload with the same TopThreeBatsman model into
 * activity.bowlerAnalysis, calls setBowlerAnalysis, sets the help-video icon and requests the
 * graph image.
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

class LiveBowlerAnalysisCallback(private val dialog: Dialog?, private val activity: LiveMatchInsightsActivityKt) :
    ApiCallback() {
    override fun onComplete(
        errorResponse: ErrorResponse?,
        result: BaseResponse?
    ) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.d("err $errorResponse")
            (activity.findViewById<CardView>(R.id.cardBowlerAnalysis)!!).visibility = View.GONE
            return
        } else {
            activity.gson = Gson()
            // The cast requires the data to be a JsonObject; a null result throws here.
            val jsonObject = result?.data as JsonObject
            Logger2.d("get_suggested_batting_order_insights $jsonObject")
            activity.bowlerAnalysis =
                activity.gson.fromJson(jsonObject.toString(), TopThreeBatsman::class.java)
            activity.setBowlerAnalysis();
            val ivVideoBattingOrder = activity.findViewById<SquaredImageView>(R.id.ivVideoBowlerAnalysis)!!
            // The icon is shown only for a non-blank helpVideo. A null at any step of the chain,
            // or an empty or whitespace-only string, hides it.
            ivVideoBattingOrder.visibility =
                if (activity.bowlerAnalysis?.graphConfig?.helpVideo.isNullOrBlank().not()) View.VISIBLE else View.GONE
            activity.callImageApi(activity.bowlerAnalysis?.graphConfig?.name);
        }
    }


}
