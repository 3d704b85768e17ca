package app.media

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.WagonWheelImageView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.login.PlayerProfileActivity
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.norvirex.model.PlayingStyleInningInsightsGraphData
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import app.tooltip.Tooltip
import app.util.AppUtils
import app.util.showWarningToast
import app.booking.chart.LabelAxisFormatter
import app.booking.chart.AxisLabelFormatter
import app.booking.chart.ChartMarkerView
import app.insights.compare.AlertDialogFragment
import app.booking.InsightsHost
import java.util.ArrayList

class PlayerInsightsFragment : Fragment(), View.OnClickListener, InsightsHost,
    Tooltip.TooltipListener {
    @JvmField
    var typeface: Typeface? = null
    @JvmField
    var playerId: Int = 0
    @JvmField
    var playingStyleData: PlayingStyleInningInsightsGraphData? = null
    @JvmField
    var cardView: View? = null
    @JvmField
    var capturing = false

    fun openPlayerInsights() {
        if (NorviRex.getInstance().isLoggedOut) {
            showWarningToast(activity, getString(com.norvirex.gcc.R.string.please_login_msg))
        } else {
            // Not logged out is taken to mean a current user exists; the force unwrap throws
            // otherwise.
            val user = NorviRex.getInstance().currentUser!!
            // Pro users on a valid device open the insights screen; pro users on any other device
            // get the alert dialog instead; everyone else is sent to the Go Pro screen with the
            // player id as the source.
            if (user.isPro == 1) {
                if (user.isValidDevice == 1) {
                    val intent = Intent(requireActivity(), PlayerInsighsActivity::class.java)
                    intent.putExtra(
                        "pro_from_tag",
                        "ScoreBoardPlayerInsightsWagonWheel"
                    )
                    intent.putExtra("playerId", playerId)
                    startActivity(intent)
                } else {
                    // The dialog is shown through the child fragment manager, so it is tied to
                    // this fragment's lifecycle.
                    val ft1 = childFragmentManager
                    val fragmentFloating = AlertDialogFragment.newInstance()
                    fragmentFloating.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                    fragmentFloating.isCancelable = true
                    fragmentFloating.show(ft1, "fragment_alert")
                }
            } else {
                val intent = Intent(requireActivity(), GoProActivityKt::class.java)
                intent.putExtra("pro_from_tag", "MINI_PROFILE_PRO")
                intent.putExtra("isProFromType", "player")
                intent.putExtra("isProFromTypeId", playerId)
                startActivity(intent)

                AppUtils.applyActivityTransition(requireActivity(), true)
            }
        }
    }

    fun setPlayingStyleData(pominp: PlayingStyleInningInsightsGraphData) {
        playingStyleData = pominp
    }

    fun openPlayerProfile() {
        val intent = Intent(requireActivity(), PlayerProfileActivity::class.java)
        if (!NorviRex.getInstance().isLoggedOut) {
            // The profile is marked as the user's own only when logged in and the player id equals
            // the current user's id; logged-out users always get false.
            if (playerId == NorviRex.getInstance().currentUser!!.userId)
                intent.putExtra("myProfile", true)
            else
                intent.putExtra("myProfile", false)
        } else {
            intent.putExtra("myProfile", false)
        }
        intent.putExtra("playerId", playerId)
        startActivity(intent)

        AppUtils.applyActivityTransition(requireActivity(), true)
    }

    /**
     * Stacks the logo, the card view, the wagon wheel, the bottom stats and the website text
     * into one bitmap for sharing. Shows the share and info icons again when it fails.
     */
    fun captureShareBitmap(): Bitmap? {
        // The flag is cleared before any drawing, so it reads false whether the capture succeeds
        // or fails; only the catch branch restores the share and info icons.
        capturing = false
        try {
            val wagonView = view?.findViewById<WagonWheelImageView>(R.id.ivGround)
            val bottomView = getBottomStatsLayout()

            // Each view is drawn at its current laid-out size, so a view that has not been laid
            // out yet has zero width or height, Bitmap.createBitmap throws, and the catch returns
            // null.
            val bitmap = Bitmap.createBitmap(
                cardView!!.width,
                cardView!!.height,
                Bitmap.Config.ARGB_8888
            )
            val tempCanvas = Canvas(bitmap)
            // This draws through a new Canvas on the same bitmap; tempCanvas is used only for its
            // width, which equals the card width.
            cardView!!.draw(Canvas(bitmap))

            val bmpScorecard = Bitmap.createBitmap(
                wagonView!!.width,
                wagonView.height,
                Bitmap.Config.ARGB_8888
            )
            wagonView.draw(Canvas(bmpScorecard))

            val bmpBottom = Bitmap.createBitmap(
                bottomView.width,
                bottomView.height,
                Bitmap.Config.ARGB_8888
            )
            bottomView.draw(Canvas(bmpBottom))

            val bmpLogo =
                BitmapFactory.decodeResource(resources, com.norvirex.gcc.R.drawable.norvirex_logo_white)


            // The strip is as wide as the card bitmap so the centred text lines up with the
            // centred logo above it; the fixed height of 80 px holds the 40 px text drawn at
            // baseline 30.
            val bmpWebsite =
                Bitmap.createBitmap(tempCanvas.width, 80, Bitmap.Config.ARGB_8888)
            val tempCanvas3 = Canvas(bmpWebsite)
            val textPaintWebsite =
                createTextPaint(
                    com.norvirex.gcc.R.color.white,
                    40f,
                    getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular)
                )

            tempCanvas3.drawText(
                getString(com.norvirex.gcc.R.string.website_link),
                (tempCanvas3.width / 2).toFloat(),
                30f,
                textPaintWebsite
            )

            // Total height is the sum of all five parts, but the parts are drawn with 10 px above
            // the logo and a further 15 px before the website strip, so the bottom 25 px of that
            // strip fall outside the bitmap; the strip only draws text near its top, at 30 px, so
            // nothing visible is lost.
            val bitmapNew = Bitmap.createBitmap(
                bitmap.width,
                bitmap.height + bmpScorecard.height + bmpBottom.height + bmpLogo.height + bmpWebsite.height,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmapNew)
            // The background is filled first, because later bitmaps are drawn over it and any
            // transparent pixels in them show this colour.
            canvas.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    com.norvirex.gcc.R.color.dark_bold_text
                )
            )
            // Logo and wagon wheel are centred on the card width; for a 1080 px card and a 300 px
            // logo the logo starts at x = 1080 / 2 - 300 / 2 = 390.
            canvas.drawBitmap(bmpLogo, (bitmap.width / 2 - bmpLogo.width / 2).toFloat(), 10f, null)
            canvas.drawBitmap(bitmap, 0f, 10f + bmpLogo.height, null)
            canvas.drawBitmap(
                bmpScorecard,
                (bitmap.width / 2 - bmpScorecard.width / 2).toFloat(),
                10f + bmpLogo.height + bitmap.height,
                null
            )
            canvas.drawBitmap(
                bmpBottom,
                0f,
                10f + bmpLogo.height + bitmap.height + bmpScorecard.height,
                null
            )

            // Offset is 25 rather than 10, leaving a 15 px gap of background colour between the
            // bottom stats and the website text.
            canvas.drawBitmap(
                bmpWebsite,
                0f,
                25f + bmpLogo.height + bitmap.height + bmpScorecard.height + bmpBottom.height,
                null
            )
            return bitmapNew
        } catch (e: Exception) {
            e.printStackTrace()
            setShareAndInfoIconsVisible(true)
            return null
        }
    }

    fun showPositionWiseWickets(batsmanPointsList: List<PlayingPositionGraph>) {
        (view?.findViewById<BarChart>(R.id.chartPositionWiseWickets))!!.setDrawMarkers(true)

        val markerView = ChartMarkerView(requireActivity())
        markerView.setChartView(view?.findViewById(R.id.chartPositionWiseWickets))

        view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.marker = markerView
        val xAxisList = ArrayList<String>()
        val yAxis = ArrayList<BarEntry>()
        if (batsmanPointsList.isNotEmpty()) {
            for (i in 0..batsmanPointsList.size - 1) {

                // Each position becomes one x label; the bar index is the label's position in
                // xAxisList, so label i and bar i always stay paired.
                xAxisList.add(batsmanPointsList[i].position.toInt().toString())

                // The bar height is runScored truncated to a whole number, while the data string
                // keeps the raw runScored and ballFaced values, as "name : runs(balls)", for the
                // marker to show.
                yAxis.add(
                    BarEntry(
                        xAxisList.size.toFloat() - 1,
                        batsmanPointsList[i].runScored.toInt().toFloat(),
                        (batsmanPointsList[i].playerName) + " : " + batsmanPointsList[i].runScored + "(" + batsmanPointsList[i].ballFaced + ")"
                    )
                )
            }

            if (yAxis.size > 0) {
                val depthDS = BarDataSet(yAxis, "")
                depthDS.setDrawIcons(false)
                depthDS.setColors(ContextCompat.getColor(requireActivity(), com.norvirex.gcc.R.color.color_2))

                val dataSets = ArrayList<IBarDataSet>()
                dataSets.add(depthDS)

                val data = BarData(dataSets)
                data.setDrawValues(false)
                data.setValueTextColor(Color.WHITE)

                (view?.findViewById<BarChart>(R.id.chartPositionWiseWickets))!!.data = data
                // Setting both the maximum and minimum visible range to 6.5 fixes the view to
                // about six and a half bars, so longer lists have to be scrolled.
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.setVisibleXRangeMaximum(6.5f)
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.setVisibleXRangeMinimum(6.5f)

                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.xAxis.valueFormatter =
                    LabelAxisFormatter(xAxisList)
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.axisRight.valueFormatter =
                    LabelAxisFormatter(xAxisList)
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.visibility =
                    View.VISIBLE
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.invalidate()

                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.animateXY(1500, 1500)

                // The arrow hint appears only when there are more than 10 bars.
                view?.findViewById<SquaredImageView>(R.id.ivArrowPositionWiseWickets)!!.visibility =
                    if (yAxis.size > 10) View.VISIBLE else View.GONE
            }
        } else {
            // An empty list clears a chart that still holds data from an earlier call, so stale
            // bars are not left on screen.
            if (!view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.isEmpty) {
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.clear()
            }
        }
    }


    /**
     * Applies the shared bar chart look: no grid, borders, description, right axis or legend, with
     * zoom and scaling off and tap highlighting on, before handing the chart to setupChartOf.
     */
    fun styleBarChart(chart: BarChart) {
        chart.setDrawGridBackground(false)
        chart.description.isEnabled = false
        chart.setDrawBorders(false)

        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.isDoubleTapToZoomEnabled = false
        chart.isHighlightFullBarEnabled = true
        chart.setDrawMarkers(true)
        chart.isHighlightPerTapEnabled = true
        chart.setTouchEnabled(true)


        val xAxis = chart.xAxis
        styleXAxis(xAxis)

        val leftAxis = chart.axisLeft
        styleYAxis(leftAxis)

        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = false
        chart.extraBottomOffset = 5f
        // The tag is set to 1 on every chart styled here and in the two setup methods below.
        chart.tag = 1

        setupChartOf(chart)
    }

    fun setContentView(view: View?) {
        cardView = view
    }

    /**
     * Same styling as the bar charts, except dragging is enabled so the line chart can be
     * scrolled.
     */
    fun setupPlayingStyleChart() {
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setDrawGridBackground(false)
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.description.isEnabled = false
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setDrawBorders(false)

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setTouchEnabled(true)
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.isDragEnabled = true
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setScaleEnabled(false)
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setPinchZoom(false)
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.isDoubleTapToZoomEnabled = false

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.xAxis.let { styleXAxis(it) }
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.axisLeft.let { styleYAxis(it) }

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.axisRight.isEnabled = false

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.legend.isEnabled = false

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.extraBottomOffset = 5f
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.tag = 1

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.let { setupChartOf(it) }
    }

    /**
     * Shows or hides every info and share icon together, so one call can hide them all before a
     * capture and restore them afterwards; any missing view id throws through the force unwrap.
     */
    fun setShareAndInfoIconsVisible(visible: Boolean) {
        view?.findViewById<SquaredImageView>(R.id.ivInfoPlayingStyle)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoPerformanceAgainstBowlingType)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoPerformanceAgainst)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoManHattan)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoPositionWiseWickets)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoPerformanceAgainstBatsmen)!!.visibility =
            if (visible) View.VISIBLE else View.GONE

        view?.findViewById<SquaredImageView>(R.id.ivSharePlayingStyle)!!.visibility =
            if (visible) View.VISIBLE else View.GONE

        view?.findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.visibility =
            if (visible) View.VISIBLE else View.GONE

        view?.findViewById<SquaredImageView>(R.id.ivShareHeadToHead)!!.visibility =
            if (visible) View.VISIBLE else View.GONE

        view?.findViewById<SquaredImageView>(R.id.ivSharePerformanceAgainstBowlingType)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivSharePerformanceAgainst)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivShareManHattan)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivSharePerformanceAgainstBatsmen)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    fun setupTypesOfRunsChart() {
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawGridBackground(false)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.description.isEnabled = false
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawBorders(false)

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setTouchEnabled(true)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.isDragEnabled = true
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setScaleEnabled(false)

        val xAxis = view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.xAxis
        styleXAxis(xAxis)
        // Only this chart's x axis gets the fragment typeface and an AxisLabelFormatter; a null
        // typeface leaves the axis with its default font.
        xAxis.typeface = typeface
        xAxis.valueFormatter = AxisLabelFormatter()

        val leftAxis = view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.axisLeft
        styleYAxis(leftAxis)

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.axisRight.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.legend.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.extraBottomOffset = 5f
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.tag = 1

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.let { setupChartOf(it) }
    }

}
