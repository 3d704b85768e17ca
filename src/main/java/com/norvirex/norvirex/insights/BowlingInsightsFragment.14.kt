package com.norvirex.norvirex.insights

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.booking.api.ApiClient2
import app.shared.booking.chart.ChartMarkerView
import app.tooltip.Tooltip.TooltipListener
import app.util.showSuccessToast
import butterknife.OnClick
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.ExtrasGraphData
import com.norvirex.norvirex.model.YearByYearStatsModel
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import java.util.ArrayList

/**
 * Bowling insights screen. Chart data is built from loaded models and the fragment's view, so most
 * methods assume the view exists.
 */
class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener, TooltipListener,
    View.OnClickListener {

    companion object

    /**
     * These stay null until buildExtrasEntries runs, so the extras tab handlers can pass null
     * lists to setupPieChart before any data arrives.
     */
    var allExtrasEntries: ArrayList<PieEntry>? = null
    var lhbExtrasEntries: ArrayList<PieEntry>? = null
    var pieEntries: ArrayList<PieEntry>? = null
    lateinit var lastMatchesAdapter: LastMatchesAdapter
    var ballWiseBoundaryPercentageModel: BallWiseBoundaryModel? = null
    var performanceAgainstBatsmenModel: BallWiseBoundaryModel? = null
    var ballWiseOutPercentageModel: BallWiseBoundaryModel? = null
    var ballWiseBoundaryModel: BallWiseBoundaryModel? = null
    var yearByYearStats: YearByYearStatsModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bowling_insights, container, false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 102 is the request code this screen uses for storage permission. On grant the share
        // continues. On denial the icons that were hidden for sharing are shown again.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {

                shareInsights()
            } else {
                setIconsVisible(true)
                activity?.showSuccessToast(getString(R.string.permission_not_granted))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels each insights request by its tag so no response lands after the screen is
        // stopped.
        ApiClient2.cancelRequest("get_player_bowling_insights")
        ApiClient2.cancelRequest("getBallWiseBoundaryPercentage")
        ApiClient2.cancelRequest("getBallWiseOutPercentage")
        ApiClient2.cancelRequest("getPlayerStatsYearByYearBowling")
        ApiClient2.cancelRequest("getPerformanceAgainstBatsman")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Charts and lists are configured before click listeners are attached, so a tap never
        // reaches an unconfigured chart.
        setupRecyclerViews()
        setupCharts()
        setupMatchWicketChart()
        setupTypesOfRunsChart()
        setupPieChart(this.view?.findViewById(R.id.chartTypeOfWicket))
        setupPieChart(this.view?.findViewById(R.id.chartExtras))
        setupBarChart(this.view?.findViewById(R.id.chartPositionWiseWickets))
        setUpClickListeners()
    }
    fun getTitleText(): String {
        return subTitle
    }

    fun getSubtitleText(): String {
        return cardTitle
    }
    fun buildExtrasEntries(data: ExtrasGraphData) {

        // Fresh lists on every call, so reloaded data replaces old slices instead of adding to
        // them.
        allExtrasEntries = arrayListOf()
        lhbExtrasEntries = arrayListOf()
        pieEntries = arrayListOf()


        // Only positive counts become slices. With wide = 5 and noball = 0 there is one slice of
        // 5f labelled "Wide " with marker text "Wides : 5". If both counts are zero the list stays
        // empty.
        if (data.all.wide.toInt() > 0) {
            allExtrasEntries!!.add(PieEntry(data.all.wide.toFloat(), "Wide ", "Wides : ${data.all.wide}"))
        }

        if (data.all.noball.toInt() > 0) {
            allExtrasEntries!!.add(PieEntry(data.all.noball.toFloat(), "No Ball ", "No Balls : ${data.all.noball}"))
        }

        if (data.lhb.wide.toInt() > 0) {
            lhbExtrasEntries!!.add(PieEntry(data.lhb.wide.toFloat(), "Wide ", "Wides : ${data.lhb.wide}"))
        }

        if (data.lhb.noball.toInt() > 0) {
            lhbExtrasEntries!!.add(PieEntry(data.lhb.noball.toFloat(), "No Ball ", "No Balls : ${data.lhb.noball}"))
        }


        // Right-hand-batter counts are stored in pieEntries.
        if (data.rhb.wide.toInt() > 0) {
            pieEntries!!.add(PieEntry(data.rhb.wide.toFloat(), "Wide ", "Wides : ${data.rhb.wide}"))
        }

        if (data.rhb.noball.toInt() > 0) {
            pieEntries!!.add(PieEntry(data.rhb.noball.toFloat(), "No Ball ", "No Balls : ${data.rhb.noball}"))
        }


        // Opens the extras card on the "All" tab. This must come after the lists above are filled,
        // or the chart shows stale or empty data.
        setExtraAllData()

        // Throws if the view is gone. Call this only between onViewCreated and onDestroyView.
        view?.findViewById<PieChart>(R.id.chartExtras)!!.setDrawMarkers(true)
        // The marker shows each entry's third argument, such as "No Balls : 3", when a slice is
        // tapped.
        val mv = ChartMarkerView(context)
        mv.chartView = view?.findViewById<PieChart>(R.id.chartExtras)
        view?.findViewById<PieChart>(R.id.chartExtras)!!.marker = mv

    }
    fun getEmptyText(): String {
        return emptyText
    }
    /**
     * These are lateinit, so the getters above throw if they are read before assignment.
     */
    lateinit var subTitle: String
    private lateinit var emptyText: String
    lateinit var cardTitle: String

    fun setGson(gson: Gson?) {
        this.gson = gson
    }

    fun getGson(): Gson? {
        return gson
    }
    private var gson: Gson? = null
    // A help video icon is shown only for graphs whose config has a help video
    fun updateHelpVideoVisibility(config: InsightsGraphConfigKt?) {
        // Throws when the view is gone. Call this only while the view exists.
        val rootView = view!!

        // A null or blank help video hides the icon, and so does a null config.
        rootView.findViewById<SquaredImageView>(R.id.ivVideoCurrentForm).visibility = if (config?.currentFormConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoBowlingPosition).visibility = if (config?.bowlingPositionConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        // This icon and the next three read from the loaded models instead of config. If they run
        // before those models are set, the icons stay hidden.
        rootView.findViewById<SquaredImageView>(R.id.ivVideoPerformanceAgainstBatsmen).visibility = if (performanceAgainstBatsmenModel?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoBallWiseBoundaryPercentage).visibility = if (ballWiseBoundaryPercentageModel?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoBallWiseOutPercentage).visibility = if (ballWiseOutPercentageModel?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoBallWiseDotBall).visibility = if (ballWiseBoundaryModel?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoTypeOfWickets).visibility = if (config?.typeOfWicketsConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoPositionWiseWickets).visibility = if (config?.positionWiseWicketsConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoWickets).visibility = if (config?.wicketsConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoTypeOfRuns).visibility = if (config?.typeOfRunsConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoWagonWheel).visibility = if (config?.wagonWheelConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoExtra).visibility = if (config?.extrasConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoStatsYearByYear).visibility = if (yearByYearStats?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoStat).visibility = if (config?.statConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    @OnClick(R.id.tvExtraAll)
    fun setExtraAllData() {
        view?.findViewById<TextView>(R.id.tvExtraAll)!!
            .setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        view?.findViewById<TextView>(R.id.tvExtraLHB)!!
            .setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        view?.findViewById<TextView>(R.id.tvExtraRHB)!!
            .setTextColor(ContextCompat.getColor(activity!!, R.color.white))

        // Underline the selected tab
        view?.findViewById<TextView>(R.id.tvExtraAll)!!.setPaintFlags(view?.findViewById<TextView>(R.id.tvExtraAll)!!.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        // Assigning DITHER_FLAG replaces every paint flag, which clears any underline left by an
        // earlier selection.
        view?.findViewById<TextView>(R.id.tvExtraLHB)!!.setPaintFlags(Paint.DITHER_FLAG)
        view?.findViewById<TextView>(R.id.tvExtraRHB)!!.setPaintFlags(Paint.DITHER_FLAG)

        // A null or empty list is passed through as is. How it renders depends on setupPieChart.
        setupPieChart(view?.findViewById(R.id.chartExtras), allExtrasEntries, view?.findViewById(R.id.chartExtrasLegend))

    }

    @OnClick(R.id.tvExtraLHB)
    fun setExtraLHBData() {
        view?.findViewById<TextView>(R.id.tvExtraAll)!!
            .setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        view?.findViewById<TextView>(R.id.tvExtraLHB)!!
            .setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        view?.findViewById<TextView>(R.id.tvExtraRHB)!!
            .setTextColor(ContextCompat.getColor(activity!!, R.color.white))

        // Same tab-switch pattern as the "All" tab: highlight colour and underline on the selected
        // tab, white and no underline on the others.
        view?.findViewById<TextView>(R.id.tvExtraAll)!!.setPaintFlags(Paint.DITHER_FLAG)
        view?.findViewById<TextView>(R.id.tvExtraLHB)!!.setPaintFlags(view?.findViewById<TextView>(R.id.tvExtraAll)!!.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        view?.findViewById<TextView>(R.id.tvExtraRHB)!!.setPaintFlags(Paint.DITHER_FLAG)

        setupPieChart(view?.findViewById(R.id.chartExtras), lhbExtrasEntries, view?.findViewById(R.id.chartExtrasLegend))
    }



}
