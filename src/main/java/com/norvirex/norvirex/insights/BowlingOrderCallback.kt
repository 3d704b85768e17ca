/*
 * Turns the suggested bowling order response into two flat section lists, one for each team, for
 * the insights activity to display. It parses the payload into activity.suggestedBowlingOrder and
 * takes the over labels from its graph config. For each label it walks the matching array under
 * graph_data.team_a and team_b. The show and title calls run only after both lists are complete.
 * An error response, or a config with no labels, hides the bowling order card instead.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import androidx.cardview.widget.CardView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.SuggestedBowlingOrder
import com.norvirex.norvirex.model.SuggestedBowlingOrderData
import com.norvirex.norvirex.model.SuggestedBowlingSection
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppUtils as Utils
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as LogHelper
import org.json.JSONObject

class BowlingOrderCallback(
    private val dialog: Dialog?,
    private val activity: LiveMatchInsightsActivityKt
) : ApiCallback() {
    override fun onResponse(
        errorResponse: ErrorResponse?,
        response: BaseResponse?
    ) {
        // The dialog is dismissed before any branch, so it closes on both error and success.
        Utils.dismissDialog(dialog)
        if (errorResponse != null) {
            LogHelper.log("err $errorResponse")
            activity.findViewById<CardView>(R.id.cardBowlingOrder)!!.visibility = View.GONE
            return
        }
        // A new Gson is stored on the activity, and every parse below goes through activity.gson.
        activity.gson = Gson()
        val data = response!!.data as JsonObject
        LogHelper.log("get_live_suggested_bowling_order_insights $data")
        val bd = activity.gson.fromJson(data.toString(), SuggestedBowlingOrder::class.java)
        activity.suggestedBowlingOrder = bd
        // The team cards come from the org.json view of the response, not from the Gson data
        // above. graph_data must be present, because org.json get throws on a missing key.
        val graphData = response.jsonObject.get("graph_data") as JSONObject
        // optJSONObject gives null for a missing team, and then every label of that team gets the
        // placeholder entry.
        val teamA = graphData.optJSONObject("team_a")
        val teamB = graphData.optJSONObject("team_b")
        val graphConfig = activity.suggestedBowlingOrder.graphConfig!!
        // If overLabels is null, control goes to the run branch below, which hides the card.
        activity.overLabels = graphConfig.keys as ArrayList<String>?
        activity.bowlingSectionsTeamA = ArrayList()
        activity.bowlingSectionsTeamB = ArrayList()
        activity.overLabels?.let {
            for (i in it.indices) {
                val bowlingCard = teamA?.optJSONArray(activity.overLabels!![i])
                activity.bowlingSectionsTeamA!!.add(
                    SuggestedBowlingSection(
                        true,
                        activity.overLabels!![i]
                    )
                )
                // Example: with labels A and B, where team_a has two cards under A and none under
                // B, the list becomes label A, card, card, label B, placeholder, which is five
                // entries.
                if (bowlingCard == null || bowlingCard.length() <= 0) {
                    activity.bowlingSectionsTeamA!!.add(
                        SuggestedBowlingSection(
                            SuggestedBowlingOrderData(
                                activity.getString(R.string.no_suggested_player_for_position),
                                -1
                            )
                        )
                    )
                } else {
                    for (j in 0 until bowlingCard.length()) {

                        val card =
                            activity.gson.fromJson(
                                bowlingCard.get(j).toString(),
                                SuggestedBowlingOrderData::class.java
                            )
                        activity.bowlingSectionsTeamA!!.add(
                            SuggestedBowlingSection(
                                card
                            )
                        )
                    }
                }
            }

            // Team B follows the same label order, so both lists line up section by section.
            for (i in it.indices) {
                val bowlingCard = teamB?.optJSONArray(activity.overLabels!![i])

                activity.bowlingSectionsTeamB!!.add(
                    SuggestedBowlingSection(
                        true,
                        activity.overLabels!![i]
                    )
                )

                if (bowlingCard == null || bowlingCard.length() <= 0) {
                    activity.bowlingSectionsTeamB!!.add(
                        SuggestedBowlingSection(
                            SuggestedBowlingOrderData(
                                activity.getString(R.string.no_suggested_player_for_position),
                                -1
                            )
                        )
                    )
                } else {


                    for (j in 0 until bowlingCard.length()) {

                        val card =
                            activity.gson.fromJson(
                                bowlingCard.get(j).toString(),
                                SuggestedBowlingOrderData::class.java
                            )
                        activity.bowlingSectionsTeamB!!.add(
                            SuggestedBowlingSection(
                                card
                            )
                        )
                    }
                }
            }



            // This runs only after both lists are filled, since the display reads them from the
            // activity.
            activity.invokeShowBowlingOrder(activity)
            activity.invokeBowlingOrderTitle(activity, activity.suggestedBowlingOrder.graphConfig?.name)
        } ?: run {
            activity.findViewById<CardView>(R.id.cardBowlingOrder)!!.visibility = View.GONE
        }
    }
}
