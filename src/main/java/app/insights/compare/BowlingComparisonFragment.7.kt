package app.insights.compare

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tooltip.Tooltip
import app.util.AppUtils
import app.core.main.Analytics
import app.booking.InsightsHost
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WagonWheelImageView
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.insights.OutTypeCompareAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.PlayerInsights
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import com.norvirex.gcc.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis

class BowlingComparisonFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {

    private var helpImageView: SquaredImageView? = null
    var outTypeAdapter: OutTypeCompareAdapter? = null
    private var compareEnabled: Boolean = false
    private var typeface: Typeface? = null

    var playerInsights: PlayerInsights? = null
    var statistics: Statistics? = null
    var statisticsAdapter: StatisticsAdapter? = null

    var battingInsightsModelA: TypeOfRunsGraphModel? = null
    var battingInsightsModelB: TypeOfRunsGraphModel? = null

    // Share
    private var graphName: String? = ""
    private var opponentName: String? = ""
    lateinit var shareView: View
    private var helpText: String? = ""

    /**
     * helpImageView is null if no tooltip has been anchored on a SquaredImageView; the safe call
     * then does nothing.
     */
    override fun onTooltipDismissed(cardStateEvent: Tooltip.CardStateEvent) {
        helpImageView?.setImageResource(R.drawable.ic_help_green_18)
    }

