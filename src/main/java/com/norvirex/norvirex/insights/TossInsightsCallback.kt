/*
 * Handles the reply to the upcoming-match toss insights request. It closes the progress dialog,
 * then either hides the toss card on error or parses the payload into the activity's tossInsights.
 * On success it binds the card, toggles the help-video icon and sets the title.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import androidx.cardview.widget.CardView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.TossInsightsData
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.logging.core.Logger2 as LogPrinter

class TossInsightsCallback(
    private val dialog: Dialog,
    private val activity: UpcomingMatchInsightsActivityKt
) : ApiCallback() {

    override fun onResponse(errorRes: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.hideDialog(dialog)
        if (errorRes != null) {
            LogPrinter.debug("err $errorRes")
            // On error only the card is hidden, and tossInsights keeps whatever value it had
            // before.
            activity.findViewById<CardView>(R.id.cardTossInsights)!!.visibility = View.GONE
        } else {

            activity.gson = Gson()
            val response: JsonObject = baseResponse?.data as JsonObject
            LogPrinter.debug("get_upcoming_match_toss_insights $response")

            // parsing data of get_upcoming_match_toss_insights API
            val tossInsights = activity.gson.fromJson(response.toString(), TossInsightsData::class.java)
            // This is assigned before bindTossInsights, which reads the activity's field rather
            // than taking the data as an argument.
            activity.tossInsights = tossInsights

            activity.bindTossInsights()
            // The icon is visible only when graphConfig is present and has a non-blank helpVideo.
            activity.findViewById<SquaredImageView>(R.id.ivVideoTossInsights)!!.visibility = if (activity.tossInsights.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE

            activity.setInsightsTitle(activity.tossInsights?.graphConfig?.name)
        }
    }
}
