package app.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BowlingCompareTypesOfRuns
import com.norvirex.norvirex.model.PlayerHeadToHead
import com.norvirex.norvirex.model.PlayerWagonWheelData
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.norvirex.model.PlayingPositionGraphData
import com.norvirex.norvirex.model.PlayingStyleGraph
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.tooltip.Tooltip
import app.core.common.drawable.RoundedBackgroundDrawable
import app.util.AppUtils
import app.util.isLegacyFlagOn
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.chart.ChartMarkerView
import app.core.booking.chart.LabelAxisFormatter
import app.logging.core.Logger2

class PlayerInsightsFragment : Fragment(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {

    @JvmField
    var cardView: View? = null
    @JvmField
    var matchId = 0
    @JvmField
    var playerId = 0
    @JvmField
    var balls = 0
    @JvmField
    var inning = 0
    @JvmField
    val bowlerFilterTag: String = ""

    @JvmField
    var selectedTab = 0

    @JvmField
    var typeface: Typeface? = null

    @JvmField
    var headToHeadList: ArrayList<PlayerHeadToHead>? = null
    @JvmField
    var wagonWheelData: PlayerWagonWheelData? = null

    @JvmField
    var playingPositionData: PlayingPositionGraphData? = null
    @JvmField
    var manHattanData: PlayingPositionGraphData? = null

    // Covers the card with a lock overlay for users without pro access
    fun applyProOverlay(card: View, lock: View) {
        // Throws NullPointerException when the fragment is detached, because activity is null and
        // the result is force-unwrapped. When the flag is off, the lock is never shown.
        if (activity?.let { isLegacyFlagOn(it) }!!) {
            val settings =
                NorviRex.getInstance().premiumFeaturesSettings ?: return
            // Only a value of exactly 1 turns the lock on; any other value leaves the card open.
            if (settings.scorecardInsights != 1) {
                return
            }

            // when user no need to upgrade to pro
            if (NorviRex.getInstance().isLoggedOut || NorviRex.getInstance().currentUser.isPro != 0) {
                return
            }

            // The lock is sized to the card with a corner radius of 30, so it only covers the card
            // once the card has been laid out.
            lock.background = RoundedBackgroundDrawable(card, 30)
            AppUtils.showView(lock)
        }
    }

    @JvmField
    var bowlingCompareTypes: BowlingCompareTypesOfRuns? = null

    fun loadTypesOfRunsChart() {
        ApiClient2.call(
            "getTypesOfRunsChart",
            NorviRex.apiService.getTypesOfRunsChart(
                AppUtils.getDeviceId(requireActivity()), NorviRex.getInstance().getAccessToken(), matchId, inning, playerId
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // The response can arrive after the fragment has been removed. Touching
                    // resources or views past this point would fail, so the late result is
                    // dropped.
                    if (!isAdded) {
                        return
                    }

                    if (error != null) {
                        Logger2.debug("err $error")
                        // On an API error the whole card is hidden instead of showing an empty
                        // chart.
                        getView()?.findViewById<CardView>(R.id.cardTypeOfRuns)!!.visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    // A null or non-object payload throws a cast exception here, because the cast
                    // is not a safe cast.
                    val data = response?.getData() as JsonObject
                    Logger2.debug("getTypesOfRunsChart $data")

                    // This must run before the bindings below, since typesOfRuns reads the value
                    // this sets.
                    setBowlingRuns(gson.fromJson(data.toString(), BowlingCompareTypesOfRuns::class.java))

                    // Bind total runs and statements
                    getView()?.findViewById<TextView>(R.id.tvTypeOfRunsTotalRuns)!!.setText(typesOfRuns?.graphConfig?.name)
                    onTitleValueItemClick(
                        typesOfRuns?.statements,
                        getView()?.findViewById<RecyclerView>(R.id.rvTypeOfRunsStatement),
                        getView()?.findViewById<View>(R.id.rawTypeOfRunsDivider),
                        0
                    )

                    // Bind the "all" section to the types of runs card
                    if (typesOfRuns!!.graphData != null && typesOfRuns!!.graphData?.all != null) {
                        bindTypeOfRunsModel(typesOfRuns!!.graphData?.all)
                        getView()?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.setVisibility(View.VISIBLE)
                        getView()?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.setVisibility(View.VISIBLE)
                        getView()?.findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivShareTypeOfRuns)!!.visibility = View.VISIBLE
                        getView()?.findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivFilterTypeOfRuns)!!.visibility = View.VISIBLE

                        bindOverlayViews(
                            getView()?.findViewById<View>(R.id.layTypeOfRunsData)!!,
                            getView()?.findViewById<View>(R.id.viewTypeOfRunsLock)!!
                        )
                    } else {
                        // Hide everything if no data
                        getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.clear()
                        getView()?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.setVisibility(View.GONE)
                        // The Y label and icons are made INVISIBLE rather than GONE, so they keep
                        // their space and the card does not reflow. The X label and note are
                        // removed entirely.
                        getView()?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.setVisibility(View.INVISIBLE)
                        getView()?.findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivShareTypeOfRuns)!!.visibility = View.INVISIBLE
                        getView()?.findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivFilterTypeOfRuns)!!.visibility = View.INVISIBLE
                        getView()?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)!!.visibility = View.GONE
                    }

                }
            }
        )
    }

    fun showManhattanChart(listPlayingPositionGraph: List<PlayingPositionGraph>) {

        getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.setDrawMarkers(true)
        val mvAllRuns: MarkerView = ChartMarkerView(requireActivity())
        mvAllRuns.setChartView(getView()?.findViewById<Chart<*>>(R.id.chartManHattan))
        getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.setMarker(mvAllRuns)

        val xAxisChartTop = ArrayList<String>()
        val barEntriesTop = ArrayList<BarEntry>()

        // Bind Manhattan chart data
        if (listPlayingPositionGraph.isNotEmpty()) {
            var i = 0
            // len is the last index, so the loop condition i <= len visits every element exactly
            // once.
            val len = listPlayingPositionGraph.size - 1
            while (i <= len) {
                // Over values are truncated to whole numbers for labels, so 3.4 shows as "3".
                xAxisChartTop.add(listPlayingPositionGraph[i].over.toInt().toString())
                // The x value is the entry's index in the label list, not the over number.
                // LabelAxisFormatter maps each index back to its label, so the two lists must grow
                // in step.
                val bar = BarEntry(
                    (xAxisChartTop.size - 1).toFloat(),
                    listPlayingPositionGraph[i].runs.toFloat(),
                    getWicketDrawable(listPlayingPositionGraph[i]),
                    "Runs : " + listPlayingPositionGraph[i].runs + " \nWickets : " + listPlayingPositionGraph[i].totalWickets
                )
                barEntriesTop.add(bar)
                i++
            }

            // This check always passes once the list is non-empty, because every item adds one
            // entry.
            if (barEntriesTop.size > 0) {
                val dataSetPlayingPosition = BarDataSet(barEntriesTop, "")
                dataSetPlayingPosition.setDrawIcons(true)
                dataSetPlayingPosition.setColors(
                    ContextCompat.getColor(
                        requireActivity(),
                        com.norvirex.gcc.R.color.color_3
                    )
                )

                val dataSets = ArrayList<IBarDataSet>()
                dataSets.add(dataSetPlayingPosition)
                val data = BarData(dataSets)
                // Values are not drawn on the bars; the marker text set on each entry shows runs
                // and wickets on tap instead.
                data.setDrawValues(false)
                data.setValueTextColor(Color.WHITE)
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.data = data
                // Setting the minimum and maximum to the same value fixes the viewport at 6.5
                // bars. Longer innings scroll horizontally, and the half bar hints that more data
                // lies beyond.
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.setVisibleXRangeMaximum(6.5f)
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.setVisibleXRangeMinimum(6.5f)

                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.xAxis.valueFormatter =
                    LabelAxisFormatter(xAxisChartTop)

                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.axisRight.valueFormatter =
                    LabelAxisFormatter(xAxisChartTop)

                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.visibility = View.VISIBLE
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.invalidate()
                // invalidate runs before the animation, so the chart is drawn with the new data
                // and then animated over 1.5 seconds on each axis.
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.animateXY(1500, 1500)

                // The arrow hints at scrolling, and is only shown for more than 10 overs.
                getView()?.findViewById<SquaredImageView>(R.id.ivArrowManHattan)!!.visibility = if (barEntriesTop.size > 10) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        } else {
            // Only a chart that already holds data is cleared, so an empty chart is not redrawn
            // needlessly.
            if (!getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.isEmpty()) {
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.clear()
            }
        }
    }

    fun setManhattanData(manHattanGraphData: PlayingPositionGraphData?) {
        this.manHattanData = manHattanGraphData
    }

    fun applyChartTheme(chart: Chart<*>) {
        val paint = chart.getPaint(Chart.PAINT_INFO)
        // The "no data" text paint is themed here, so it matches the fragment typeface.
        paint.textSize = dpToPx(16f)
        paint.color = resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        paint.typeface = typeface
    }

    /**
     * A new array is built on each read, and each read needs an attached activity.
     */
    val chartColors: IntArray
        get() = intArrayOf(
            ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.white
            ), ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.color_13
            ), ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.color_3
            ), ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.insights_3
            ), ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.color_6
            ), ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.color_11
            )
        )

    fun setWagonWheelData(data: PlayerWagonWheelData?) {
        this.wagonWheelData = data
    }

    val typesOfRuns: BowlingCompareTypesOfRuns?
        get() = bowlingCompareTypes

    fun setPlayingPositionData(positionData: PlayingPositionGraphData?) {
        this.playingPositionData = positionData
    }

    fun createShareBitmap(): Bitmap? {
        try {

            // The capture is sized to the card's current layout. An unmeasured card of size 0
            // makes createBitmap throw, which the catch block below handles.
            val bmp = Bitmap.createBitmap(cardView!!.width, cardView!!.height,
                Bitmap.Config.ARGB_8888)
            val c = Canvas(bmp)
            val bmpLogo = BitmapFactory.decodeResource(resources, com.norvirex.gcc.R.drawable.norvirex_logo_white)

            cardView!!.draw(c)

            // The watermark strip is 80 px high. Text with a 30 px baseline, centred horizontally,
            // is drawn into it.
            val watermarkTop =
                Bitmap.createBitmap(c.width, 80, Bitmap.Config.ARGB_8888)

            val canvas2 = Canvas(watermarkTop)
            var paint =
                createTextPaint(
                    com.norvirex.gcc.R.color.white,
                    40f,
                    getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular)
                )
            canvas2.drawText(
                getString(com.norvirex.gcc.R.string.website_link),
                (canvas2.width / 2).toFloat(),
                30f,
                paint
            )

            // The output height is the card, logo and strip heights added together. For example,
            // 500 + 60 + 80 gives 640.
            val merge_bmp = Bitmap.createBitmap(
                bmp.width,
                bmp.height + bmpLogo.height + watermarkTop.height,
                Bitmap.Config.ARGB_8888
            )

            val merge_canvas = Canvas(merge_bmp)
            merge_canvas.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    com.norvirex.gcc.R.color.dark_bold_text
                )
            )
            merge_canvas.drawBitmap(
                bmpLogo,
                (merge_bmp.getWidth() / 2 - bmpLogo.width / 2).toFloat(),
                10f,
                null
            )
            // The card starts right below the logo, offset by the same 10 px margin.
            merge_canvas.drawBitmap(bmp, 0f, (bmpLogo.height + 10).toFloat(), null)
            // The strip starts 25 px below the card. With a 10 px top margin, 15 px of the 80 px
            // strip extends past the bitmap's bottom edge.
            merge_canvas.drawBitmap(
                watermarkTop,
                0f,
                (bmpLogo.height + bmp.height + 25).toFloat(),
                null
            )

            return merge_bmp

        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the share and info icons are shown again, and null is returned so the
            // caller can skip sharing.
            setShareAndInfoIconsVisible(true)
        }
        return null
    }

    fun showPlayingStyleChart(data: List<PlayingStyleGraph>?) {

        val mvAllRuns: MarkerView = ChartMarkerView(requireActivity())
        mvAllRuns.setChartView(getView()?.findViewById<Chart<*>>(R.id.chartPlayingStyle))
        getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setMarker(mvAllRuns)

        // A null or empty list clears the chart instead of keeping stale points.
        if (data != null && data.isNotEmpty()) {
            val values = ArrayList<Entry>()

            var i = 0
            val len = data.size - 1
            while (i <= len) {
                // This entry is built but never added; only entryCurrent reaches the chart.
                val entryCurrentTesting =
                    Entry(
                        data[i].ball,
                        data[i].cruns,
                        data[i].cruns.toString() + "(" + data[i].ball + ")"
                    )
                entryCurrentTesting.icon = resources.getDrawable(com.norvirex.gcc.R.drawable.chart_dots)
                val entryCurrent = Entry(
                    data[i].ball,
                    data[i].cruns,
                    resources.getDrawable(com.norvirex.gcc.R.drawable.chart_dots),
                    Math.round(data[i].cruns).toString() + "(" + Math.round(data[i].ball) + ")"
                )
                values.add(entryCurrent)
                i++
            }

            run {
                // An existing first dataset is reused and only its values are replaced, so the
                // style set on it is kept. Both notify calls are needed so the chart recomputes
                // its bounds.
                if (getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data != null &&
                    getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data.getDataSetCount() > 0
                ) {
                    val set = getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data
                        .getDataSetByIndex(0) as LineDataSet
                    set.setValues(values)
                    getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data.notifyDataChanged()
                    getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.notifyDataSetChanged()
                } else {
                    // create a dataset and give it a type
                    val set = createLineDataSet(
                        values, "",
                        Color.parseColor("#d68A0E")
                    )
                    val dataSets = ArrayList<ILineDataSet>()
                    dataSets.add(set) // add the data sets
                    // create a data object with the data sets
                    val data = LineData(dataSets)
                    getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data = data
                    getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.invalidate()
                }
            }
            // Highlighting is enabled after either branch, so taps show the marker whether the
            // dataset was created or reused.
            getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data.setHighlightEnabled(true)
            getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.animateXY(3000, 3000)

        } else {
            getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.clear()
        }
    }

}