    /**
     * The second field is the run-type code used by getRunTypeTextByType: 7 is out, 0 is dots, and
     * 1, 2, 4 and 6 are runs. Order here is legend order, with Out first.
     */
    fun getWagonWheelItems(): List<WagonWheelLegendsModel> {
        val list = ArrayList<WagonWheelLegendsModel>()
        list.add(WagonWheelLegendsModel("Out", "7", "#f37338", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("Dots", "0", "#FFFFFF", "#2A373F"))
        list.add(WagonWheelLegendsModel("1's", "1", "#00719C", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("2's", "2", "#E5B344", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("4's", "4", "#AD56A4", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("6's", "6", "#E04B35", "#FFFFFF"))
        return list
    }

    /**
     * Codes outside 0, 1, 2, 4, 6 and 7 map to an empty string rather than throwing.
     */
    fun getRunTypeTextByType(type: Int): String {
        return when (type) {
            0 -> getString(R.string.zeores)
            1 -> getString(R.string.singles)
            2 -> getString(R.string._2s)
            4 -> getString(R.string.fours_label)
            6 -> getString(R.string.sixes)
            7 -> getString(R.string.outs)
            else -> ""
        }
    }


    fun shareCard() {
        try {
            // When compareEnabled is set, the wagon-wheel layout is shared; otherwise the
            // single-card layout is shared. buildWagonWheelBitmap clears the flag, so each later
            // share falls back to the card layout unless the flag is set again. Either builder may
            // return null, and that null is passed on to the share sheet.
            val bitmap = if (compareEnabled) buildWagonWheelBitmap() else buildShareCardBitmap()
            val shareBottomSheet = ShareBottomSheetFragment.newInstance(bitmap)
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", helpText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Player Compare Insights")
            bundle.putString("extra_share_content_name", graphName)
            shareBottomSheet.arguments = bundle
            shareBottomSheet.show(requireActivity().supportFragmentManager, shareBottomSheet.tag)

            // Analytics has its own try so a logging failure cannot reach the outer catch. Both
            // paths still call setHelpHidden(true).
            try {
                Analytics.getInstance(activity)
                    .logEvent("player_insights_compare_card_action", "type", "bowling", "cardname", graphName, "actiontype", "share")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            setHelpHidden(true)
        } catch (e: Exception) {
            e.printStackTrace()

            setHelpHidden(true)
        }
    }

    /**
     * Builds one tall image stacked top to bottom: logo, title bar, snapshot of shareView, then
     * the website-link strip. Any exception, including the !! lookups, returns null and hides the
     * help icon.
     */
    fun buildShareCardBitmap(): Bitmap? {
        try {
            // shareView must already be laid out. A width or height of 0 makes createBitmap throw,
            // which the catch turns into null.
            val bitmap = Bitmap.createBitmap(shareView.width, shareView.height,
                Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            val logoBitmap = BitmapFactory.decodeResource(resources,
                R.drawable.norvirex_logo_white)

            shareView.draw(canvas)

            //Website link
            val bitmapWebsiteLink = Bitmap.createBitmap(canvas.width, 80,
                Bitmap.Config.ARGB_8888)
            val canvasWebsiteLink = Canvas(bitmapWebsiteLink)
            val paintWebsiteLink =
                createTextPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))

            // x is half the strip width and y is the baseline at 30 within the 80-pixel strip.
            canvasWebsiteLink.drawText(getString(R.string.website_link),
                (canvasWebsiteLink.width / 2).toInt().toFloat(), 30f,
                paintWebsiteLink)

            //Title
            val bitmapTitle = Bitmap.createBitmap(canvas.width, 120,
                Bitmap.Config.ARGB_8888)

            val canvasTitle = Canvas(bitmapTitle)
            canvasTitle.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_gray))

            val paintTitle = createTextPaint(R.color.white,
                view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvCurrentForm)!!.textSize, getString(R.string.font_sourcesans_pro_semibold))

            // The title is drawn on a 120-pixel bar with its baseline at 70. playerInsights must
            // be set before sharing, or the !! throws and null is returned.
            canvasTitle.drawText("${playerInsights!!.name} vs $opponentName",
                (canvasWebsiteLink.width / 2).toFloat(), 70f, paintTitle)

            // Height is the sum of the four parts. For example, a 100-pixel logo, 1000-pixel view,
            // 120-pixel title and 80-pixel link give 1300.
            val bitmapSb = Bitmap.createBitmap(bitmap.width,
                (bitmapTitle.height + bitmap.height + logoBitmap.height + bitmapWebsiteLink.height),
                Bitmap.Config.ARGB_8888)

            val canvasBitmapSb = Canvas(bitmapSb)
            canvasBitmapSb.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
            canvasBitmapSb.drawBitmap(logoBitmap,
                ((bitmap.width / 2) - (logoBitmap.width / 2)).toFloat(),
                10f, null)

            // The logo sits at y=10, and the title starts 25 pixels below the logo's height.
            canvasBitmapSb.drawBitmap(bitmapTitle, 0f, (logoBitmap.height + 25).toFloat(), null)
            // The snapshot's top is logo height plus title height plus 10.
            canvasBitmapSb.drawBitmap(bitmap, 0f, (bitmapTitle.height + logoBitmap.height + 10).toFloat(),
                null)

            canvasBitmapSb.drawBitmap(bitmapWebsiteLink, 0f,
                (bitmapTitle.height + logoBitmap.height + bitmap.height + 25).toFloat(), null)
            return bitmapSb
        } catch (e: Exception) {
            e.printStackTrace()

            setHelpHidden(true)
            return null
        }
    }

    /**
     * WRITE_EXTERNAL_STORAGE needs a runtime grant from API 23. If it is missing, a dialog is
     * shown and its buttons go to onPermissionButtonClick instead of sharing.
     */
    fun checkPermissionAndShare() {
        // Storage permission is only checked at runtime from API 23 on
        if (Build.VERSION.SDK_INT < 23) {
            shareCard()
        } else if (ContextCompat.checkSelfPermission(requireActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            shareCard()
        } else {
            AppUtils.showImageAlertDialog(activity, R.drawable.files_graphic,
                getString(R.string.permission_title),
                getString(R.string.file_permission_msg),
                getString(R.string.im_ok), getString(R.string.not_now),
                View.OnClickListener { view -> onPermissionButtonClick(this, view) }, false)
        }
    }

    /**
     * Only a SquaredImageView anchor is remembered, so onTooltipDismissed can restore its green
     * help icon. Other anchors leave the previous reference in place.
     */
    fun showToolTip(view: View, msg: String, duration: Long) {
        if (view is SquaredImageView) {
            helpImageView = view
        }
        // typeface is null until setupRecyclerViews has run.
        Tooltip.make(requireActivity(),
            Tooltip.Builder(101).withStyleId(R.style.ToolTipLayout).anchor(view, Tooltip.Gravity.BOTTOM)
                .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE, duration).withArrow(true)
                .text(msg).withOverlay(false).withCallback(this).fitToScreen(true).typeface(typeface).build()).show()
    }

