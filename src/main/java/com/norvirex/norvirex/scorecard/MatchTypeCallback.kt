/*
 * Routes to a match screen based on the type number the server returns for matchId. With fromFeed
 * set, types 1, 2 and 3 open LiveMatchInsightsActivityKt, UpcomingMatchInsightsActivityKt and
 * PastMatchInsightActivityKT, and the current activity is never finished. Otherwise types 1 and 3
 * open ScoreBoardActivity, differing only in showHeroes, and type 2 either opens a fresh
 * UpcomingMatchInfoActivityKt or reloads the current one. keepActivity decides whether the current
 * screen survives the move. No dialog is dismissed here.
 */
package com.norvirex.norvirex.scorecard

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT
import com.norvirex.norvirex.insights.UpcomingMatchInsightsActivityKt
import android.content.Intent
import app.util.AppUtils
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.LiveMatchInsightsActivityKt
import com.google.gson.JsonObject
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as Logger
import org.json.JSONException
import org.json.JSONObject

class MatchTypeCallback(
        private val fromFeed: Boolean,
        private val activity: UpcomingMatchInfoActivityKt,
        private val matchId: Int,
        private val keepActivity: Boolean,
) : ApiCallback() {

    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
        // Errors are only logged; nothing is opened and the current screen is left unchanged.
        if (err != null) {
            Logger.log("err $err")
            return
        }

        Logger.log(response.toString())
        val jsonObject = response!!.data as JsonObject
        Logger.log("JSON match Type $jsonObject")
        try {
            val norviRex = JSONObject(jsonObject.toString())
            // getInt throws JSONException if type is missing or not numeric, and the catch below
            // means no navigation happens. A type other than 1, 2 or 3 also falls through the when
            // without any action.
            val matchType = norviRex.getInt("type")
            val currentUser = NorviRex.getInstance().currentUser
            when (matchType) {
                1 -> {
                    if (fromFeed) {
                        val newIntent = Intent(activity, LiveMatchInsightsActivityKt::class.java)
                        newIntent.putExtra("match_id", matchId)
                        // Feed launches tag their source as Feed and do not finish the current
                        // activity.
                        newIntent.putExtra("pro_from_tag", "Feed")
                        activity.startActivity(newIntent)
                        AppUtils.applyActivityTransition(activity, true)
                    } else {
                        val newIntent = Intent(activity, ScoreBoardActivity::class.java)
                        newIntent.putExtra("showHeroes", false)
                        newIntent.putExtra("fromMatch", true)
                        newIntent.putExtra("match_id", matchId)
                        newIntent.putExtra("extra_from_notification", true)
                        activity.startActivity(newIntent)
                        AppUtils.applyActivityTransition(activity, true)
                        // Example: fromFeed false, type 1 and keepActivity false open
                        // ScoreBoardActivity with showHeroes false and finish this activity. With
                        // keepActivity true, both screens stay on the back stack.
                        if (!keepActivity)
                            activity.finish()
                    }
                }

                2 -> {
                    if (fromFeed) {
                        val newIntent = Intent(activity, UpcomingMatchInsightsActivityKt::class.java)
                        newIntent.putExtra("match_id", matchId)
                        newIntent.putExtra("pro_from_tag", "Feed")
                        activity.startActivity(newIntent)
                        AppUtils.applyActivityTransition(activity, true)
                    } else {
                        if (keepActivity) {
                            val newIntent = Intent(activity, UpcomingMatchInfoActivityKt::class.java)
                            // This target reads its id under the key matchId, not match_id as the
                            // other targets do.
                            newIntent.putExtra("matchId", matchId)
                            newIntent.putExtra("from_notification", false)
                            activity.startActivity(newIntent)
                            AppUtils.applyActivityTransition(activity, true)
                        } else {
                            // Without keepActivity, type 2 reloads the match info in place instead
                            // of stacking a second copy of this screen.
                            activity.callLoadMatchInfo()
                        }
                    }
                }

                3 -> {
                    if (fromFeed) {
                        val newIntent = Intent(activity, PastMatchInsightActivityKT::class.java)
                        newIntent.putExtra("match_id", matchId)
                        newIntent.putExtra("pro_from_tag", "Feed")
                        activity.startActivity(newIntent)
                        AppUtils.applyActivityTransition(activity, true)
                    } else {
                        val newIntent = Intent(activity, ScoreBoardActivity::class.java)
                        // Same launch as type 1, except that showHeroes is true.
                        newIntent.putExtra("showHeroes", true)
                        newIntent.putExtra("fromMatch", true)
                        newIntent.putExtra("match_id", matchId)
                        newIntent.putExtra("extra_from_notification", true)
                        activity.startActivity(newIntent)
                        AppUtils.applyActivityTransition(activity, true)

                        if (!keepActivity)
                            activity.finish()
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
