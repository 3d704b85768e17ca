/*
 * Handles the reply to the outcome-of-all-matches insights request for
 * UpcomingMatchInsightsActivityKt. It closes the progress dialog, then either hides the outcome
 * card on error or fills the activity's outcomOfAllMatches. After that it asks the activity to
 * bind the card, show or hide the help-video icon and set the title. The activity's fields must be
 * set before bindOutcomeInsights reads them.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import androidx.cardview.widget.CardView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.OutcomOfAllMatches
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.logging.core.Logger2 as LogPrinter
import org.json.JSONObject

class OutcomeInsightsCallback(
    private val dialog: Dialog,
    private val activity: UpcomingMatchInsightsActivityKt
) : ApiCallback() {

    override fun onResponse(errorRes: ErrorResponse?, baseResponse: BaseResponse?) {
        // The dialog is closed before branching, so it goes away on both the error and the success
        // path.
        AppUtils.hideDialog(dialog)
        if (errorRes != null) {
            LogPrinter.debug("err $errorRes")
            activity.findViewById<CardView>(R.id.cardOutComOfALL)!!.visibility = View.GONE
        } else {

            activity.gson = Gson()
            val response: JsonObject = baseResponse?.data as JsonObject
            LogPrinter.debug("get_outcome_of_all_insights $response")

            // parsing data of get_outcome_of_all_insights API
            val outcomOfAllMatches = activity.gson.fromJson(response.toString(), OutcomOfAllMatches::class.java)
            activity.outcomOfAllMatches = outcomOfAllMatches

            val jsonBody = baseResponse!!.jsonObject
            val graphData = jsonBody["graph_data"] as JSONObject

            // These counts come from graph_data in the raw JSON, not from the Gson parse, and
            // replace what matchInfo held. optInt yields 0 for a missing key, so
            // {"total_matches":10,"bat_first_won":6} gives 10, 6 and 0.
            activity.outcomOfAllMatches.matchInfo!!.totalMatches =
                graphData.optInt("total_matches")
            activity.outcomOfAllMatches.matchInfo!!.wonCountBatFirst =
                graphData.optInt("bat_first_won")
            activity.outcomOfAllMatches.matchInfo!!.wonCountBowlFirst =
                graphData.optInt("bowl_first_won")

            // This runs only after the counts are written, so the card is drawn from the updated
            // matchInfo.
            activity.bindOutcomeInsights()
            activity.findViewById<SquaredImageView>(R.id.ivVideoOutComOfALL)!!.visibility = if (activity.outcomOfAllMatches?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
            activity.setInsightsTitle(activity.outcomOfAllMatches?.graphConfig?.name)
        }
    }
}