    /**
     * Wagon-wheel variant, stacked as logo, player A title, shareView snapshot, player B title,
     * player B ground, then website link. It resets compareEnabled before drawing, even if drawing
     * then fails.
     */
    fun buildWagonWheelBitmap(): Bitmap? {
        compareEnabled = false
        try {
            val bitmap = Bitmap.createBitmap(shareView.width, shareView.height,
                Bitmap.Config.ARGB_8888)
            shareView.draw(Canvas(bitmap))

            //Wagon wheel of player B
            val groundB = view?.findViewById<View>(com.norvirex.norvirex.R.id.rawWagonWheelPlayerB)!!
                .findViewById<WagonWheelImageView>(com.norvirex.norvirex.R.id.ivGround)
            val bitmapGround = Bitmap.createBitmap(groundB.width, groundB.height,
                Bitmap.Config.ARGB_8888)
            groundB.draw(Canvas(bitmapGround))

            val logoBitmap = BitmapFactory.decodeResource(resources,
                R.drawable.norvirex_logo_white)

            //Website link
            val bitmapWebsiteLink = Bitmap.createBitmap(bitmap.width, 80,
                Bitmap.Config.ARGB_8888)
            val canvasWebsiteLink = Canvas(bitmapWebsiteLink)
            val paintWebsiteLink =
                createTextPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))

            canvasWebsiteLink.drawText(getString(R.string.website_link),
                (canvasWebsiteLink.width / 2).toFloat(), 30f,
                paintWebsiteLink)

