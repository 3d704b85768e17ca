package app.insights.compare

import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BestBatsmanAdapter
import com.norvirex.norvirex.insights.CaptaincyGridAdapterKt
import com.norvirex.norvirex.insights.TitleValueLegendAdapterKt
import com.norvirex.norvirex.model.BoundariesInOverModel
import com.norvirex.norvirex.model.CaptaincyGridModel
import com.norvirex.norvirex.model.ExtraRunGivenModel
import com.norvirex.norvirex.model.TypeOfWicketsModel
import com.norvirex.gcc.R
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import app.tooltip.Tooltip
import app.util.AppUtils
import app.logging.core.DebugLog

/**
 * Shows match insights charts and grids for matchId, with axis and paint helpers shared by its
 * charts.
 */
class InsightsFragment : Fragment(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {
    var matchId: Int = 0

    var extraRunGivenModel: ExtraRunGivenModel? = null
    var typeOfWicketsModel: TypeOfWicketsModel? = null
    var boundariesInOverModel: BoundariesInOverModel? = null
    var captaincyGridModel: CaptaincyGridModel? = null

    var helpVideoIndex: Int? = null

    var bestBatsmanAdapter: BestBatsmanAdapter? = null

    var helpIcon: SquaredImageView? = null

    var selectedOptionId: Int? = null
    var selectedFilterId: Int? = null

    var typeface: Typeface? = null

    lateinit var gson: Gson


    /**
     * Labels sit below the chart at one-unit steps and are centred between ticks; vertical grid
     * lines are off so only the Y grid shows.
     */
    fun configureXAxis(xAxis: XAxis) {
        xAxis.typeface = typeface
        xAxis.textSize = 12f
        xAxis.granularity = 1f
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        // context!! throws if called while the fragment is detached, so call this only while
        // attached.
        xAxis.textColor = context!!.resources.getColor(R.color.color_72797f)
        xAxis.axisLineColor = context!!.resources.getColor(R.color.dark_gray)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        xAxis.setCenterAxisLabels(true)
    }

    fun loadCaptaincyGrid() {

        ApiClient.call("getMatchCaptaincyGridData", NorviRex.apiService.getMatchCaptaincyGridData(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, matchId), object : ApiCallback {
            override fun onResponse(responseError: ErrorResponse?, response: BaseResponse?) {
                // The callback can arrive after the fragment is detached; without this guard, view
                // and context lookups below would fail.
                if (!isAdded) return
                if (responseError != null) {
                    DebugLog.print("err $responseError")
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardCaptaincyGrid) as CardView).visibility = View.GONE

                } else {

                    // gson is lateinit and is only assigned here, so any other use before a
                    // successful captaincy response throws.
                    gson = Gson()
                    // The cast is unchecked: if data is not a JsonObject, or response is null,
                    // this throws instead of falling into the error branch.
                    val mJsonObject = response?.data as JsonObject
                    DebugLog.print("getMatchCaptaincyGridData $mJsonObject")

                    captaincyGridModel = gson.fromJson(mJsonObject.toString(), CaptaincyGridModel::class.java)
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvCaptaincyGridTitle) as TextView).text = captaincyGridModel?.graphConfig?.name

                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.layCaptaincyGrid) as LinearLayout).visibility = View.VISIBLE
                    // Team A grid: team A bowlers against team B batsmen
                    if (captaincyGridModel?.captaincyGridData?.teamABowlerData.isNullOrEmpty()) {
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamACaptaincyGrid) as CardView).visibility = View.GONE
                    } else {
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamACaptaincyGridTitle) as TextView).text = captaincyGridModel?.captaincyGridData?.teamAName
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamACaptainName) as TextView).text = captaincyGridModel?.captaincyGridData?.captainAName
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamACaptaincyGrid) as CardView).visibility = View.VISIBLE
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamACaptaincyGrid) as RecyclerView).visibility = View.VISIBLE
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamACaptaincyGrid) as RecyclerView).isNestedScrollingEnabled = false
                        // The team A grid lists team B batsmen as its column headers; the !!
                        // assumes teamBBatsmanData is non-null whenever teamABowlerData is
                        // non-empty, otherwise this throws. Headers are appended with addView and
                        // never cleared, so a second load adds a duplicate set.
                        for (i in captaincyGridModel?.captaincyGridData?.teamBBatsmanData!!.indices) {
                            (view?.findViewById<View>(com.norvirex.norvirex.R.id.lnrTeamACaptaincyGridBatsmen) as LinearLayout).addView(getViewByName(captaincyGridModel?.captaincyGridData?.teamBBatsmanData!![i].playerName, null))
                        }
                        // Rows come from team A bowlers, columns from team B batsmen, and the cell
                        // values from captaincyGridTeamBData; the three lists must line up with
                        // the headers added above.
                        val mainItemAdapter =
                                CaptaincyGridAdapterKt(R.layout.raw_captaincy_main_item, captaincyGridModel?.captaincyGridData?.teamABowlerData, captaincyGridModel?.captaincyGridData?.teamBBatsmanData, captaincyGridModel?.captaincyGridData?.captaincyGridTeamBData)
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamACaptaincyGrid) as RecyclerView).adapter = mainItemAdapter

                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamACaptaincyGridLegend) as RecyclerView).isNestedScrollingEnabled = false
                        // Both grids share the same legend built from graphConfig.optionConfig.
                        val legendAdapter = TitleValueLegendAdapterKt(R.layout.raw_player_legend, captaincyGridModel?.graphConfig?.optionConfig)
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamACaptaincyGridLegend) as RecyclerView).adapter = legendAdapter
                    }



                    // Team B grid: team B bowlers against team A batsmen
                    if (captaincyGridModel?.captaincyGridData?.teamBBowlerData.isNullOrEmpty()) {
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamBCaptaincyGrid) as CardView).visibility = View.GONE
                    } else {
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBCaptaincyGridTitle) as TextView).text = captaincyGridModel?.captaincyGridData?.teamBName
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBCaptainName) as TextView).text = captaincyGridModel?.captaincyGridData?.captainBName
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamBCaptaincyGrid) as CardView).visibility = View.VISIBLE
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamBCaptaincyGrid) as RecyclerView).visibility = View.VISIBLE
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamBCaptaincyGrid) as RecyclerView).isNestedScrollingEnabled = false
                        // Mirror of the team A grid: team A batsmen head the columns, with the
                        // same non-null assumption on teamABatsmanData and the same append-only
                        // behaviour on reload.
                        for (i in captaincyGridModel?.captaincyGridData?.teamABatsmanData!!.indices) {
                            (view?.findViewById<View>(com.norvirex.norvirex.R.id.lnrTeamBCaptaincyGridBatsmen) as LinearLayout).addView(getViewByName(captaincyGridModel?.captaincyGridData?.teamABatsmanData!![i].playerName, null))
                        }
                        // Rows are team B bowlers, columns team A batsmen, and cells come from
                        // captaincyGridTeamAData.
                        val mainItemAdapter =
                                CaptaincyGridAdapterKt(R.layout.raw_captaincy_main_item, captaincyGridModel?.captaincyGridData?.teamBBowlerData, captaincyGridModel?.captaincyGridData?.teamABatsmanData, captaincyGridModel?.captaincyGridData?.captaincyGridTeamAData)
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamBCaptaincyGrid) as RecyclerView).adapter = mainItemAdapter

                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamBCaptaincyGridLegend) as RecyclerView).isNestedScrollingEnabled = false
                        val legendAdapter = TitleValueLegendAdapterKt(R.layout.raw_player_legend, captaincyGridModel?.graphConfig?.optionConfig)
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamBCaptaincyGridLegend) as RecyclerView).adapter = legendAdapter
                    }

                    // Runs even when both team grids were hidden for lack of bowler data.
                    showMessage(captaincyGridModel?.graphConfig?.name)

                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoCaptaincyGrid) as SquaredImageView).visibility = if (!captaincyGridModel?.graphConfig?.helpVideo.isNullOrBlank()) View.VISIBLE else View.GONE

                }
            }
        })
    }

    /**
     * The event is ignored; every card state gets the same help icon.
     */
    override fun applyHelpIcon(event: Tooltip.CardStateEvent) {
        helpIcon?.setImageResource(R.drawable.ic_help_green_18)
    }

    /**
     * The Y axis always starts at 0 with 15 percent headroom on top; setLabelCount(8, false) asks
     * for about eight labels without forcing that exact count.
     */
    fun configureYAxis(yAxis: YAxis) {
        yAxis.typeface = typeface
        yAxis.setLabelCount(8, false)
        yAxis.textSize = 12f
        yAxis.granularity = 1f
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.spaceTop = 15f
        // Like configureXAxis, this needs an attached context.
        yAxis.gridColor = context!!.resources.getColor(R.color.dark_gray)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = context!!.resources.getColor(R.color.color_72797f)
        yAxis.axisMinimum = 0f
        yAxis.axisLineColor = context!!.resources.getColor(R.color.dark_gray)
    }

    /**
     * typefaceName is a path inside the app's assets; createFromAsset fails if it is missing. A
     * new Typeface is loaded on every call.
     */
    fun createTextPaint(color: Int, textSize: Float, typefaceName: String): Paint {
        val mTf = Typeface.createFromAsset(activity!!.assets, typefaceName)
        val textPaint = Paint()
        // color is passed to ContextCompat.d along with the activity, so it is treated as a resource id
        // rather than a raw colour value.
        textPaint.color = ContextCompat.getColor(activity!!, color)
        // Text is centred on the x coordinate it is drawn at.
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = mTf
        textPaint.textSize = textSize
        return textPaint
    }
}
