package app.media

import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.InsightsFragmentListener
import app.data.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import app.booking.chart.ChartMarkerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.StatementAdapter
import com.norvirex.norvirex.model.BowlingCompareTypesOfRuns
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PlayerHeadToHead
import com.norvirex.norvirex.model.PlayingPositionGraphData
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.norvirex.gcc.R as GccR
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.tooltip.Tooltip
import app.util.AppUtils
import app.logging.core.Logger2 as Logger

class PlayerInsightsFragment : Fragment(), View.OnClickListener, InsightsFragmentListener, Tooltip.TooltipListener {

    lateinit var helpIcon: SquaredImageView
    var matchId: Int = 0
    var playerId: Int = 0
    var inning: Int = 0
    var selectedTab: Int = 0
    var balls: Int = 0
    lateinit var gson: Gson
    var bowlingCompareTypes: BowlingCompareTypesOfRuns? = null
    var filterList: ArrayList<FilterModel>? = ArrayList()
    val bowlerFilterTag: String = ""
    var headToHeadList: ArrayList<PlayerHeadToHead>? = null
    var filterType: Int? = null
    var isLocked = false

    fun bindStatementList(
        statements: List<TitleValueModel>?,
        rvStatement: RecyclerView?,
        divider: View?,
        bgResID: Int
    ) {
        // The two-column grid is set even with no statements, so the RecyclerView always has a
        // layout manager before it is shown.
        rvStatement?.layoutManager = GridLayoutManager(requireActivity(), 2)
        rvStatement?.isNestedScrollingEnabled = false

        if (!statements.isNullOrEmpty()) {
            val statementAdapter = StatementAdapter(requireActivity(), statements)
            statementAdapter.setSelectedPosition(bgResID)
            // Span sizes come from the item list, so some entries can take the full row width.
            statementAdapter.setSpanSizeLookup { gridLayoutManager, position ->
                getSpanSizeForItem(statements, gridLayoutManager, position)
            }
            rvStatement?.adapter = statementAdapter
            divider?.isVisible = true
            rvStatement?.isVisible = true
        } else {
            divider?.isVisible = false
            rvStatement?.isVisible = false
        }
    }

    fun tintImageView(imageView: SquaredImageView, filterValue: Int?) {
        // A null filter counts as active and gets the orange tint; only exactly 0 gives white.
        if (filterValue == 0)
            imageView.setColorFilter(
                ContextCompat.getColor(requireActivity(), GccR.color.white),
                PorterDuff.Mode.SRC_IN
            )
        else
            imageView.setColorFilter(
                ContextCompat.getColor(requireActivity(), GccR.color.orange),
                PorterDuff.Mode.SRC_IN
            )
    }

    /**
     * The InsightsFragmentListener data check reports the lock flag, not whether any chart was
     * loaded.
     */
    override fun hasData(): Boolean {
        return isLocked
    }