            //Player A title
            val bitmapTitleA = Bitmap.createBitmap(bitmap.width, 120,
                Bitmap.Config.ARGB_8888)
            val canvasTitleA = Canvas(bitmapTitleA)
            canvasTitleA.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_gray))

            val paintTitle = createTextPaint(R.color.white,
                view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvCurrentForm)!!.textSize, getString(R.string.font_sourcesans_pro_semibold))

            canvasTitleA.drawText(
                view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWagonWheelPlayerA)!!.text.toString(),
                (canvasWebsiteLink.width / 2).toFloat(), 70f, paintTitle)

            //Player B title
            val bitmapTitleB = Bitmap.createBitmap(bitmap.width, 120,
                Bitmap.Config.ARGB_8888)
            val canvasTitleB = Canvas(bitmapTitleB)
            canvasTitleB.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_gray))

            canvasTitleB.drawText(
                view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWagonWheelPlayerB)!!.text.toString(),
                (canvasWebsiteLink.width / 2).toFloat(), 70f, paintTitle)

            // The extra 25 is added on top of the summed part heights. For example, logo 100,
            // titles 120 each, view 1000, ground 600 and link 80 give 2045.
            val bitmapSb = Bitmap.createBitmap(bitmap.width,
                (logoBitmap.height + bitmapTitleA.height + bitmap.height + bitmapTitleB.height
                    + bitmapGround.height + bitmapWebsiteLink.height + 25),
                Bitmap.Config.ARGB_8888)

            val canvasBitmapSb = Canvas(bitmapSb)
            canvasBitmapSb.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
            canvasBitmapSb.drawBitmap(logoBitmap,
                ((bitmap.width / 2) - (logoBitmap.width / 2)).toFloat(),
                10f, null)
            // Each later part's offset grows by a fixed step (25, 35, 40, 50, 60) over the summed
            // heights of the parts above it.
            canvasBitmapSb.drawBitmap(bitmapTitleA, 0f, (logoBitmap.height + 25).toFloat(), null)
            canvasBitmapSb.drawBitmap(bitmap, 0f,
                (logoBitmap.height + bitmapTitleA.height + 35).toFloat(), null)
            canvasBitmapSb.drawBitmap(bitmapTitleB, 0f,
                (logoBitmap.height + bitmapTitleA.height + bitmap.height + 40).toFloat(), null)
            canvasBitmapSb.drawBitmap(bitmapGround, 0f,
                (logoBitmap.height + bitmapTitleA.height + bitmap.height + bitmapTitleB.height + 50).toFloat(), null)
            canvasBitmapSb.drawBitmap(bitmapWebsiteLink, 0f,
                (logoBitmap.height + bitmapTitleA.height + bitmap.height + bitmapTitleB.height
                    + bitmapGround.height + 60).toFloat(), null)
            return bitmapSb
        } catch (e: Exception) {
            e.printStackTrace()

            setHelpHidden(true)
            return null
        }
    }

    /**
     * With minimum 0 and granularity 1, labels are whole counts starting at zero. Passing false
     * means up to 8 labels are used, not exactly 8.
     */
    fun styleYAxis(yAxis: YAxis) {
        yAxis.typeface = typeface
        yAxis.setLabelCount(8, false)
        yAxis.textSize = 12f
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        // spaceTop 15 leaves 15 percent headroom above the tallest bar.
        yAxis.spaceTop = 15f
        yAxis.gridColor = resources.getColor(R.color.dark_gray)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = resources.getColor(R.color.color_72797f)
        yAxis.axisMinimum = 0f
        yAxis.granularity = 1f
        yAxis.axisLineColor = resources.getColor(R.color.dark_gray)
        yAxis.setDrawAxisLine(true)
    }



    /**
     * The card name is read from the passed TextView's current text. Analytics failures are only
     * logged.
     */
    fun trackCardAction(tvCurrentForm: TextView, actionType: String) {
        try {
            Analytics.getInstance(activity)
                .logEvent("player_insights_compare_card_action", "type", "bowling",
                    "cardname", tvCurrentForm.text.toString(), "actiontype", actionType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * A null chart throws immediately through the !!.
     */
    fun setupBarChart(barChart: BarChart?) {
        barChart!!.setDrawGridBackground(false)
        barChart.description.isEnabled = false
        barChart.setDrawBorders(false)
        barChart.setPinchZoom(false)
        barChart.setScaleEnabled(false)
        barChart.setDoubleTapToZoomEnabled(false)
        barChart.setHighlightFullBarEnabled(true)
        barChart.setDrawMarkers(true)
        barChart.setHighlightPerTapEnabled(true)
        barChart.setTouchEnabled(true)

        val xAxis = barChart.xAxis
        styleXAxis(xAxis)
        val yAxis = barChart.axisLeft
        styleYAxis(yAxis)
        val rAxis = barChart.axisRight // Get the right y-axis object
        rAxis.isEnabled = false

        val l = barChart.legend
        l.isEnabled = false
        barChart.extraBottomOffset = 5f
        styleLegend(l)
        barChart.extraBottomOffset = 5f
        // Tag 1 and INVISIBLE are set here. INVISIBLE keeps the chart's layout space while it
        // stays hidden.
        barChart.tag = 1
        barChart.visibility = View.INVISIBLE
        styleChartText(barChart)
    }

    // hide the insight data, load the typeface and set up the recyclerviews
    fun setupRecyclerViews() {
        view?.findViewById<LinearLayout>(com.norvirex.norvirex.R.id.lnrInsightData)!!.visibility =
            View.GONE
        // This is where typeface gets its value. styleYAxis and showToolTip read it, so this must
        // run before them.
        typeface = Typeface.createFromAsset(
            requireActivity().assets, getString(R.string.font_sourcesans_pro_regular)
        )

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBowlingStats)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Nested scrolling is turned off on every list so they scroll with the enclosing page
        // rather than on their own.
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBowlingStats)!!.isNestedScrollingEnabled = false

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBowlingComparision)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBowlingComparision)!!.isNestedScrollingEnabled = false

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayarALastMatches)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayarBLastMatches)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayarALastMatches)!!.isNestedScrollingEnabled = false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayarBLastMatches)!!.isNestedScrollingEnabled = false

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBadges)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBadges)!!.isNestedScrollingEnabled = false

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTypeOfWickets)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTypeOfWickets)!!.isNestedScrollingEnabled = false
    }
}
