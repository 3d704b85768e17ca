package app.insights.compare

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.insights.TopBatsManAdapter
import com.norvirex.norvirex.model.GraphDataBestBatsman
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TossCompareModel
import com.github.mikephil.charting.components.YAxis
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.tooltip.Tooltip.CardStateEvent
import app.tooltip.Tooltip.TooltipListener
import app.util.AppUtils
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import app.logging.core.Logger2 as Logger

/**
 * Shows a side-by-side comparison of two teams: an overall statistics card and a top-batsmen card,
 * each filled from its own API call. It also shares the result and reacts to help tooltip events.
 */
class TeamCompareFragment : Fragment(), InsightsHost, TooltipListener {
    private var helpImage: SquaredImageView? = null

    private var typeface: Typeface? = null

    private var tossCompare: TossCompareModel? = null
    var bestBatsman: GraphDataBestBatsman? = null

    private var teamA: Team? = null
    var teamB: Team? = null

    private var teamALastMatchesAdapter: TeamLastMatchesAdapter? = null
    private var teamBLastMatchesAdapter: TeamLastMatchesAdapter? = null

    private var filterTitle: String? = null
    private var helpText: String? = null
    private var graphName: String? = null

    private val tabIndex: Int = 0

    /**
     * Requires teamA and teamB to be set and the fragment to be attached, because all of them are
     * force-unwrapped before the request is sent.
     */
    fun loadTeamStats() {
        val dialog = AppUtils.showProgress(activity!!, true)

        ApiClient.call("getTeamStatsComparison",
            NorviRex.apiService.getTeamStatsComparison(
                AppUtils.getDeviceId(activity!!),
                NorviRex.getInstance().accessToken,
                teamA!!.pk_teamID,
                teamB!!.pk_teamID
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // The response can arrive after the fragment has been detached, and then view
                    // and activity lookups would fail. Such late responses are dropped.
                    if (!isAdded) {
                        return
                    }

                    if (error != null) {
                        // Both branches dismiss the progress dialog. The error branch does it
                        // first because it returns without touching the statistics views.
                        AppUtils.dismissProgress(dialog)
                        Logger.log("getTeamStatsComparison err $error")
                        view?.findViewById<CardView>(R.id.cardStats)!!.visibility = View.GONE
                    } else {
                        gson = Gson()
                        Logger.log("getTeamStatsComparison " + response!!.data)
                        view?.findViewById<LinearLayout>(R.id.lnrStats)!!.visibility = View.VISIBLE
                        // The payload must be a JSON object
                        val json = response.data as JsonObject

                        // Gson parses the string form of the payload, not the JsonObject itself.
                        statistics = gson!!.fromJson(
                            response.data.toString(),
                            Statistics::class.java
                        )

                        // The card appears only when both sides are present. One missing team
                        // hides the whole statistics card rather than showing half a table.
                        if (statistics!!.teamA != null && statistics!!.teamB != null) {
                            view?.findViewById<RecyclerView>(R.id.rvStats)!!.layoutManager =
                                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                            // With nested scrolling off, the list scrolls with the outer page
                            // instead of inside its own area.
                            view?.findViewById<RecyclerView>(R.id.rvStats)!!.isNestedScrollingEnabled =
                                false
                            statisticsAdapter = StatisticsAdapter(
                                com.norvirex.gcc.R.layout.raw_statistics,
                                statistics!!.teamA,
                                statistics!!.teamB,
                                false
                            )
                            view?.findViewById<RecyclerView>(R.id.rvStats)!!.adapter =
                                statisticsAdapter

                            // graphConfig is not null-checked here, so a response without it
                            // throws. The safe-call read a few lines below runs after this one.
                            view?.findViewById<TextView>(R.id.tvStats)!!.text =
                                statistics!!.graphConfig!!.name
                            view?.findViewById<CardView>(R.id.cardStats)!!.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.tvStatsTeamA)!!.text = team!!.name
                            view?.findViewById<TextView>(R.id.tvStatsTeamB)!!.text = teamB!!.name
                            // Both loaders write filterTitle, so whichever response is handled
                            // last decides its value.
                            filterTitle = statistics?.graphConfig?.name
                        } else {
                            view?.findViewById<CardView>(R.id.cardStats)!!.visibility = View.GONE
                        }
                        AppUtils.dismissProgress(dialog)
                    }
                }
            })
    }

    /**
     * Sets up a count axis that starts at 0 and steps by whole units. With granularity 1, a
     * maximum of 4 gives labels 0 to 4 rather than fractions.
     */
    fun styleYAxis(yAxis: YAxis) {
        yAxis.typeface = typeface
        // false lets the chart pick up to 8 labels instead of forcing exactly 8.
        yAxis.setLabelCount(8, false)
        yAxis.textSize = 12f
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        // Leaves 15 percent headroom above the highest value so the top bar is not clipped by the
        // chart edge.
        yAxis.setSpaceTop(15f)
        yAxis.gridColor = context!!.resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = context!!.resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        yAxis.axisMinimum = 0f
        yAxis.granularity = 1f
        yAxis.axisLineColor = context!!.resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        yAxis.setDrawAxisLine(true)
    }

    /**
     * Unlike loadTeamStats, this call shows no progress dialog, so the two loaders can run at the
     * same time without sharing one.
     */
    fun loadTopBatsmanComparison() {
        ApiClient.call("getTeamTopBatsmanComparison",
            NorviRex.apiService.getTeamTopBatsmanComparison(
                AppUtils.getDeviceId(activity!!),
                NorviRex.getInstance().accessToken,
                teamA!!.pk_teamID,
                teamB!!.pk_teamID
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }

                    if (error != null) {
                        Logger.log("getTeamTopBatsmanComparison err $error")
                        view?.findViewById<CardView>(R.id.cardTopBatsman)!!.visibility = View.GONE
                    } else {
                        gson = Gson()
                        Logger.log("getTeamTopBatsmanComparison " + response!!.data)
                        // The payload must be a JSON object
                        val json = response.data as JsonObject

                        bestBatsman = gson!!.fromJson(
                            response.data.toString(),
                            GraphDataBestBatsman::class.java
                        )
                        // The section layout is made visible before the lists are checked. Only
                        // the cards inside it are hidden when they are empty.
                        view?.findViewById<LinearLayout>(R.id.lnrTopBatsman)!!.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.tvTopBatsman)!!.text =
                            bestBatsman!!.graphConfig!!.name

                        // A null list and an empty list both hide this team's card. Each team's
                        // card is decided on its own.
                        if (bestBatsman!!.teamA != null && !bestBatsman!!.teamA!!.isEmpty()) {
                            teamATopBatsmenAdapter = TopBatsManAdapter(
                                activity!!,
                                com.norvirex.gcc.R.layout.raw_top_player,
                                bestBatsman!!.teamA
                            )
                            teamATopBatsmenAdapter!!.textColorRes = com.norvirex.gcc.R.color.dark_bold_text
                            teamATopBatsmenAdapter!!.compareMode = true

                            view?.findViewById<RecyclerView>(R.id.rvTeamATopBatsman)!!.layoutManager =
                                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                            view?.findViewById<RecyclerView>(R.id.rvTeamATopBatsman)!!.isNestedScrollingEnabled =
                                false
                            view?.findViewById<RecyclerView>(R.id.rvTeamATopBatsman)!!.adapter =
                                teamATopBatsmenAdapter
                            view?.findViewById<TextView>(R.id.tvTopBatsmanTeamAName)!!.text =
                                team!!.name
                            view?.findViewById<CardView>(R.id.cardTeamATopBatsman)!!.visibility =
                                View.VISIBLE
                        } else {
                            view?.findViewById<CardView>(R.id.cardTeamATopBatsman)!!.visibility = View.GONE
                        }

                        if (bestBatsman!!.teamB != null && !bestBatsman!!.teamB!!.isEmpty()) {
                            teamBTopBatsmenAdapter = TopBatsManAdapter(
                                activity!!,
                                com.norvirex.gcc.R.layout.raw_top_player,
                                bestBatsman!!.teamB
                            )
                            teamBTopBatsmenAdapter!!.textColorRes = com.norvirex.gcc.R.color.dark_bold_text
                            teamBTopBatsmenAdapter!!.compareMode = true
                            view?.findViewById<RecyclerView>(R.id.rvTeamBTopBatsman)!!.layoutManager =
                                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                            view?.findViewById<RecyclerView>(R.id.rvTeamBTopBatsman)!!.isNestedScrollingEnabled =
                                false
                            view?.findViewById<RecyclerView>(R.id.rvTeamBTopBatsman)!!.adapter =
                                teamBTopBatsmenAdapter
                            view?.findViewById<CardView>(R.id.cardTeamBTopBatsman)!!.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.tvTopBatsmanTeamBName)!!.text =
                                teamB!!.name

                        } else {
                            view?.findViewById<CardView>(R.id.cardTeamBTopBatsman)!!.visibility = View.GONE
                        }

                        // The outer card stays visible if either team has batsmen. For example,
                        // team A with 3 batsmen and team B with none shows the card with only team
                        // A's part.
                        if ((bestBatsman!!.teamA != null && !bestBatsman!!.teamA!!.isEmpty()) || (bestBatsman!!.teamB != null && !bestBatsman!!.teamB!!.isEmpty())) {
                            view?.findViewById<CardView>(R.id.cardTopBatsman)!!.visibility = View.VISIBLE
                            filterTitle = bestBatsman?.graphConfig?.name
                        } else {
                            view?.findViewById<CardView>(R.id.cardTopBatsman)!!.visibility = View.GONE
                        }
                    }
                }
            })
    }

    /**
     * Any failure while building the image or showing the sheet is caught and only logged.
     */
    fun shareInsights() {
        try {
            val shareFragment = ShareBottomSheetFragment.newInstance(createShareImage())
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", helpText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Player Compare Insights")
            bundle.putString("extra_share_content_name", graphName)
            shareFragment.arguments = bundle
            shareFragment.show(activity!!.supportFragmentManager, shareFragment.tag)
            // The share icons are restored on both the success and failure paths, so a failed
            // share does not leave them hidden.
            shareIconsVisible = true
        } catch (e: Exception) {
            e.printStackTrace()
            shareIconsVisible = true
        }
    }

    /**
     * The same icon is set whatever the event is, so every state change returns the help icon to
     * its default green image.
     */
    override fun onHelpStateChanged(event: CardStateEvent) {
        helpImage?.setImageResource(com.norvirex.gcc.R.drawable.ic_help_green_18)
    }
}
