package app.insights.compare

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.AverageRunsModel
import com.norvirex.norvirex.model.Extras
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.tooltip.Tooltip
import app.logging.core.Logger2

class TeamCompareFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    private var teamA: Team? = null
    private var teamB: Team? = null
    private var formKeyB: String? = null
    private var dateFilter: String? = null
    private val tabIndex = 0
    private var typeface: Typeface? = null
    private var filterTitle: String? = null
    private var averageRuns: AverageRunsModel? = null
    private var givenRunsModel: TypeOfRunsGraphModel? = null

    fun loadTeamExtras() {
        ApiClient2.call(
            "getTeamExtrasComparison",
            NorviRex.apiService.teamExtrasComparison(
                AppUtils.getDeviceId(activity!!),
                NorviRex.getInstance().accessToken2,
                teamA!!.pk_teamID,
                teamB!!.pk_teamID
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // Responses can arrive after the fragment is detached, so the callback stops
                    // here before touching view or activity, which would be null by then.
                    if (!isAdded) return
                    if (error != null) {
                        Logger2.log("getTeamExtrasComparison err $error")

                        // On an API error the whole extras card is hidden rather than left showing
                        // data from an earlier load.
                        view!!.findViewById<CardView>(R.id.cardExtras).visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    Logger2.log("getTeamExtrasComparison ${response!!.data}")
                    // Fails fast when the payload is not a JSON object
                    val jsonObject = response.data as JsonObject
                    // Extras is parsed from the string form of the payload; the cast above only
                    // guards the shape, its result is not used.
                    extras = gson!!.fromJson(response.data.toString(), Extras::class.java)
                    view!!.findViewById<LinearLayout>(R.id.lnrExtras).visibility = View.VISIBLE

                    extras!!.apply {
                        // A null or empty team A list clears the chart and legend, empties the
                        // total runs text and hides the team A card, so no stale slices remain
                        // from a previous comparison.
                        if (this.teamA == null || this.teamA.isEmpty()) {
                            view!!.findViewById<PieChart>(R.id.chartExtrasTeamA).clear()
                            view!!.findViewById<TableLayout>(R.id.chartExtrasTeamALegend)
                                .removeAllViews()
                            view!!.findViewById<TableLayout>(R.id.chartExtrasTeamALegend).visibility =
                                View.GONE
                            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras).visibility =
                                View.GONE
                            view!!.findViewById<LinearLayout>(R.id.lnrExtrasTeamANote).visibility =
                                View.GONE
                            view!!.findViewById<TextView>(R.id.tvExtrasTeamATotalRuns).text = ""
                            view!!.findViewById<CardView>(R.id.cardExtrasTeamA).visibility =
                                View.GONE
                        } else {
                            bindExtrasChart(
                                view!!.findViewById(R.id.chartExtrasTeamA),
                                this.teamA,
                                view!!.findViewById(R.id.chartExtrasTeamALegend),
                                view!!.findViewById(R.id.tvExtrasTeamATotalRuns)
                            )
                            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras).visibility =
                                View.VISIBLE
                            view!!.findViewById<LinearLayout>(R.id.lnrExtrasTeamANote).visibility =
                                View.VISIBLE
                            // The label comes from team, not from the teamA field of this
                            // fragment, so it shows whatever team holds at the time the response
                            // lands.
                            view!!.findViewById<TextView>(R.id.tvExtrasTeamAName).text = team!!.name
                            view!!.findViewById<PieChart>(R.id.chartExtrasTeamA).visibility =
                                View.VISIBLE
                            view!!.findViewById<CardView>(R.id.cardExtrasTeamA).visibility =
                                View.VISIBLE
                        }

                        // Same handling as team A, applied to the team B half of the card.
                        if (this.teamB == null || this.teamB.isEmpty()) {
                            view!!.findViewById<PieChart>(R.id.chartExtrasTeamB).clear()
                            view!!.findViewById<TableLayout>(R.id.chartExtrasTeamBLegend)
                                .removeAllViews()
                            view!!.findViewById<TableLayout>(R.id.chartExtrasTeamBLegend).visibility =
                                View.GONE
                            // Both branches write the shared ivShareExtras, so the team B branch
                            // decides its final visibility: an empty team B hides the share icon
                            // even when team A has data.
                            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras).visibility =
                                View.GONE
                            view!!.findViewById<LinearLayout>(R.id.lnrExtrasTeamBNote).visibility =
                                View.GONE
                            view!!.findViewById<TextView>(R.id.tvExtrasTeamBTotalRuns).text = ""
                            view!!.findViewById<CardView>(R.id.cardExtrasTeamB).visibility =
                                View.GONE
                        } else {
                            bindExtrasChart(
                                view!!.findViewById(R.id.chartExtrasTeamB),
                                this.teamB,
                                view!!.findViewById(R.id.chartExtrasTeamBLegend),
                                view!!.findViewById(R.id.tvExtrasTeamBTotalRuns)
                            )
                            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras).visibility =
                                View.VISIBLE
                            view!!.findViewById<LinearLayout>(R.id.lnrExtrasTeamBNote).visibility =
                                View.VISIBLE
                            // this@TeamCompareFragment is needed because inside apply the name
                            // teamB resolves to the Extras field, not the fragment's team.
                            view!!.findViewById<TextView>(R.id.tvExtrasTeamBName).text =
                                this@TeamCompareFragment.getTeamB()!!.name
                            view!!.findViewById<PieChart>(R.id.chartExtrasTeamB).visibility =
                                View.VISIBLE
                            view!!.findViewById<CardView>(R.id.cardExtrasTeamB).visibility =
                                View.VISIBLE
                        }

                        // The whole card is hidden only when both teams' extras are null or empty;
                        // if either side has data the card stays visible and the title filter is
                        // set from graphConfig.
                        if ((this.teamA == null || this.teamA.isEmpty()) && (this.teamB == null || this.teamB.isEmpty())) {
                            view!!.findViewById<CardView>(R.id.cardExtras).visibility = View.GONE
                        } else {
                            view!!.findViewById<CardView>(R.id.cardExtras).visibility = View.VISIBLE
                            setTitleFilter(this.graphConfig?.name)
                        }

                        // Statement lists are bound after the chart branches, so they run even
                        // when both teams are empty and the card is hidden.
                        bindTitleValues(
                            this.statementsTeamA,
                            view!!.findViewById(R.id.rvExtrasTeamAStatement),
                            view!!.findViewById(R.id.rawExtrasTeamADivider),
                            0
                        )
                        bindTitleValues(
                            this.statementsTeamB,
                            view!!.findViewById(R.id.rvExtrasTeamBStatement),
                            view!!.findViewById(R.id.rawExtrasTeamBDivider),
                            0
                        )
                    }
                }
            })
    }

    fun setTypeOfRuns(typeOfRunsGraphModel: TypeOfRunsGraphModel) {
        givenRunsModel = typeOfRunsGraphModel
    }

    /**
     * Requires teamA and teamB to be set and the fragment attached to an activity before the call;
     * otherwise the !! operators throw.
     */
    fun loadTeamFaceOff() {
        ApiClient2.call(
            "getTeamFaceOff",
            NorviRex.apiService.teamFaceOff(
                AppUtils.getDeviceId(activity!!),
                NorviRex.getInstance().accessToken2,
                teamA!!.pk_teamID,
                teamB!!.pk_teamID
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) return
                    if (error != null) {
                        Logger2.log("getTeamFaceOff err $error")
                        view!!.findViewById<CardView>(R.id.cardFaceOff).visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    Logger2.log("getTeamFaceOff ${response!!.data}")
                    // Fails fast when the payload is not a JSON object
                    val jsonObject = response.data as JsonObject
                    statistics = gson!!.fromJson(response.data.toString(), Statistics::class.java)
                    view!!.findViewById<LinearLayout>(R.id.lnrFaceOff).visibility = View.VISIBLE
                    // Gson returns null for a JSON null body, in which case the face-off card is
                    // hidden.
                    if (statistics != null) {
                        view!!.findViewById<TextView>(R.id.tvFaceOff).text =
                            statistics!!.graphConfig!!.name
                        view!!.findViewById<CardView>(R.id.cardFaceOff).visibility = View.VISIBLE
                        // Nested scrolling is off so the list sizes inside the outer scrolling
                        // container instead of scrolling on its own.
                        view!!.findViewById<RecyclerView>(R.id.rvFaceOff).layoutManager =
                            LinearLayoutManager(
                                activity,
                                RecyclerView.VERTICAL,
                                false
                            )
                        view!!.findViewById<RecyclerView>(R.id.rvFaceOff).isNestedScrollingEnabled =
                            false
                        statisticsAdapter =
                            StatisticsAdapter(com.norvirex.gcc.R.layout.raw_statistics, statistics!!.faceOffData, statistics!!.teamB, false)

                        view!!.findViewById<RecyclerView>(R.id.rvFaceOff).adapter =
                            statisticsAdapter

                        // The title is written a second time after the adapter is attached; the
                        // value is the same graphConfig name as above.
                        view!!.findViewById<TextView>(R.id.tvFaceOff).text =
                            statistics!!.graphConfig!!.name

                        setTitleFilter(statistics?.graphConfig?.name)
                    } else {
                        view!!.findViewById<CardView>(R.id.cardFaceOff).visibility = View.GONE
                    }

                    // This runs after the null check, so a null statistics still reaches
                    // statistics!! here and throws.
                    bindTitleValues(
                        statistics!!.statements,
                        view!!.findViewById(R.id.rvFaceOffStatement),
                        view!!.findViewById(R.id.rawFaceOffDivider),
                        0
                    )
                }
            })

    }

    /**
     * Granularity 1 keeps axis labels at whole-number steps, so one label per category index with
     * no fractional repeats when zoomed.
     */
    fun styleXAxis(xAxis: XAxis) {
        xAxis.typeface = typeface
        xAxis.textSize = 12f
        xAxis.granularity = 1f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = context!!.resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        xAxis.axisLineColor = context!!.resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
    }

}