    /**
     * Converts using the current display density, e.g. 8dp is 24px at density 3.0.
     */
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            resources.displayMetrics
        )
    }

    /**
     * Throws when given null; returns true as soon as one entry has y above 0, so an empty list
     * gives false.
     */
    fun hasPositiveBar(creditsLeft: ArrayList<BarEntry>?): Boolean {
        creditsLeft!!.forEach {
            if (it.y > 0)
                return true
        }
        return false
    }

    fun bindTypesOfRunsChart(typesOfRuns: TypeOfRunsGraphModel?) {
        val xValues = ArrayList<BarEntry>()
        // Markers must be enabled and given their chart view before any data is set, so tapping a
        // bar shows its label.
        getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawMarkers(true)
        val markerView = ChartMarkerView(requireActivity())
        markerView.chartView = getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)
        getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.marker = markerView

        typesOfRuns?.let {
            getView()?.findViewById<TextView>(R.id.tvTypeOfRunsTotalRuns)!!.text = typesOfRuns.totalRuns?.toString()
            // Bars sit at fixed x positions 1 to 6 in the order dots, 1s, 2s, 3s, 4s, 6s; each
            // label holds the percent, e.g. 35 gives "35% Dot Balls". Any null percentage throws
            // on the !!.
            xValues.add(
                BarEntry(
                    1f,
                    typesOfRuns.dotsPer!!.toFloat(),
                    "${typesOfRuns.dotsPer}% Dot Balls"
                )
            )
            xValues.add(
                BarEntry(
                    2f,
                    typesOfRuns.get1sPer()!!.toFloat(),
                    "${typesOfRuns.get1sPer()}% 1s"
                )
            )
            xValues.add(
                BarEntry(
                    3f,
                    typesOfRuns.get2sPer()!!.toFloat(),
                    "${typesOfRuns.get2sPer()}% 2s"
                )
            )
            xValues.add(
                BarEntry(
                    4f,
                    typesOfRuns.get3sPer()!!.toFloat(),
                    "${typesOfRuns.get3sPer()}% 3s"
                )
            )
            xValues.add(
                BarEntry(
                    5f,
                    typesOfRuns.get4sPer()!!.toFloat(),
                    "${typesOfRuns.get4sPer()}% 4s"
                )
            )
            xValues.add(
                BarEntry(
                    6f,
                    typesOfRuns.get6sPer()!!.toFloat(),
                    "${typesOfRuns.get6sPer()}% 6s"
                )
            )
        }

        // A chart where every bar is zero or negative (or no data at all, when typesOfRuns is
        // null) is cleared instead of drawn, so an all-zero breakdown never shows an empty bar
        // chart.
        if (hasPositiveBar(xValues)) {
            setBarChartData(getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!, xValues)
            getView()?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.isVisible = true
            getView()?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.isVisible = true
            getView()?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)!!.isVisible = true
        } else {
            getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.clear()
            getView()?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.isVisible = false
            // The x-axis label goes INVISIBLE rather than GONE, so it keeps its space in the
            // layout, unlike the y-axis label and the note.
            getView()?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.isInvisible = true
            getView()?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)!!.isVisible = false
        }
    }

    fun loadTypesOfRunsData() {
        // Throws if setBowlingRuns has not been called with a non-null value first.
        val compareGraphModel = bowlingCompareTypes!!.graphData
        // filterType 1 picks the left-handed data and 2 the right-handed data; null or any other
        // value falls back to all batters.
        when (filterType) {
            1 -> bindTypesOfRunsChart(compareGraphModel?.getLHB())
            2 -> bindTypesOfRunsChart(compareGraphModel?.getRHB())
            else -> bindTypesOfRunsChart(compareGraphModel?.all)
        }
    }

    // Shows a view tagged 1 once it is fully visible, then resets its tag
    fun revealOnScroll(layout: View?): Boolean {
        if (layout == null) return false
        val r = Rect()
        // The tag must be an Int here; any other non-null tag type throws on the cast.
        if (layout.getLocalVisibleRect(r) && layout.tag != null && layout.tag as Int == 1) {
            // getLocalVisibleRect clips to what is on screen, so the height check passes only when
            // the whole view is showing; a partly visible view keeps tag 1 and is tried again on
            // the next scroll.
            if (r.height() >= layout.height) {
                // Resetting the tag to 0 makes the reveal happen once; later calls return false
                // for this view.
                layout.tag = 0
                layout.isVisible = true
                return true
            }
        }
        return false
    }

    /**
     * Adds the three default filters only when the list is empty, so calling this again never
     * duplicates them. "All Batter" starts selected.
     */
    fun addDefaultFilters() {
        if (filterList == null) {
            filterList = ArrayList()
        }
        if (filterList != null && filterList!!.size == 0) {
            filterList!!.add(
                FilterModel(
                    "All Batter",
                    true
                )
            )
            filterList!!.add(
                FilterModel(
                    "Left Handed Batter",
                    false
                )
            )
            filterList!!.add(
                FilterModel(
                    "Right Handed Batter",
                    false
                )
            )
        }
    }

    fun loadBattingPositionWicketChart() {
        ApiClient.call(
            "getBattingPositionWiseWicketChart",
            NorviRex.apiService.getBattingPositionWiseWicketChart(
                AppUtils.getDeviceId(
                    requireActivity()
                ),
                NorviRex.getInstance().accessToken2, matchId, inning, playerId
            ),
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, br: BaseResponse?) {
                    // The response can arrive after the fragment is detached, and requireActivity
                    // or view lookups would then fail, so the response is dropped.
                    if (!isAdded) return
                    if (err != null) {
                        Logger.log("err $err")
                        // On error the whole card is hidden instead of showing stale or empty
                        // content.
                        getView()?.findViewById<CardView>(R.id.cardPositionWiseWickets)!!.isVisible = false
                        return
                    }
                    gson = Gson()
                    // Throws if the response body is null or its data is not a JsonObject.
                    val jsonObjectBowlingData = br?.data as JsonObject
                    Logger.log("getBattingPositionWiseWicketChart $jsonObjectBowlingData")

                    playingPositionGraphData = gson.fromJson(
                        jsonObjectBowlingData.toString(),
                        PlayingPositionGraphData::class.java
                    )

                    getView()?.findViewById<TextView>(R.id.tvPositionWiseWickets)!!.text =
                        playingPositionGraphData?.graphConfig?.name
                    // Statements are bound even when the graph data is empty, so the summary can
                    // show without a chart.
                    bindStatementList(
                        playingPositionGraphData?.statements,
                        getView()?.findViewById<RecyclerView>(R.id.rvPositionWiseWicketsStatement),
                        getView()?.findViewById<View>(R.id.rawPositionWiseWicketsDivider),
                        0
                    )
                    if (!playingPositionGraphData?.graphData.isNullOrEmpty()) {
                        bindPositionGraphList(playingPositionGraphData!!.graphData)
                        getView()?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)!!.text =
                            playingPositionGraphData?.graphConfig?.xAxisText
                        getView()?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)!!.text =
                            playingPositionGraphData?.graphConfig?.yAxisText
                        getView()?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)!!.isVisible = true
                        getView()?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)!!.isVisible = true
                        getView()?.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)!!.isVisible = true

                        val layLock = getView()?.findViewById<View>(R.id.layPositionWiseWicketData)
                        val viewLock = getView()?.findViewById<View>(R.id.viewPositionWiseWicketLock)
                        // The lock overlay is bound only when graph data exists; the empty branch
                        // leaves it as it is.
                        bindOverlayViews(layLock!!, viewLock!!)
                    } else {
                        getView()?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.clear()
                        getView()?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)!!.isVisible = false
                        getView()?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)!!.isInvisible = true
                        getView()?.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)!!.isInvisible = true
                    }
                }
            }
        )
    }

    fun setBowlingRuns(bowlingCompareTypesOfRuns: BowlingCompareTypesOfRuns?) {
        this.bowlingCompareTypes = bowlingCompareTypesOfRuns
    }
}
