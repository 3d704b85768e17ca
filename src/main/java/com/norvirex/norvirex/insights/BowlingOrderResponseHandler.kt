/*
 * Receives the suggested bowling order reply and builds two flat section lists on
 * UpcomingMatchInsightsActivityKt: bestBowlingSections from graph_data.team_a and
 * attackBowlingSections from graph_data.team_b. The keys of graphConfig supply both the header
 * titles and the section order, and are kept as insightTexts. The model is parsed from the Gson
 * data, while the per-team bowler arrays come from the org.json jsonObject of the same reply. When
 * keys is null the card is hidden instead of bound.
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
import com.norvirex.norvirex.model.SuggestedBowlingOrder
import com.norvirex.norvirex.model.SuggestedBowlingOrderData
import com.norvirex.norvirex.model.SuggestedBowlingSection
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONObject

class BowlingOrderResponseHandler(private val dialog: Dialog?, private val activity: UpcomingMatchInsightsActivityKt) : ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger.log("err $errorResponse")
            activity.findViewById<CardView>(R.id.cardBowlingOrder)!!.visibility = View.GONE
            return
        }
        activity.gson = Gson()

        val objResponse = baseResponse!!.data as JsonObject
        Logger.log("get_suggested_bowling_order_insights $objResponse")
        activity.suggestedBowlingOrder = activity.gson.fromJson(objResponse.toString(), SuggestedBowlingOrder::class.java)

        // Whenever keys is non-null, graph_data must hold both team_a and team_b objects, because
        // the loops below call optJSONArray on them directly.
        val objData = (baseResponse.jsonObject.get("graph_data") as JSONObject)
        val teamAObj = objData.optJSONObject("team_a")
        val teamBObj = objData.optJSONObject("team_b")

        // The cast lets null through, which leads to the hidden-card branch; a non-null keys value
        // must be an ArrayList.
        activity.insightTexts = activity.suggestedBowlingOrder.graphConfig!!.keys as ArrayList<String>?

        activity.bestBowlingSections = ArrayList()
        // Both section lists start empty on every successful reply, so no sections from an earlier
        // reply carry over.
        activity.attackBowlingSections = ArrayList()

        if (activity.insightTexts != null) {

            // Each key adds a header section followed by that team's bowlers, or a placeholder row when there are none
            (0 until activity.insightTexts!!.size).forEach {
                // Example: keys [X, Y], with team_a holding two bowlers under X and nothing under
                // Y, gives five entries: header X, bowler, bowler, header Y, placeholder.
                val teamAArray = teamAObj.optJSONArray(activity.insightTexts!![it])
                activity.bestBowlingSections!!.add(SuggestedBowlingSection(true, activity.insightTexts!![it]))
                if (teamAArray != null && teamAArray.length() > 0) {
                    (0 until teamAArray.length()).forEach { bowlerIndex ->
                        activity.bestBowlingSections!!.add(SuggestedBowlingSection(activity.gson.fromJson(teamAArray[bowlerIndex].toString(), SuggestedBowlingOrderData::class.java)))
                    }
                } else {
                    // Both an empty array and a missing key end here, since optJSONArray returns
                    // null for a key that is absent.
                    activity.bestBowlingSections!!.add(SuggestedBowlingSection(SuggestedBowlingOrderData(activity.getString(R.string.no_suggested_player_for_position), -1)))
                }
            }

            (0 until activity.insightTexts!!.size).forEach {
                // Uses the same keys as the team_a pass, so both lists share headers and order.
                val teamBArray = teamBObj.optJSONArray(activity.insightTexts!![it])
                activity.attackBowlingSections!!.add(SuggestedBowlingSection(true, activity.insightTexts!![it]))
                if (teamBArray != null && teamBArray.length() > 0) {
                    (0 until teamBArray.length()).forEach { bowlerIndex ->
                        activity.attackBowlingSections!!.add(SuggestedBowlingSection(activity.gson.fromJson(teamBArray[bowlerIndex].toString(), SuggestedBowlingOrderData::class.java)))
                    }
                } else {
                    activity.attackBowlingSections!!.add(SuggestedBowlingSection(SuggestedBowlingOrderData(activity.getString(R.string.no_suggested_player_for_position), -1)))
                }
            }

            // Called only after insightTexts and both section lists are filled.
            activity.bindBowlingOrder()
        } else {
            activity.findViewById<CardView>(R.id.cardBowlingOrder)!!.visibility = View.GONE
        }
        // Runs after either branch, so the icon can still show when the card was hidden for null
        // keys.
        activity.findViewById<SquaredImageView>(R.id.ivVideoBowlingOrder)!!.visibility = if (activity.suggestedBowlingOrder?.graphConfig?.helpVideo.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        activity.setVideoName(activity.suggestedBowlingOrder?.graphConfig?.name)
    }
}
