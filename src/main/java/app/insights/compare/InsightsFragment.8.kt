package app.insights.compare

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import app.tooltip.Tooltip
import app.util.AppUtils
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BestBatsmanAdapter
import com.norvirex.norvirex.insights.QuickInsightsStatementAdapterKt
import com.norvirex.norvirex.insights.StatmentAdaperKt
import com.norvirex.norvirex.model.BoundariesInOverModel
import com.norvirex.norvirex.model.CaptaincyGridModel
import com.norvirex.norvirex.model.ExtraRunGivenModel
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.TypeOfWicketsModel
import com.norvirex.gcc.R
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Fragment showing past-match bowling insights; it loads each insight card from the API, applies
 * per-card filters and renders a composite share image.
 */
class InsightsFragment : Fragment(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {
    var typeface: Typeface? = null
    var matchId = 0
    private var quickInsightsStatement: QuickInsightsStatementModel? = null
    var extraRunGivenModel: ExtraRunGivenModel? = null
    private lateinit var typeOfWicketsModel: TypeOfWicketsModel
    private var boundariesInOverModel: BoundariesInOverModel? = null
    var captaincyGridModel: CaptaincyGridModel? = null
    private var bestBatsmanAdapter: BestBatsmanAdapter? = null
    lateinit var shareView: View
    private var shareText: String? = null
    var carName: String? = null
    /**
     * Each filter starts at 1 and is replaced by the value passed to onFilterSelected for its key.
     */
    private var extraGivenFilter: Int? = 1
    private var typeOfWicketsFilter: Int? = 1
    private var bestBatsmanFilter: Int? = 1
    private var boundariesFilter: Int? = 1

    private fun shareInsights() {
        try {
            // The bitmap is built before the bottom sheet is created; when it fails, null is
            // passed on.
            val newFragment = ShareBottomSheetFragment.newInstance(createShareBitmap())
            // Create a bundle to pass data
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString(
                "extra_share_content_type",
                "Past Match Bowling Insights"
            )
            bundle.putString("extra_share_content_name", carName)
            newFragment.arguments = bundle
            newFragment.show(activity!!.supportFragmentManager, newFragment.tag)
            // Icons are shown again both after the sheet opens and after a failure, so they never
            // stay hidden.
            setIconsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setIconsVisible(true)
        }
    }

    private fun loadPastMatchQuickInsights() {
        ApiClient2.call("getPastMatchQuickInsights", NorviRex.apiService.getPastMatchQuickInsights(
            AppUtils.getDeviceId(activity),
            NorviRex.getInstance().accessToken2, matchId, "BOWLING"
        ), object :
            ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                // The reply can arrive after the fragment is detached; views and resources would
                // then be unavailable, so the result is dropped.
                if (!isAdded) return
                if (errorResponse != null) {
                    Logger2.log("err $errorResponse")
                    view?.findViewById<CardView>(com.norvirex.norvirex.R.id.cardQuickInsights)!!.visibility = View.GONE
                } else {
                    gson = Gson()
                    val data = response?.getData() as JsonObject
                    Logger2.log("getPastMatchQuickInsights $data")
                    quickInsightsStatement =
                        gson.fromJson(data.toString(), QuickInsightsStatementModel::class.java)
                    view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvQuickInsightsTitle)!!.text =
                        quickInsightsStatement?.graphConfig?.name
                    // An empty statement list hides the whole quick-insights card rather than
                    // showing an empty list.
                    if (quickInsightsStatement?.statements!!.size > 0) {
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementQuickInsights)!!
                            .visibility = View.VISIBLE
                        // Nested scrolling is turned off so the list scrolls with the outer page
                        // instead of on its own.
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementQuickInsights)!!
                            .setNestedScrollingEnabled(false)
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementQuickInsights)!!
                            .layoutManager = LinearLayoutManager(
                            activity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                        val adapterMatchQuick = QuickInsightsStatementAdapterKt(
                            R.layout.raw_match_quick_insights,
                            quickInsightsStatement?.statements
                        )
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementQuickInsights)!!
                            .setAdapter(adapterMatchQuick)
                        // The message is only shown when there are statements to display.
                        showMessage(this@InsightsFragment, quickInsightsStatement?.graphConfig?.name)
                    } else {
                        view?.findViewById<CardView>(com.norvirex.norvirex.R.id.cardQuickInsights)!!.visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun shareWithPermissionCheck() {
        // Below API 23 storage permission is granted at install time, so sharing can start at
        // once.
        if (Build.VERSION.SDK_INT < 23) {
            shareInsights()
        } else {
            // A result of 0 is PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == 0
            ) {
                shareInsights()
            } else {
                // Without the permission, a dialog explains the need first; its buttons are routed
                // to handleButtonClick.
                AppUtils.showAlertDialog(
                    activity, R.drawable.files_graphic,
                    resources.getString(R.string.permission_title),
                    resources.getString(R.string.file_permission_msg),
                    resources.getString(R.string.im_ok), resources.getString(R.string.not_now),
                    View.OnClickListener { v -> handleButtonClick(this, v) }, false
                )
            }
        }
    }


    private fun createShareBitmap(): Bitmap? {
        try {
            // Captures shareView at its laid-out size; a width or height of zero makes
            // createBitmap throw, which is caught below and yields null.
            val shareBitmap = Bitmap.createBitmap(
                shareView.width,
                shareView.height,
                Bitmap.Config.ARGB_8888
            )
            val shareCanvas = Canvas(shareBitmap)
            //header
            val norviRexLogo = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo_white)
            shareView.draw(shareCanvas)

            //footer
            val footerBitmap = Bitmap.createBitmap(
                shareCanvas.width,
                80,
                Bitmap.Config.ARGB_8888
            )
            val footerCanvas = Canvas(footerBitmap)
            val websitePaint = createTextPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))
            footerCanvas.drawText(
                getString(R.string.website_link),
                (footerCanvas.width / 2).toFloat(),
                30f,
                websitePaint
            )
            //head of bitmap
            val headerBitmap = Bitmap.createBitmap(
                shareCanvas.width,
                120,
                Bitmap.Config.ARGB_8888
            )
            val headerShareCanvas = Canvas(headerBitmap)
            headerShareCanvas.drawColor(ContextCompat.getColor(activity!!, R.color.dark_gray))
            // The header text uses the same size as the on-screen extra-given title, so the shared
            // image matches the card headings.
            val headerPaint = createTextPaint(R.color.white, requireView().findViewById<TextView>(
                com.norvirex.norvirex.R.id.tvExtraGivenTitle).textSize, getString(R.string.font_sourcesans_pro_semibold)
            )
            headerShareCanvas.drawText(
                getString(R.string.menu_match_insight),
                (footerCanvas.width / 2).toFloat(),
                70f,
                headerPaint
            )
            //merge all click share bitmap
            val finalShareBitmap = Bitmap.createBitmap(
                shareBitmap.width, headerBitmap.height + norviRexLogo.height + footerBitmap.height + shareBitmap.height, Bitmap.Config.ARGB_8888
            )
            val finalShareCanvas = Canvas(finalShareBitmap)
            finalShareCanvas.drawColor(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
            finalShareCanvas.drawBitmap(norviRexLogo, (shareBitmap.width / 2 - norviRexLogo.width / 2).toFloat(), 10f, null)
            // The header is drawn 25px below the logo's height, but the logo itself starts at
            // y=10, so the two overlap by nothing and leave a 15px gap; with a 100px logo the
            // header spans 125..245.
            finalShareCanvas.drawBitmap(headerBitmap, 0f, (norviRexLogo.height + 25).toFloat(), null as Paint?)
            // The captured view is placed at header + logo + 10, e.g. 120 + 100 + 10 = 230, so it
            // starts above the header's bottom edge (245) and covers its lower part.
            finalShareCanvas.drawBitmap(shareBitmap, 0f, (headerBitmap.height + norviRexLogo.height + 10).toFloat(), null)
            // The footer starts at header + logo + view + 25, but the canvas height is the plain
            // sum of the four heights, so only the top 55px of the 80px footer fit on the canvas.
            finalShareCanvas.drawBitmap(footerBitmap, 0f, (headerBitmap.height + norviRexLogo.height + shareBitmap.height+25).toFloat(), null)
            return finalShareBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            setIconsVisible(true)
        }
        return null
    }

    private fun loadTypeOfWicketsInsights() {
        ApiClient2.call("get_bowling_type_of_wickets_insights", NorviRex.apiService.getBowlingTypeOfWicketsInsights(
            AppUtils.getDeviceId(activity),
            NorviRex.getInstance().accessToken2,
            matchId
        ), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) return
                if (errorResponse != null) {
                    Logger2.log("err $errorResponse")
                    view?.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTypeOfWickets)!!.visibility = View.GONE
                } else {
                    gson = Gson()
                    val data = response?.getData() as JsonObject
                    Logger2.log("get_bowling_type_of_wickets_insights $data")
                    typeOfWicketsModel =
                        gson.fromJson(data.toString(), TypeOfWicketsModel::class.java)

                    // The filter icon stays visible unless the match data reports exactly inning
                    // 1; a null inning also keeps it shown.
                    if (typeOfWicketsModel.matchInfo.inning == null || typeOfWicketsModel.matchInfo.inning.toInt() != 1) {
                        view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfWickets)!!
                            .visibility = View.VISIBLE
                    } else {
                        view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfWickets)!!
                            .visibility = View.GONE
                    }
                    // The ball-wise boundary view is refreshed on every successful wickets reply,
                    // even when there are no statements.
                    refreshBallWiseBoundary(this@InsightsFragment)

                    // Unlike quick insights, an empty statement list leaves the card visible and
                    // only skips the list.
                    if (typeOfWicketsModel.statement.size > 0) {
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementTypeOfWickets)!!
                            .visibility = View.VISIBLE
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementTypeOfWickets)!!
                            .setNestedScrollingEnabled(false)
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementTypeOfWickets)!!
                            .layoutManager =
                            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                        val adapter = StatmentAdaperKt(
                            activity,
                            R.layout.raw_insights_statements,
                            typeOfWicketsModel.statement
                        )
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementTypeOfWickets)!!
                            .setAdapter(adapter)
                    }
                    showMessage(this@InsightsFragment, typeOfWicketsModel.graphConfig?.name)
                    // The help-video icon appears only when the graph config carries a non-blank
                    // video value.
                    view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoTypeOfWickets)!!.visibility =
                        if (!typeOfWicketsModel.graphConfig?.helpVideo.isNullOrBlank()) View.VISIBLE else View.GONE
                }
            }
        })
    }

    /**
     * The chart is made static: every touch, zoom and highlight is off, so values are read only
     * from labels above the bars.
     */
    private fun styleBarChart(chart: BarChart?) {
        chart!!.setDrawGridBackground(false)
        chart.getDescription().isEnabled = false
        chart.setDrawBorders(false)
        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.setDrawValueAboveBar(true)
        chart.setDoubleTapToZoomEnabled(false)
        chart.setHighlightFullBarEnabled(false)
        chart.setDrawMarkers(false)
        chart.setHighlightPerTapEnabled(false)
        chart.setHighlightPerDragEnabled(false)
        chart.setTouchEnabled(false)
        val xAxis = chart.getXAxis()
        configureXAxis(xAxis)
        val yLeft = chart.getAxisLeft()
        configureYAxis(yLeft)
        val yRight = chart.getAxisRight()
        yRight.setEnabled(false)
        val xLegend = chart.getLegend()
        // The legend is switched on here and then off again below, so it ends up hidden.
        xLegend.setEnabled(true)
        chart.setExtraBottomOffset(5f)
        // The chart is tagged with 1 before the shared styling is applied.
        chart.setTag(1)
        chart.getLegend().setEnabled(false)
        styleChart(chart)
    }

    /**
     * filterKey picks the card: "0" extra runs, "1" type of wickets, "2" best batsman, "3"
     * boundaries in over. Any other key is ignored. Each branch stores the filter, tints its icon
     * by that filter and redraws only that card.
     */
    override fun onFilterSelected(filter: Int?, filterKey: String?) {
        when {
            filterKey.equals("0", true) -> {
                extraGivenFilter = filter
                applyOrangeTint(
                    view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterExtraGiven)!!,
                    filter
                )
                showExtraRunsChart()
            }

            filterKey.equals("1", true) -> {
                typeOfWicketsFilter = filter
                applyOrangeTint(
                    view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfWickets)!!,
                    filter
                )
                loadTypeOfWicketsGraph()
            }

            filterKey.equals("2", true) -> {
                bestBatsmanFilter = filter
                applyOrangeTint(
                    view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterBestBatsman)!!,
                    filter
                )
                showBestBatsmanSection()
            }

            filterKey.equals("3", true) -> {
                boundariesFilter = filter
                applyOrangeTint(
                    view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterBoundariesInOver)!!,
                    filter
                )
                bindBoundariesInOver()
            }
        }
    }
}
