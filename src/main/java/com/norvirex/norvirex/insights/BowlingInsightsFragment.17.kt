package com.norvirex.norvirex.insights

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.norvirex.model.WicketMatchInfoGraph
import com.norvirex.norvirex.model.YearByYearStatsModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiCallManager
import base.app.booking.chart.ChartMarkerView
import app.util.AppUtils
import app.util.ColorUtils
import app.tooltip.Tooltip.CardStateEvent
import app.tooltip.Tooltip.TooltipListener
import app.logging.core.Logger2 as Logger
import java.text.DecimalFormat
import java.util.Collections

class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener, TooltipListener,
    View.OnClickListener {

    var typeface: Typeface? = null
    var playerId: Int? = null
    var cardTitle2: String? = null
    var bowlingStyle2: String? = null
    var battingStyle: String? = null
    var currentFormTitle: String? = null
    var matchTitle: String? = null
    var bowlingPositionTitle: String? = null
    var selectedFilter: String? = null
    var bowlingStyle: String? = null
    var extraGroundList: String? = null
    var filterKey: String? = null
    var bowlingPositionFilter: Int? = null
    var matchLimit: Int? = null
    var battingPositionFilters: ArrayList<FilterModel>? = null

    var barEntries: ArrayList<BarEntry>? = null
    var barEntries2: ArrayList<BarEntry>? = null
    lateinit var shareView: View
    var shareName: String? = null
    private var yearByYearStats: YearByYearStatsModel? = null
    var lastMatchesAdapter: LastMatchesAdapter? = null
    var gson: Gson? = null


    override fun onFilterCleared(cardStateEvent: CardStateEvent?) {
    }

    override fun onFilterChanged(
        cardStateEvent: CardStateEvent?, isExpanded: Boolean, appliedFilter: Boolean,
    ) {
    }



    fun drawWicketMatchChart(toList: List<WicketMatchInfoGraph>) {
        requireView().findViewById<BarChart>(R.id.chartMatchWicket).setDrawMarkers(true)
        val mv = ChartMarkerView(context)
        mv.setChartView(requireView().findViewById<BarChart>(R.id.chartMatchWicket))
        requireView().findViewById<BarChart>(R.id.chartMatchWicket).setMarker(mv)
        val values = ArrayList<BarEntry>()
        // Sorting mutates the passed list in place, relying on the model's own ordering; callers
        // should not pass a read-only list.
        Collections.sort(toList)
        for (i in 0 until toList.size) {
            // wickets becomes the x value and matches the bar height, and both are
            // force-unwrapped, so a null count throws.
            val wickets: Float = toList[i].wickets!!.toFloat()
            val matches: Float = toList[i].matches!!.toFloat()
            values.add(
                BarEntry(
                    wickets,
                    matches,
                    "${toList[i].wickets} Wickets in\n${toList[i].matches} Innings"
                )
            )
        }
        // With an empty list the previous chart data is left as it was and is not cleared.
        if (values.size > 0) {
            val set: BarDataSet
            set = BarDataSet(values, "")
            set.setDrawIcons(false)
            set.setColors(*ColorUtils.getChartColors(activity))
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set)
            val data = BarData(dataSets)
            data.setDrawValues(false)
            data.setValueTextColor(Color.WHITE)
            requireView().findViewById<BarChart>(R.id.chartMatchWicket).setData(data)
            requireView().findViewById<BarChart>(R.id.chartMatchWicket).invalidate()
            requireView().findViewById<BarChart>(R.id.chartMatchWicket).animateXY(1500, 1500)
        }
    }

    fun loadYearByYearStats() {
        ApiCallManager.call(
            "getPlayerStatsYearByYearBowling",
            NorviRex.apiService.getPlayerStatsYearByYearBowling(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2,
                playerId!!,
                cardTitle2,
                bowlingStyle2,
                battingStyle,
                currentFormTitle,
                matchTitle,
                bowlingPositionTitle,
                bowlingStyle,
                extraGroundList,
                filterKey
            ),
            object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    // The response can arrive after the fragment is detached; requireView below
                    // would throw then.
                    if (!isAdded) {
                        return
                    }
                    if (errorResponse == null) {
                        gson = Gson()
                        // A non-object payload makes this cast throw; it is not caught here.
                        val data = baseResponse?.data as JsonObject
                        Logger.d("getPlayerStatsYearByYearBowling $data")
                        yearByYearStats = gson?.fromJson(
                            data.toString(),
                            YearByYearStatsModel::class.java
                        )
                        requireView().findViewById<TextView>(R.id.tvStatsYearByYear).setText(
                            yearByYearStats?.graphConfig?.name
                        )
                        // The card is hidden when the response has no graph rows, so an empty
                        // table is never shown.
                        if (yearByYearStats?.graphData.isNullOrEmpty()) {
                            requireView().findViewById<CardView>(R.id.cardStatsYearByYear).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<CardView>(R.id.cardStatsYearByYear).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvStatsYearByYear)
                                .visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvStatsYearByYear)
                                .isNestedScrollingEnabled = false
                            // The batting adapter is reused with the bowling type flag and bowling
                            // row layout.
                            val adapter: BattingYearByYearStatsAdapterKt =
                                BattingYearByYearStatsAdapterKt(
                                    R.layout.raw_bowling_year_by_year_stats,
                                    yearByYearStats?.graphData,
                                    BattingYearByYearStatsAdapterKt.TYPE_BOWLING_STATS
                                )
                            requireView().findViewById<RecyclerView>(R.id.rvStatsYearByYear)
                                .adapter = adapter
                            highlightView(requireView().findViewById(R.id.tvStatsYearByYear))
                            // run animation
                            try {
                                AppUtils.loadLottieAnimation(
                                    activity,
                                    requireView().findViewById(R.id.animationViewStatsYearByYear),
                                    "https://media.example/android_resources/swipe_hand_right_to_left.json"
                                )
                            } catch (ignored: Exception) {
                            }
                            requireView().findViewById<LottieAnimationView>(R.id.animationViewStatsYearByYear)
                                .s()
                            showCardViews(
                                requireView().findViewById(R.id.hsvStatsYearByYear),
                                requireView().findViewById(R.id.viewStatsYearByYearLock)
                            )
                        }
                    } else {
                        Logger.d("err $errorResponse")
                        requireView().findViewById<CardView>(R.id.cardStatsYearByYear).visibility =
                            View.GONE
                    }
                }
            })
    }



    fun styleChart(chart: Chart<*>) {
        // Paint 7 is the chart's "no data" text paint in MPAndroidChart, so this styles the
        // empty-chart message.
        val p = chart.getPaint(7)
        p.textSize = dpToPx(16f)
        p.color = requireContext().resources.getColor(R.color.color_72797f)
        p.typeface = typeface
    }

    /**
     * Keys are runs per ball, with 7 standing for a dismissal; 3 and 5 and any other value return
     * an empty label.
     */
    fun getBallTypeLabel(i: Int): String {
        return when (i) {
            0 -> getString(R.string.zeores)
            1 -> getString(R.string.singles)
            2 -> getString(R.string._2s)
            4 -> getString(R.string.fours_label)
            6 -> getString(R.string.sixes)
            7 -> getString(R.string.outs)
            else -> ""
        }
    }

    fun setupPieChart(
        chart: PieChart?,
        entries: ArrayList<PieEntry>?,
        legendLayout: TableLayout?
    ) {
        // Clearing first stops old slices or highlights from showing while the new data animates
        // in.
        if (!chart!!.isEmpty) {
            chart.clear()
        }
        // chart and entries are force-unwrapped; only legendLayout may be null when there are
        // entries, and populateLegend receives it as given.
        if (entries!!.size > 0) {
            val dataSet = PieDataSet(entries, "")

            dataSet.setSliceSpace(0f)
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0F, 40F)
            dataSet.selectionShift = 2f
            dataSet.setColors(*ColorUtils.getChartColors(activity))

            val data = PieData(dataSet)
            // Slice values are shown as whole percentages, for example 33.4 as "33 %".
            data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0")))
            data.setValueTextSize(12f)
            data.setValueTextColor(requireContext().resources.getColor(R.color.dark_gray))
            data.setValueTypeface(typeface)
            chart.setData(data)
            // undo all highlights
            chart.highlightValues(null)
            chart.invalidate()
            chart.animateXY(1500, 1500)
            //legend
            populateLegend(legendLayout, chart)
        } else {
            legendLayout!!.removeAllViews()
            legendLayout.visibility = View.GONE
        }
    }



    fun createShareBitmap(): Bitmap? {
        try {
            val b: Bitmap = Bitmap.createBitmap(
                shareView.width,
                shareView.height,
                Bitmap.Config.ARGB_8888
            )
            val c = Canvas(b)
            val logo = BitmapFactory.decodeResource(
                resources,
                R.drawable.norvirex_logo_white
            )

            //draw view on canvas
            shareView.draw(c)

            // An 80 px strip holding the website text with its baseline at 30 px; text taller than
            // that is cut off.
            val tempBitmap = Bitmap.createBitmap(c.width, 80, Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(tempBitmap)
            var paint = createPaint(
                R.color.white,
                40f,
                getString(R.string.font_sourcesans_pro_regular)
            )
            tempCanvas.drawText(
                getString(R.string.website_link),
                (tempCanvas.width / 2).toFloat(),
                30f,
                paint
            )

            // A 120 px dark banner for the player name, baseline at 70 px, sized using the
            // current-form title's text size.
            val tempBitmap2 = Bitmap.createBitmap(c.width, 120, Bitmap.Config.ARGB_8888)
            val tempCanvas2 = Canvas(tempBitmap2)
            tempCanvas2.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.dark_gray
                )
            )
            paint = createPaint(
                R.color.white,
                requireView().findViewById<TextView>(R.id.tvCurrentForm).getTextSize(),
                getString(R.string.font_sourcesans_pro_semibold)
            )
            // The x position comes from the website strip's canvas; both strips are c.width wide,
            // so this still centres on the output.
            tempCanvas2.drawText(
                (activity as PlayerInsighsActivity).playerInsights.name,
                (tempCanvas.width / 2).toFloat(),
                70f,
                paint
            )

            // join banner and canvas bitmap in one bitmap
            val returnedBitmap: Bitmap = Bitmap.createBitmap(
                b.width,
                logo.height + b.height + tempBitmap.height + tempBitmap2.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(returnedBitmap)
            canvas.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.dark_bold_text
                )
            )
            canvas.drawBitmap(
                logo,
                (b.width / 2 - logo.width / 2).toFloat(),
                10f,
                null
            )
            canvas.drawBitmap(
                tempBitmap2,
                0f,
                logo.height + 25f,
                null
            )
            // The captured view sits directly under the name banner, 10 px lower than the banner's
            // own top offset would suggest, so banner and view overlap by 15 px.
            canvas.drawBitmap(
                b,
                0f,
                logo.height + tempBitmap2.height + 10f,
                null
            )
            canvas.drawBitmap(
                tempBitmap,
                0f,
                logo.height + tempBitmap2.height + b.height + 25.toFloat(),
                null
            )
            return returnedBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            // Callers are expected to hide icons before capture; this restores them only on the
            // failure path.
            setIconsVisible(true)
            return null
        }
    }

    fun drawPositionWiseChart(toList: List<PlayingPositionGraph>) {
        requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets).setDrawMarkers(true)
        val mv = ChartMarkerView(context)
        mv.setChartView(requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets))
        requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets).setMarker(mv)
        val values = ArrayList<BarEntry>()
        if (!toList.isEmpty()) {
            Collections.sort(toList)
            // Running total of outs across all positions, shown beside the chart; for example
            // counts 3, 5 and 2 give " 10".
            var value = 0
            for (i in 0 until toList.size) {
                // outCount and outCountPer are force-unwrapped, so a single null entry throws and
                // nothing is drawn.
                value += toList[i].outCount!!
                val xAxisValue: Float = toList[i].position.toFloat()
                val yAxisValue: Float = toList[i].outCountPer!!.toFloat()
                values.add(BarEntry(xAxisValue, yAxisValue, "${toList[i].outCountPer}%"))
            }
            requireView().findViewById<LinearLayout>(R.id.lnrPositionWiseWicketsNote).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPositionWiseWicketsCount).text =
                " $value"
            if (values.size > 0) {
                val set: BarDataSet
                set = BarDataSet(values, "")
                set.setDrawIcons(false)
                set.setColors(*ColorUtils.getChartColors(activity))
                val dataSets = ArrayList<IBarDataSet>()
                dataSets.add(set)
                val data = BarData(dataSets)
                data.setDrawValues(false)
                data.setValueTextColor(Color.WHITE)
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets).setData(data)
                // Fixing both the minimum and maximum visible range to 10.5 keeps about ten
                // positions on screen at a fixed bar width and makes the chart scroll horizontally
                // when there are more.
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)
                    .setVisibleXRangeMaximum(10.5f)
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)
                    .setVisibleXRangeMinimum(10.5f)
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets).invalidate()
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)
                    .animateXY(1500, 1500)
                // The arrow hints that more bars lie off screen, which only happens past ten
                // positions.
                requireView().findViewById<SquaredImageView>(R.id.ivArrowPositionWiseWickets).visibility =
                    if (values.size > 10) View.VISIBLE else View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnrPositionWiseWicketsNote).visibility =
                View.GONE
            if (!requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets).isEmpty)
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets).clear()

        }
    }


    fun initFilters() {
        // The list is reused and refilled each time, so references held elsewhere see the new
        // items.
        if (battingPositionFilters == null) {
            battingPositionFilters = ArrayList()
        }
        battingPositionFilters?.apply {
            clear()
            add(FilterModel("All Innings", true))
            add(FilterModel("1st Innings", false))
            add(FilterModel("2nd Innings", false))
            // Third and fourth innings are added when the current-form title is empty or contains
            // "2", giving five options instead of three.
            if (AppUtils.isEmptyString(currentFormTitle)
                || currentFormTitle!!.contains("2")
            ) {
                add(FilterModel("3rd Innings", false))
                add(FilterModel("4th Innings", false))
            }
        }
    }

    companion object


}
