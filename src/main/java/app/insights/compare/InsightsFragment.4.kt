package app.insights.compare

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.Analytics
import app.booking.InsightsHost
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.tooltip.Tooltip
import app.util.AppUtils
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BallWiseBoundaryPercentageAdapterKt
import com.norvirex.norvirex.insights.BestBatsmanAdapter
import com.norvirex.norvirex.insights.StatmentAdaperKt
import com.norvirex.norvirex.model.BallWiseBoundaryMatchModel
import com.norvirex.norvirex.model.BestBatsmanInInningModel
import com.norvirex.norvirex.model.BestFiveOverModel
import com.norvirex.norvirex.model.BoundariesInOverModel
import com.norvirex.norvirex.model.CaptaincyGridModel
import com.norvirex.norvirex.model.ExtraRunGivenModel
import com.norvirex.norvirex.model.TypeOfWicketsModel
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import e.o.a.e

class InsightsFragment : Fragment(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {
    var matchId: Int = 0
    var typeface: Typeface? = null
    lateinit var gson: Gson

    var extraRunGivenModel: ExtraRunGivenModel? = null
    var typeOfWicketsModel: TypeOfWicketsModel? = null
    lateinit var bestBowlerInInningModel: BestBatsmanInInningModel
    lateinit var bestFiveOver: BestFiveOverModel
    var boundariesInOverModel: BoundariesInOverModel? = null
    var ballWiseBoundaryModel: BallWiseBoundaryMatchModel? = null
    var captaincyGridModel: CaptaincyGridModel? = null

    var bestBatsmanAdapter: BestBatsmanAdapter? = null
    var carName: String? = null
    var extraGivenFilter: Int? = null
    var boundariesFilter: Int? = null

    fun logBowlingActionEvent(carName: String?, actionType: String?) {
        try {
            Analytics.getInstance(activity).logEvent(
                "past_match_bowling_insights_action",
                "carName",
                carName,
                "matchId",
                matchId.toString(),
                "actionType",
                actionType
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logBowlingInsightsView(carName: String?) {
        try {
            Analytics.getInstance(activity).logEvent(
                "past_match_bowling_insights",
                "carName",
                carName,
                "matchId",
                matchId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadBallWiseBoundary() {
        ApiClient2.call(
            "getBallWiseBoundaryPastMatchBowling",
            NorviRex.apiService.getBallWiseBoundaryPastMatchBowling(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2,
                matchId
            ),
            object : ApiCallback {
                override fun onApiResponse(err: ErrorResponse?, result: BaseResponse?) {
                    // The response can arrive after the fragment is detached; without this guard
                    // the view!! calls below would throw.
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        // On any API error the whole ball-wise boundary card is hidden rather than
                        // left showing stale or empty content.
                        e.b("err $err")
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardBallWiseBoundaryPercentage).visibility =
                            View.GONE
                        return
                    }
                    // A fresh Gson replaces the shared field on every response, so each loader
                    // leaves gson pointing at its own instance.
                    gson = Gson()
                    // A null result or a non-object data payload makes this cast throw, since only
                    // the err branch is handled above.
                    val jsonObject = result?.data as JsonObject
                    e.b("getBallWiseBoundaryPastMatchBowling $jsonObject")
                    ballWiseBoundaryModel = gson.fromJson(
                        jsonObject.toString(),
                        BallWiseBoundaryMatchModel::class.java
                    )

                    // The card is made visible first and may be hidden again further down once
                    // both team cards turn out to be empty.
                    view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardBallWiseBoundaryPercentage).visibility =
                        View.VISIBLE

                    view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.tvBallWiseBoundaryPercentageTitle).text =
                        if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphConfig != null) ballWiseBoundaryModel!!.graphConfig.name else null
                    view!!.findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBallWiseBoundaryPercentage).visibility =
                        View.VISIBLE


                    // Team A's card is shown only when its data list is present and non-empty;
                    // otherwise it is hidden so the empty check below can see it.
                    if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null && ballWiseBoundaryModel!!.graphData.teamAData != null && !ballWiseBoundaryModel!!.graphData.teamAData.isEmpty()) {
                        view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamABallWiseBoundaryPercentageTitle).text =
                            if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null) ballWiseBoundaryModel!!.graphData.teamAName else null
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamABallWiseBoundaryPercentage).visibility =
                            View.VISIBLE
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamABallWiseBoundaryPercentage).visibility =
                            View.VISIBLE
                        // Nested scrolling is turned off so the list scrolls with the outer page
                        // instead of inside its own box.
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamABallWiseBoundaryPercentage).isNestedScrollingEnabled =
                            false
                        // No layout manager is set on this list here, unlike the statement lists,
                        // so it relies on one already set on the RecyclerView.
                        val adapter = BallWiseBoundaryPercentageAdapterKt(
                            R.layout.raw_ball_wise_boundary,
                            if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null) ballWiseBoundaryModel!!.graphData.teamAData else null,
                            BallWiseBoundaryPercentageAdapterKt.typeBoundary
                        )
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamABallWiseBoundaryPercentage).adapter =
                            adapter
                    } else {
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamABallWiseBoundaryPercentage).visibility =
                            View.GONE
                    }
                    // Same rule as team A: team B's card appears only with a non-empty data list.
                    if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null && ballWiseBoundaryModel!!.graphData.teamBData != null && !ballWiseBoundaryModel!!.graphData.teamBData.isEmpty()) {
                        view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamBBallWiseBoundaryPercentageTitle).text =
                            if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null) ballWiseBoundaryModel!!.graphData.teamBName else null
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamBBallWiseBoundaryPercentage).visibility =
                            View.VISIBLE
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamBBallWiseBoundaryPercentage).visibility =
                            View.VISIBLE
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamBBallWiseBoundaryPercentage).isNestedScrollingEnabled =
                            false
                        val adapter = BallWiseBoundaryPercentageAdapterKt(
                            R.layout.raw_ball_wise_boundary,
                            if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null) ballWiseBoundaryModel!!.graphData.teamBData else null,
                            BallWiseBoundaryPercentageAdapterKt.typeBoundary
                        )
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamBBallWiseBoundaryPercentage).adapter =
                            adapter
                    } else {
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamBBallWiseBoundaryPercentage).visibility =
                            View.GONE
                    }
                    // Hide the whole section when neither team has data
                    if (view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamABallWiseBoundaryPercentage).visibility == View.GONE) {
                        // Both team cards must be GONE for the outer card to be hidden; one team
                        // with data keeps the section visible.
                        if (view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamBBallWiseBoundaryPercentage).visibility == View.GONE) {
                            view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardBallWiseBoundaryPercentage).visibility =
                                View.GONE
                        }
                    }
                    // The help video icon is shown only when the config has a non-blank video
                    // value.
                    view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBallWiseBoundaryPercentage).visibility =
                        if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphConfig != null && ballWiseBoundaryModel!!.graphConfig.helpVideo != null && !ballWiseBoundaryModel!!.graphConfig.helpVideo.isBlank()
                        ) View.VISIBLE else View.GONE
                    // The graph name is passed on even when null, so showMessage must handle a
                    // missing title.
                    showMessage(if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphConfig != null) ballWiseBoundaryModel!!.graphConfig.name else null)

                }
            })
    }

    /**
     * Although named for the best bowler, the response is parsed into BestBatsmanInInningModel and
     * drives the cardBestBatsman views.
     */
    fun loadBestBowlerInInning() {
        ApiClient2.call("get_best_bowler_in_inning_insights",
            NorviRex.apiService
                .getBestBowlerInInningInsights(
                    AppUtils.getDeviceId(activity),
                    NorviRex.getInstance().accessToken2,
                    matchId
                ),
            object : ApiCallback {
                override fun onApiResponse(err: ErrorResponse?, result: BaseResponse?) {
                    // Skips all view work when the fragment is no longer attached, since view
                    // would be null.
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        e.b("err $err")
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestBatsman).visibility =
                            View.GONE
                        return
                    }
                    gson = Gson()
                    val jsonObject = result?.data as JsonObject

                    e.b("get_best_bowler_in_inning_insights $jsonObject")
                    bestBowlerInInningModel = gson.fromJson(
                        jsonObject.toString(),
                        BestBatsmanInInningModel::class.java
                    )

                    // matchInfo and statement are read without null checks, so a response lacking
                    // either throws here or at the size check.
                    val inning = bestBowlerInInningModel.matchInfo.inning
                    // The filter is hidden only when the innings is exactly 1; a null innings
                    // falls through and shows it.
                    if (inning != null && inning == 1) {
                        //show filter on 2nd innings only
                        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterBestBatsman).visibility =
                            View.GONE
                    } else {
                        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterBestBatsman).visibility =
                            View.VISIBLE
                    }
                    // refreshLayout runs after the filter icon is set and before the statements
                    // are bound.
                    refreshLayout()

                    // With an empty statement list the RecyclerView is left in whatever visibility
                    // it already had.
                    if (bestBowlerInInningModel.statement.size > 0) {
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestBowler).visibility =
                            View.VISIBLE
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestBowler).isNestedScrollingEnabled =
                            false
                        // A vertical, non-reversed layout manager lists statements top to bottom
                        // in the order the server sent them.
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestBowler).layoutManager =
                            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        val statements =
                            StatmentAdaperKt(
                                activity,
                                R.layout.raw_insights_statements,
                                bestBowlerInInningModel.statement
                            )
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestBowler).adapter =
                            statements
                    }

                    // The null check on bestBowlerInInningModel is always true here, because the
                    // lateinit field was just assigned.
                    showMessage(if (bestBowlerInInningModel != null && bestBowlerInInningModel.graphConfig != null) bestBowlerInInningModel.graphConfig.name else null)

                    view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBestBatsman).visibility =
                        if (bestBowlerInInningModel.graphConfig != null && bestBowlerInInningModel.graphConfig.helpVideo != null && !bestBowlerInInningModel.graphConfig.helpVideo.isBlank()
                        ) View.VISIBLE else View.GONE


                }
            })
    }

    /**
     * This loader follows the same pattern as the other two: guard on isAdded, hide the card on
     * error, then parse and bind.
     */
    fun loadBestFiveOver() {
        ApiClient2.call(
            "get_bowling_best_five_over_insights",
            NorviRex.apiService.getBowlingBestFiveOverInsights(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2,
                matchId
            ),
            object : ApiCallback {
                override fun onApiResponse(err: ErrorResponse?, result: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        e.b("err $err")
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestFiveOver).visibility =
                            View.GONE
                        return
                    }
                    gson = Gson()
                    val jsonObject = result?.data as JsonObject
                    e.b("get_bowling_best_five_over_insights $jsonObject")
                    // bestFiveOver is lateinit, so reading it before this assignment elsewhere
                    // throws UninitializedPropertyAccessException.
                    bestFiveOver =
                        gson.fromJson(jsonObject.toString(), BestFiveOverModel::class.java)

                    // The section is shown before the statements are bound, so it appears even
                    // when the statement list is empty.
                    showBestFiveOverSection()
                    // statement is read without a null check; a response without it throws here.
                    val statementSize = bestFiveOver.statement.size
                    if (statementSize > 0) {
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestFiveOver).visibility =
                            View.VISIBLE
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestFiveOver).isNestedScrollingEnabled =
                            false
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestFiveOver).layoutManager =
                            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        val statements =
                            StatmentAdaperKt(
                                activity,
                                R.layout.raw_insights_statements,
                                bestFiveOver.statement
                            )
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestFiveOver).adapter =
                            statements

                    }

                    // As with the other loaders, showMessage receives the graph name, or null when
                    // no config was returned.
                    showMessage(if (bestFiveOver != null && bestFiveOver.graphConfig != null) bestFiveOver.graphConfig.name else null)

                    // The help video icon is hidden when the config or its video value is missing
                    // or blank.
                    view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBestFiveOver).visibility =
                        if (bestFiveOver.graphConfig != null && bestFiveOver.graphConfig.helpVideo != null && !bestFiveOver.graphConfig.helpVideo.isBlank()
                        ) View.VISIBLE else View.GONE

                }
            })
    }
}
