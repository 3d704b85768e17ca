/*
 * Shows a player's head-to-head record against one opponent as a stat grid, two dismissal pie
 * charts and a wagon wheel of shots, and shares any card as a branded image. The host calls
 * setData, which picks the batting or bowling endpoint from the "batsman" argument; the callback
 * parses the JSON into a model and drives setupOutsChart, setupOutBetweenChart and
 * setupWagonWheel. applyWagonFilter redraws the wagon wheel from the innings choice in
 * selectedFilter and a shot type from the legend. Share clicks set shareView, shareText and
 * shareTitle, then showShareDialog checks storage permission before shareFaceOffImage renders the
 * image.
 */
package app.insights.compare

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WagonWheelImageView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.FaceOffAdapter
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.insights.WagonWheelLegendsAdapter
import com.norvirex.norvirex.model.BattingPlayerFaceOff
import com.norvirex.norvirex.model.BowlingPlayerFaceOff
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.OutBetweenGraph
import com.norvirex.norvirex.model.OutsGraphData
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.util.ColorUtils
import app.util.AppUtils
import app.util.GridSpacingDecoration
import app.util.showErrorToast
import app.util.showSuccessToast
import app.booking.api.ApiClient2
import app.booking.api.ApiCallback
import app.core.main.Analytics
import app.booking.InsightsHost
import app.booking.chart.ChartMarkerView
import app.logging.core.Logger2

import java.io.File
import java.io.FileOutputStream

/**
 * Implements InsightsHost so the wagon wheel filter dialog can report the chosen innings through
 * onFilterSelected; every method looks views up through requireView(), so none of them may run
 * before onViewCreated or after the view is destroyed.
 */
class PlayerFaceOffFragment : Fragment(), InsightsHost {
    /**
     * Dismissal-type counts from the latest response, read only by setupOutsChart.
     */
    var outsGraphs: List<OutsGraphData>? = null
    /**
     * Out counts per exact run score from the latest response; setupOutBetweenChart groups them
     * into run ranges.
     */
    var outBetweenGraphs: List<OutBetweenGraph>? = null
    private var adapter: FaceOffAdapter? = null
    /**
     * Assigned by every share click before showShareDialog; buildShareBitmap reads it, and reading
     * it before any assignment throws inside that method's try block, which then returns null.
     */
    lateinit var shareView: View
    /**
     * Read from the "batsman" argument; it picks the endpoint, the title suffix and the "type"
     * value sent with analytics events.
     */
    private var batting = false
    var battingFaceOff: BattingPlayerFaceOff? = null
    var bowlingFaceOff: BowlingPlayerFaceOff? = null
    /**
     * Replaced with a new instance on each successful response before parsing.
     */
    var gson: Gson? = null
    private var typeface: Typeface? = null
    private var shareText: String? = null
    private var shareTitle: String? = null
    private var opponentName: String? = null
    /**
     * Innings filter code: 0 means all innings and 1 to 4 keep only that innings; setData resets
     * it to 0 for each new opponent.
     */
    private var selectedFilter = 0
    /**
     * Unfiltered shots from the latest response; applyWagonFilter derives every drawn list from it
     * and never changes it.
     */
    private var wagonWheelData: ArrayList<WagonWheelDataItem>? = null
    /**
     * Options handed to the filter dialog; prepareFilterOptions rebuilds it every time the dialog
     * opens.
     */
    private var filterModels: ArrayList<FilterModel>? = null
    /**
     * Tag sent to the filter dialog and compared in onFilterSelected, so only results carrying
     * this label change the wagon wheel.
     */
    val filterType = "filterWagonWheel"
    /**
     * Each share click sets this to false, so those clicks always reach the bottom-sheet branch of
     * shareFaceOffImage.
     */
    var saveToGallery: Boolean? = false
    private var playerName = ""
    private var playerId: Int? = 0
    /**
     * Kept as a field so onDestroyView can remove the same listener instance it added in
     * setupClickListeners.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { animateChartsOnScroll() }

    /**
     * Prepares the static parts of the screen: the three-column stat grid, the two pie charts in
     * their hidden state and all click handlers, and shows the records layout until a load reports
     * an error.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Defaults to the batting view when the argument is absent.
        batting = requireArguments().getBoolean("batsman", true)

        // The span count of 3 must match the first argument of GridSpacingDecoration, or the
        // spacing is computed for the wrong column count.
        requireView().findViewById<RecyclerView>(R.id.rvStates)!!.layoutManager = GridLayoutManager(requireActivity(),3)

         //add divider between cards starts
        requireView().findViewById<RecyclerView>(R.id.rvStates)!!.addItemDecoration(
            GridSpacingDecoration(
                3, resources.getDimensionPixelSize(R.dimen.dp_12), true,0
            )
        )
        //add divider between cards ends

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Lets the pie chart take part in the surrounding NestedScrollView's scroll gestures;
            // the API check exists because nested scrolling on views arrived with Lollipop.
            requireView().findViewById<PieChart>(R.id.chartOut)!!.isNestedScrollingEnabled = true //for scroll gesture
        }

        // Loaded before styleChart, which copies this field into the legend, label and info
        // paints.
        typeface = Typeface.createFromAsset(requireActivity().assets, getString(R.string.font_sourcesans_pro_regular))

        requireView().findViewById<RecyclerView>(R.id.rvStates)!!.isNestedScrollingEnabled = false

        // styleChart tags each chart with 1 and hides it; isViewFullyVisible later reveals and
        // animates it once it is fully scrolled into view.
        styleChart(requireView().findViewById(R.id.chartOut)!!)
        styleChart(requireView().findViewById(R.id.chartOutBetween)!!)

        setupClickListeners()
        showEmptyState(false, "No face off record found.")
    }

    /**
     * Shares the stat grid; the share text reads like "<title> vs <opponent>" built from the
     * visible face-off title.
     */
    private fun onShareStatsClick(view: View) {
        saveToGallery = false
        // Hides the out-chart share icon while the image is prepared; shareFaceOffImage, the
        // permission result or the dialog's cancel button shows it again.
        setShareButtonVisible(false)
        shareView = requireView().findViewById(R.id.rvStates)!!

        shareText = getString(
            R.string.share_face_off,
            requireView().findViewById<TextView>(
                R.id.tvFaceOffTitle
            )!!.text.toString() + " vs " + opponentName
        )
        shareTitle = getString(R.string.face_off)
        // Must run after shareText is set, since it appends the link to the current text.
        appendDeepLink()
        showShareDialog()
    }

    /**
     * Same sequence as onShareStatsClick, but captures the dismissal-type chart card.
     */
    private fun onShareOutChartClick(view: View) {
        saveToGallery = false
        setShareButtonVisible(false)
        shareView = requireView().findViewById(R.id.cardOutChart)!!

        shareText = getString(
            R.string.share_face_off,
            requireView().findViewById<TextView>(
                R.id.tvFaceOffTitle
            )!!.text.toString() + " vs " + opponentName
        )
        shareTitle = getString(R.string.face_off)
        appendDeepLink()
        showShareDialog()
    }

    /**
     * Same sequence again, capturing the outs-between-runs chart card.
     */
    private fun onShareOutBetweenClick(view: View) {
        saveToGallery = false
        setShareButtonVisible(false)
        shareView = requireView().findViewById(R.id.cardOutBetweenChart)!!

        shareText = getString(
            R.string.share_face_off,
            requireView().findViewById<TextView>(
                R.id.tvFaceOffTitle
            )!!.text.toString() + " vs " + opponentName
        )
        shareTitle = getString(R.string.face_off)
        appendDeepLink()
        showShareDialog()
    }

    /**
     * The wagon wheel string takes the batter's name first and the bowler's second: in batting
     * mode the player is the batter, otherwise the opponent is.
     */
    private fun onShareWagonWheelClick(view: View) {
        saveToGallery = false
        setShareButtonVisible(false)
        shareView = requireView().findViewById(R.id.ivGround)!!
        shareText = getString(
            R.string.share_faceoff_wagon_wheel,
            if (batting) playerName else opponentName,
            if (batting) opponentName else playerName
        )
        shareTitle = getString(R.string.title_wagon_wheel)
        appendDeepLink()
        showShareDialog()
    }

    // Appends the player's insights deep link to the share text
    private fun appendDeepLink() {
        // Casts the host activity to PlayerInsighsActivity, so a different host throws
        // ClassCastException; the insights name has spaces replaced with hyphens, so "First Last"
        // becomes "First-Last" in the link path after the playerId, and a null playerId appears as
        // "null".
        val insightsName = (activity as PlayerInsighsActivity).playerInsights.name
        shareText = shareText.toString() + " " + getString(
            R.string.deep_link_common,
            "https://sportsapp.example/player-insight/" + playerId.toString() + "/" + insightsName.replace(" ", "-")
        ) + "#face-off"
    }

    /**
     * Rebuilds the options, passes the current selectedFilter for the dialog to highlight, and
     * shows the dialog as a child fragment; the choice is applied later by onFilterSelected.
     */
    private fun onFilterWagonWheelClick(view: View) {
        prepareFilterOptions()
        val dlgFrag: FilterDialogFragment = FilterDialogFragment.newInstance()
        dlgFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.title_wagon_wheel))
        bundle.putString("filterType", filterType)
        // The unchecked cast to a Parcelable list requires FilterModel to be Parcelable for the
        // bundle to be written.
        bundle.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", selectedFilter)
        dlgFrag.arguments = bundle
        dlgFrag.isCancelable = true
        dlgFrag.show(childFragmentManager, "fragment_alert")

        logCardAction(requireView().findViewById(R.id.tvWagonWheel)!!, "filter")
    }

    /**
     * Run type -1 means no shot-type filter, while the current innings filter still applies.
     */
    private fun showAllWagonShots() {
        applyWagonFilter(-1)
    }

    private fun onWagonResetClick(view: View) {
        applyWagonFilter(-1)
    }

    private fun onWagonInfoClick(view: View) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        // The view is already off the window here; the listener sits in the window's observer.
        activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(scrollChangedListener)
        super.onDestroyView()
    }

    /**
     * Runs on every scroll change; each chart animates and logs its card load only the first time
     * it becomes fully visible, because isViewFullyVisible clears the chart's tag as soon as it
     * returns true.
     */
    private fun animateChartsOnScroll() {
        val scrollBounds = Rect()
        requireView().findViewById<NestedScrollView>(R.id.focusAwareView)!!.getHitRect(scrollBounds)

        if (isViewFullyVisible(requireView().findViewById(R.id.chartOut)!!)) {
            logCardLoad(requireView().findViewById(R.id.tvOuts)!!)
            requireView().findViewById<PieChart>(R.id.chartOut)!!.animateXY(2000, 2000)
        }

        if (isViewFullyVisible(requireView().findViewById(R.id.chartOutBetween)!!)) {
            requireView().findViewById<PieChart>(R.id.chartOutBetween)!!.animateXY(2000, 2000)
            logCardLoad(requireView().findViewById(R.id.tvOutBetween)!!)
        }
    }

    /**
     * The NestedScrollView's ViewTreeObserver belongs to the whole window, which is why
     * onDestroyView removes the listener through the decor view.
     */
    private fun setupClickListeners() {
        requireView().findViewById<NestedScrollView>(R.id.focusAwareView)!!.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
        requireView().findViewById<SquaredImageView>(R.id.ivShareStat)!!
            .setOnClickListener { onShareStatsClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareOutChart)!!
            .setOnClickListener { onShareOutChartClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareOutBetWeenChart)!!
            .setOnClickListener { onShareOutBetweenClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!
            .setOnClickListener { onShareWagonWheelClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivInfoWagonWheel)!!
            .setOnClickListener { onWagonInfoClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!
            .setOnClickListener { onFilterWagonWheelClick(it) }
    }

    /**
     * Shows a modal progress dialog and hides the parent's batting layout until data arrives; the
     * parent fragment must be an InsightsParentFragment, or the cast throws, and a null parent
     * throws at the !! below.
     */
    private fun loadBattingInsights(playerId: Int, opponentsId: Int) {
        val dialog = AppUtils.showProgressDialog(activity, true)
        val parent = parentFragment as InsightsParentFragment?
        parent!!.setBattingLayoutVisible(false)
        ApiClient2.call(
            "get_player_faceoff_batting_insights",
            NorviRex.apiService.getPlayerFaceOffBattingInsights(
                AppUtils.getApiHeader(activity),
                NorviRex.getInstance().getAccessToken2(), playerId, opponentsId
            ),
            object : ApiCallback() {
                override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                    // A response can arrive after the fragment is detached; requireView would then
                    // throw, so only the dialog is dismissed.
                    if (!isAdded) {
                        AppUtils.dismissProgressDialog(dialog)
                        return
                    }
                    requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE

                    // On error the server message is shown in the empty state and the batting
                    // layout stays hidden.
                    if (err != null) {
                        AppUtils.dismissProgressDialog(dialog)
                        Logger2.log("err $err")
                        showEmptyState(true, err.message)
                        parent.setBattingLayoutVisible(false)
                    } else {
                        gson = Gson()
                        // The payload must be a JSON object; any other element type makes this
                        // cast throw inside the callback.
                        val data = resp!!.data as JsonObject
                        Logger2.log("get_player_faceoff_batting_insights $data")

                        battingFaceOff = gson!!.fromJson<BattingPlayerFaceOff>(
                            data.toString(),
                            BattingPlayerFaceOff::class.java
                        )


                        // An empty or missing stat list only shows a toast; the charts and wagon
                        // wheel below are still processed.
                        if (battingFaceOff!!.battingStat != null && battingFaceOff!!.battingStat.size > 0) {
                            showEmptyState(false, "")
                            adapter = FaceOffAdapter(
                                activity,
                                R.layout.raw_player_states,
                                battingFaceOff!!.battingStat
                            )
                            requireView().findViewById<RecyclerView>(R.id.rvStates)!!.adapter = adapter
                        } else {
                            activity?.showSuccessToast(getString(R.string.something_wrong))
                        }


                        // totalOuts is joined as text, so "12" shows as "12 Outs"; without graph
                        // data the chart and its legend table are cleared so the previous
                        // opponent's figures do not remain.
                        outsGraphs = battingFaceOff!!.outsGraphData
                        if (outsGraphs != null && outsGraphs!!.size > 0) {
                            requireView().findViewById<TextView>(R.id.tvTotalOuts)!!.text = battingFaceOff!!.totalOuts + " Outs"
                            setupOutsChart()
                        } else {
                            requireView().findViewById<TextView>(R.id.tvTotalOuts)!!.text = "-"
                            requireView().findViewById<PieChart>(R.id.chartOut)!!.clear()
                            requireView().findViewById<TableLayout>(R.id.chartOutLegend)!!.removeAllViews()
                        }

                        // Without range data the legend is hidden as well as cleared;
                        // buildChartLegend makes it visible again on the next load that has data.
                        outBetweenGraphs = battingFaceOff!!.outsBetweenGraphData
                        if (outBetweenGraphs != null && outBetweenGraphs!!.size > 0) {
                            setupOutBetweenChart()
                        } else {
                            requireView().findViewById<PieChart>(R.id.chartOutBetween)!!.clear()
                            requireView().findViewById<TableLayout>(R.id.chartOutBetweenLegend)!!.removeAllViews()
                            requireView().findViewById<TableLayout>(R.id.chartOutBetweenLegend)!!.visibility = View.GONE
                        }

                        wagonWheelData = battingFaceOff!!.wagonWheelData
                        setupWagonWheel()
                        // The layout is shown only after every card is filled, then the progress
                        // dialog is dismissed.
                        parent.setBattingLayoutVisible(true)
                        AppUtils.dismissProgressDialog(dialog)
                    }
                }
            }
        )
    }

    /**
     * Mirrors loadBattingInsights against the bowling endpoint; the ids are unwrapped with !!, so
     * null ids throw before the request is made.
     */
    private fun loadBowlingInsights(playerId: Int?, opponentsId: Int?) {
        val dialog = AppUtils.showProgressDialog(activity, true)
        val parent = parentFragment as InsightsParentFragment?
        parent!!.setBowlingLayoutVisible(false)
        ApiClient2.call(
            "get_player_faceoff_bowling_insights",
            NorviRex.apiService.getPlayerFaceOffBowlingInsights(
                AppUtils.getApiHeader(activity),
                NorviRex.getInstance().getAccessToken2(), playerId!!, opponentsId!!
            ),
            object : ApiCallback() {
                override fun onResponse(err: ErrorResponse?, resp: BaseResponse?) {
                    if (!isAdded) {
                        AppUtils.dismissProgressDialog(dialog)
                        return
                    }
                    requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE

                    if (err != null) {
                        AppUtils.dismissProgressDialog(dialog)
                        Logger2.log("err $err")
                        showEmptyState(true, err.message)
                        parent.setBowlingLayoutVisible(false)
                    } else {
                        gson = Gson()
                        val data = resp!!.data as JsonObject
                        Logger2.log("get_player_faceoff_bowling_insights $data")

                        bowlingFaceOff = gson!!.fromJson<BowlingPlayerFaceOff>(
                            data.toString(),
                            BowlingPlayerFaceOff::class.java
                        )

                        // The bowling model exposes its grid rows through a field also called
                        // battingStat, which feeds the same FaceOffAdapter row layout.
                        if (bowlingFaceOff!!.battingStat != null && bowlingFaceOff!!.battingStat.size > 0) {
                            showEmptyState(false, "")
                            adapter = FaceOffAdapter(
                                activity,
                                R.layout.raw_player_states,
                                bowlingFaceOff!!.battingStat
                            )
                            requireView().findViewById<RecyclerView>(R.id.rvStates)!!.adapter = adapter
                            logCardLoad(requireView().findViewById(R.id.tvFaceOffTitle)!!)
                        } else {
                            activity?.showSuccessToast(getString(R.string.something_wrong))
                        }

                        outsGraphs = bowlingFaceOff!!.outsGraphData
                        if (outsGraphs != null && outsGraphs!!.isNotEmpty()) {
                            requireView().findViewById<TextView>(R.id.tvTotalOuts)!!.text =
                                bowlingFaceOff!!.totalOuts + " Outs"
                            setupOutsChart()
                        } else {
                            requireView().findViewById<TextView>(R.id.tvTotalOuts)!!.text = "-"
                            requireView().findViewById<PieChart>(R.id.chartOut)!!.clear()
                            requireView().findViewById<TableLayout>(R.id.chartOutLegend)!!.removeAllViews()
                        }
                        // The range data is stored, but this path does not call
                        // setupOutBetweenChart.
                        outBetweenGraphs = bowlingFaceOff!!.outsBetweenGraphData
                        wagonWheelData = bowlingFaceOff!!.wagonWheelData
                        setupWagonWheel()

                        // Unlike the batting path, this path logs the title and wagon wheel card
                        // loads as soon as data arrives.
                        logCardLoad(requireView().findViewById(R.id.tvWagonWheel)!!)
                        parent.setBowlingLayoutVisible(true)
                        AppUtils.dismissProgressDialog(dialog)
                    }
                }
            }
        )
    }

    /**
     * Entry point for the host once an opponent is chosen; it resets the innings filter and tints
     * its icon white, stores the names and ids that sharing and analytics read later, and starts
     * the load matching the mode. A null playerName, playerId or opponentsId throws here.
     */
    fun setData(playerName: String?, playerId: Int?, opponentsId: Int?, opponentsName: String?) {
        Logger2.logTag("setData", "call")

        selectedFilter = 0
        tintFilterIcon(requireView().findViewById(R.id.ivFilterWagonWheel)!!, selectedFilter)
        this.playerId = playerId
        opponentName = opponentsName
        this.playerName = playerName!!
        if (batting) {
            requireView().findViewById<TextView>(R.id.tvFaceOffTitle)!!.text = "$playerName as a Batsman"
            loadBattingInsights(playerId!!, opponentsId!!)
        } else {
            requireView().findViewById<TextView>(R.id.tvFaceOffTitle)!!.text = "$playerName as a Bowler"
            loadBowlingInsights(playerId!!, opponentsId!!)
        }
    }

    /**
     * Same as setData, under the name the host may call.
     */
    fun setFaceOffData(playerName: String?, playerId: Int?, opponentsId: Int?, opponentsName: String?) =
        setData(playerName, playerId, opponentsId, opponentsName)

    /**
     * The chart library's own legend and slice labels are turned off because buildChartLegend
     * draws a separate table legend; the tag of 1 together with INVISIBLE marks the chart as not
     * yet revealed for isViewFullyVisible.
     */
    private fun styleChart(chart: PieChart) {
        chart.description.isEnabled = false
        chart.isDrawHoleEnabled = false
        chart.rotationAngle = 0f
        chart.isHighlightPerTapEnabled = true

        val legend = chart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.textColor = resources.getColor(R.color.white)
        legend.typeface = typeface
        legend.textSize = 14f
        legend.setDrawInside(false)
        legend.isEnabled = false

        chart.setEntryLabelColor(resources.getColor((R.color.pie_text)))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)
        chart.isRotationEnabled = false
        chart.setDrawEntryLabels(false)

        chart.tag = 1
        chart.visibility = View.INVISIBLE
        styleChartPaint(chart as Chart<*>)
    }

    /**
     * Chart.PAINT_INFO is the paint for the text a chart draws when it has no data, so an empty
     * chart shows that text in the screen's font and grey.
     */
    private fun styleChartPaint(chart: Chart<*>) {
        val paint: Paint = chart.getPaint(Chart.PAINT_INFO)
        // Converted from dp so the text keeps its size across screen densities.
        paint.textSize = dpToPx(16f)
        paint.color = resources.getColor(R.color.color_72797f)
        paint.typeface = typeface
    }

    /**
     * Builds one slice per dismissal type from outsGraphs, using the out count as the value, the
     * type as the label and text like "Bowled : 3" as the entry data.
     */
    private fun setupOutsChart() {
        val mv = ChartMarkerView(context)
        mv.setChartView(requireView().findViewById<PieChart>(R.id.chartOut)!!) // For bounds control
        requireView().findViewById<PieChart>(R.id.chartOut)!!.marker = mv // Set the marker to the chart


        val entries: ArrayList<PieEntry> = ArrayList()
        for (i in 0 until outsGraphs!!.size) {
            entries.add(
                PieEntry(
                    outsGraphs!![i].totalOuts!!.toFloat(), outsGraphs!![i].dismisstypeType,
                    outsGraphs!![i].dismisstypeType + " : " + outsGraphs!![i].totalOuts
                )
            )
        }
        //draw pie chart
        if (entries.size > 0) {
            // The data set label is empty because the table legend shows the slice labels instead.
            val dataSet = PieDataSet(entries, "")
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 2f

            // Colors come from a shared palette; slices take them in order.
            val colors = ColorUtils.getChartColors(activity)

            dataSet.setColors(*colors)
            val data = PieData(dataSet)
            // Zero decimals, so a value of 3.0 is drawn as "3".
            data.setValueFormatter(DefaultValueFormatter(0))
            data.setValueTextSize(12f)
            data.setValueTextColor(requireContext().resources.getColor(R.color.dark_gray))
            data.setValueTypeface(typeface)
            requireView().findViewById<PieChart>(R.id.chartOut)!!.data = data
            // Clears any highlight left from the previous opponent's data.
            requireView().findViewById<PieChart>(R.id.chartOut)!!.highlightValues(null)
            // Animates right away; the scroll listener may animate it again the first time the
            // chart is fully visible.
            requireView().findViewById<PieChart>(R.id.chartOut)!!.animateXY(
                2000,
                2000
            ) // Add a Nice Spin Animation
            requireView().findViewById<PieChart>(R.id.chartOut)!!.invalidate()

            // Called after the data is set, when the chart's legend holds one color and label per
            // slice.
            buildChartLegend(
                requireView().findViewById<TableLayout>(R.id.chartOutLegend)!!,
                requireView().findViewById<PieChart>(R.id.chartOut)!!
            )
        }
    }

    /**
     * Groups out counts by the run score at dismissal into equal run ranges plus a separate
     * "Ducks" slice. It reads the last element as the highest score and the first as the lowest,
     * so outBetweenGraphs must be sorted ascending by runs and must not be empty.
     */
    private fun setupOutBetweenChart() {
        val mv = ChartMarkerView(context)
        mv.setChartView(requireView().findViewById<PieChart>(R.id.chartOutBetween)!!) // For bounds control
        requireView().findViewById<PieChart>(R.id.chartOutBetween)!!.marker = mv // Set the marker to the chart

        val entries: ArrayList<PieEntry> = ArrayList()

        // Range width follows the highest score: up to 50 gives 5, 51 to 100 gives 10, 101 to 150
        // gives 15, above 150 gives 20; a highest score of 120 gives ranges of 15.
        var stepValue = 5
        if (outBetweenGraphs!![outBetweenGraphs!!.size - 1].runs!!.toInt() > 50) {
            stepValue = 10
        }

        if (outBetweenGraphs!![outBetweenGraphs!!.size - 1].runs!!.toInt() > 100) {
            stepValue = 15
        }

        if (outBetweenGraphs!![outBetweenGraphs!!.size - 1].runs!!.toInt() > 150) {
            stepValue = 20
        }

        val list = ArrayList<OutBetweenGraph>()
        /*Separate entry for outs on zero runs (ducks)*/
        if (null != outBetweenGraphs!![0].runs &&
            outBetweenGraphs!![0].runs!!.toInt() == 0
        ) {
            val entry = OutBetweenGraph()
            entry.outCount = outBetweenGraphs!![0].outCount
            entry.gap = "Ducks"
            list.add(entry)
        }

        // The current range is startRuns to maxAssumeFrom, starting at 1 to stepValue;
        // outBetweenGraph accumulates outs for that range.
        var startRuns = 1
        var maxAssumeFrom = stepValue
        var outBetweenGraph = OutBetweenGraph()
        outBetweenGraph.outCount = 0
        for (i in 0 until outBetweenGraphs!!.size) {

            // A score past the current range closes it. With step 5 and scores 3 (2 outs), 4 (1),
            // 12 (1) and 30 (2): 1-5 collects 3, score 12 flushes "1-5 Runs" and moves through
            // 6-10 to 11-15, score 30 flushes "11-15 Runs" and moves to 26-30, and the final flush
            // adds "26-30 Runs" with 2.
            if (outBetweenGraphs!![i].runs!!.toInt() > maxAssumeFrom) {
                // Ranges with no outs are never added, so skipped ranges such as 6-10 in that
                // example produce no slice.
                if (outBetweenGraph.outCount!!.toInt() > 0) {
                    outBetweenGraph.gap = startRuns.toString() + "-" + maxAssumeFrom + " Runs"

                    list.add(outBetweenGraph)

                    outBetweenGraph = OutBetweenGraph()
                    outBetweenGraph.outCount = 0
                }

                // move the range forward until it contains the current runs
                do {
                    startRuns = maxAssumeFrom + 1
                    maxAssumeFrom += stepValue
                } while (outBetweenGraphs!![i].runs!!.toInt() > maxAssumeFrom)
            }


            // The zero-run entry fails startRuns <= runs and is left out of every range.
            if (startRuns <= outBetweenGraphs!![i].runs!!.toInt() &&
                outBetweenGraphs!![i].runs!!.toInt() <= maxAssumeFrom
            ) {
                outBetweenGraph.outCount = outBetweenGraph.outCount!! + outBetweenGraphs!![i].outCount!!
            }
        }


        // The last open range is only added here, after the loop.
        if (outBetweenGraph.outCount!!.toInt() > 0) {
            outBetweenGraph.gap = startRuns.toString() + "-" + maxAssumeFrom + " Runs"
            list.add(outBetweenGraph)
            outBetweenGraph = OutBetweenGraph()
            outBetweenGraph.outCount = 0
        }

        // Each slice carries text such as "3 times in 1-5 Runs" as its entry data.
        for (i in list.indices) {
            entries.add(
                PieEntry(
                    list[i].outCount!!.toFloat(),
                    list[i].gap,
                    list[i].outCount.toString() + " times in " + list[i].gap
                )
            )
        }

        //draw pie chart
        if (entries.size > 0) {
            val dataSet = PieDataSet(entries, "")
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 2f

            val colors = ColorUtils.getChartColors(activity)

            dataSet.setColors(*colors)
            val data = PieData(dataSet)
            data.setValueFormatter(DefaultValueFormatter(0))
            data.setValueTextSize(12f)
            data.setValueTextColor(requireContext().resources.getColor(R.color.dark_gray))
            data.setValueTypeface(typeface)
            requireView().findViewById<PieChart>(R.id.chartOutBetween)!!.data = data
            requireView().findViewById<PieChart>(R.id.chartOutBetween)!!.highlightValues(null)
            // No animation is started here; the chart animates the first time it is scrolled fully
            // into view.
            requireView().findViewById<PieChart>(R.id.chartOutBetween)!!.invalidate()

            buildChartLegend(
                requireView().findViewById<TableLayout>(R.id.chartOutBetweenLegend)!!,
                requireView().findViewById<PieChart>(R.id.chartOutBetween)!!
            )
        }
    }

    /**
     * Rebuilds a table legend from the chart's computed legend; each row from table_row_legend
     * must have a LinearLayout swatch at child 0 and a TextView at child 1, or the casts throw.
     */
    private fun buildChartLegend(layout: TableLayout, chartView: PieChart) {
        // Visibility is reset because the outs-between empty path in loadBattingInsights sets this
        // table to GONE.
        layout.visibility = View.VISIBLE
        // Old rows are removed so that repeated loads do not stack legends.
        layout.removeAllViews()
        val legend = chartView.legend
        val colors = legend.colors
        // One less than the number of legend colors; with four colors the loop adds rows for
        // indices 0 to 2, pairing colors[i] with labels[i].
        val iterations = colors.size - 1

        for (i in 0 until iterations) {
            val row =
                layoutInflater.inflate(R.layout.table_row_legend, layout, false) as TableRow
            val colorSquare = row.getChildAt(0) as LinearLayout
            colorSquare.setBackgroundColor(colors[i])
            val label = row.getChildAt(1) as TextView
            label.text = legend.labels[i]

            // Add the processed row to the table
            layout.addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Shows the six shot-type chips in a horizontal list; tapping one parses its value into a run
     * type for applyWagonFilter, and a null value shows all shots.
     */
    private fun setupWagonLegend() {
        requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.isNestedScrollingEnabled = false

        val wagonLegendsAdapter = WagonWheelLegendsAdapter(R.layout.raw_wagon_legends, wagonLegends)
        requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.adapter = wagonLegendsAdapter

        requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.data[position]
                if (item is WagonWheelLegendsModel) {
                    // parseInt would throw on a non-numeric value; every value in wagonLegends is
                    // a digit string.
                    applyWagonFilter(item.value?.let { value -> Integer.parseInt(value) } ?: -1)
                }
            }
        })
    }

    /**
     * Decides whether any shot has a position: entries whose degrees and percentage are both "0"
     * are skipped, and the first entry with either value non-empty counts as data. With data it
     * shows the card, the legend and all shots; without it it shows the empty view and a blank
     * ground.
     */
    private fun setupWagonWheel() {
        if (wagonWheelData != null && wagonWheelData!!.isNotEmpty()) {
            var hasData = false
            for (i in 0 until wagonWheelData!!.size) {
                val data = wagonWheelData!![i]
                // A null wagonDegrees or wagonPercentage is not "0".
                if (data.wagonDegrees.equals("0", ignoreCase = true) && data.wagonPercentage
                        .equals("0", ignoreCase = true)
                ) continue
                if (!AppUtils.isEmptyString(data.wagonDegrees) || !AppUtils.isEmptyString(data.wagonPercentage)) {
                    hasData = true
                    break
                }
            }
            if (hasData) {
                // Skips all view work when the fragment is no longer attached.
                if (isAdded) {
                    requireView().findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.GONE
                    requireView().findViewById<CardView>(R.id.cardWagonWheel)!!.visibility = View.VISIBLE
                    setupWagonLegend()
                    applyWagonFilter(-1)
                    // Applies the unfiltered view again after 500 ms; the view check stops
                    // requireView from throwing if the view was destroyed in the meantime.
                    Handler().postDelayed({ if (view != null) showAllWagonShots() }, 500)
                    requireView().findViewById<TextView>(R.id.tvWagonWheelReset)!!
                        .setOnClickListener { onWagonResetClick(it) }
                }
            } else {
                // With entries present but none positioned, the filter and share icons stay
                // visible while the ground is cleared.
                requireView().findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
                requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(ArrayList())
                requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.GONE
                requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.clearDrawing()
                requireView().findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE
            }
            requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.visibility = View.VISIBLE
        } else {
            // With no wagon data at all, the icons are made INVISIBLE so they keep their space in
            // the header row.
            requireView().findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
            requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(ArrayList())
            requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.GONE
            requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.clearDrawing()
            requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.visibility = View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.visibility = View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.visibility = View.INVISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE
        }
    }

    /**
     * Filters in two stages. First by innings: selectedFilter 0 uses wagonWheelData itself, while
     * 1 to 4 keep entries whose inning equals the code. Then, for runType 0 or above, by shot
     * type. The result is pushed to the ground view, and for a shot type the note with its count
     * is shown as well.
     */
    private fun applyWagonFilter(runType: Int) {
        var filteredWagonWheelData: ArrayList<WagonWheelDataItem>? = ArrayList()
        if (selectedFilter == 0) {
            filteredWagonWheelData = wagonWheelData
        } else {
            // With an innings filter set and wagonWheelData still null, the !! throws.
            for (i in 0 until wagonWheelData!!.size) {
                val data = wagonWheelData!![i]
                val inning = data.inning
                if (selectedFilter == 1 && inning != null && inning == 1) {
                    filteredWagonWheelData!!.add(data)
                } else if (selectedFilter == 2 && inning != null && inning == 2) {
                    filteredWagonWheelData!!.add(data)
                } else if (selectedFilter == 3 && inning != null && inning == 3) {
                    filteredWagonWheelData!!.add(data)
                } else if (selectedFilter == 4 && inning != null && inning == 4) {
                    filteredWagonWheelData!!.add(data)
                }
            }
        }

        // Run type codes match the legend values: 7 outs, 0 dots (run and extras both 0), 1 a
        // single run or extra, 4 and 6 boundaries with that run or extra value, and 2 any run or
        // extra above 1 that was not a boundary.
        if (runType >= 0) {
            val filterData = ArrayList<WagonWheelDataItem>()
            for (i in 0 until filteredWagonWheelData!!.size) {
                val data = filteredWagonWheelData[i]
                // Same rule as setupWagonWheel: shots at zero degrees and zero percentage have no
                // position and are not drawn.
                if (data.wagonDegrees.equals("0", ignoreCase = true) && data.wagonPercentage
                        .equals("0", ignoreCase = true)
                ) continue
                if (!AppUtils.isEmptyString(data.wagonDegrees) || !AppUtils.isEmptyString(
                        data.wagonPercentage
                    )
                ) {
                    val isOut = data.isOut
                    val run = data.run
                    val extraRun = data.extraRun
                    if (runType == 7 && isOut != null && isOut == 1) {
                        filterData.add(data)
                    } else if (runType == 0 && run != null && run == 0 && extraRun != null && extraRun == 0) {
                        filterData.add(data)
                    } else if (runType == 1 && run != null && run == 1) {
                        filterData.add(data)
                    } else if (runType == 1 && extraRun != null && extraRun == 1) {
                        filterData.add(data)
                    } else if (runType == 4 && run != null && run == 4) {
                        // A run of 4 with isBoundary 0 fails this check and ends the else-if
                        // chain, so it is left out of 4's; under run type 2 the same shot counts
                        // as a non-boundary run above 1.
                        if (data.isBoundary != null && data.isBoundary == 1) {
                            filterData.add(data)
                        }
                    } else if (runType == 4 && extraRun != null && extraRun == 4) {
                        if (data.isBoundary != null && data.isBoundary == 1) {
                            filterData.add(data)
                        }
                    } else if (runType == 6 && run != null && run == 6) {
                        if (data.isBoundary != null && data.isBoundary == 1) {
                            filterData.add(data)
                        }
                    } else if (runType == 6 && extraRun != null && extraRun == 6) {
                        if (data.isBoundary != null && data.isBoundary == 1) {
                            filterData.add(data)
                        }
                    } else if (runType == 2 && (data.run!! > 1 || data.extraRun!! > 1)) {
                        if (data.isBoundary != null && data.isBoundary == 0) {
                            filterData.add(data)
                        }
                    }
                }
            }
            // Passes false only for outs, true for every other run type.
            requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(runType != 7)
            requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(filterData)
            requireView().findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.VISIBLE
            // OR-ing the flag keeps the view's existing paint flags, and repeated calls leave the
            // underline unchanged.
            requireView().findViewById<TextView>(R.id.tvWagonWheelReset)!!.setPaintFlags(
                requireView().findViewById<TextView>(
                    R.id.tvWagonWheelReset
                )!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            )
            // Shows the shot type label and the number of matching shots, such as "<label> : 5".
            requireView().findViewById<TextView>(R.id.tvShotsCount)!!.text = getShotLabel(runType) + " : " + filterData.size
        } else {
            // Without a shot type all innings-filtered shots are drawn, and the note and counter
            // are hidden.
            requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(true)
            requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(filteredWagonWheelData!!)
            requireView().findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvShotsCount)!!.text = ""
        }
    }

    /**
     * A new list on every read; the second value is the run type code that a legend tap passes to
     * applyWagonFilter, followed by two hex color strings for the adapter.
     */
    private val wagonLegends: List<WagonWheelLegendsModel>
        get() {
            val list = ArrayList<WagonWheelLegendsModel>()
            list.add(WagonWheelLegendsModel("Out", "7", "#f37338", "#FFFFFF"))
            list.add(WagonWheelLegendsModel("Dots", "0", "#FFFFFF", "#2A373F"))
            list.add(WagonWheelLegendsModel("1's", "1", "#00719C", "#FFFFFF"))
            list.add(WagonWheelLegendsModel("2's", "2", "#E5B344", "#FFFFFF"))
            list.add(WagonWheelLegendsModel("4's", "4", "#AD56A4", "#FFFFFF"))
            list.add(WagonWheelLegendsModel("6's", "6", "#E04B35", "#FFFFFF"))
            return list
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_face_off_list, container, false)
    }

    /**
     * For example, 16 dp on a screen with density 2.0 gives 32 px.
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    /**
     * Switches between the empty-state view and the records layout; the empty state shows the
     * blank-stats image with the given message and hides the detail text.
     */
    private fun showEmptyState(isEmpty: Boolean, emptyMessage: String?) {
        val emptyView: View = requireView().findViewById(R.id.viewEmpty)!!
        val listView: View = requireView().findViewById(R.id.lnrFaceOffRecords)!!
        if (!isEmpty) {
            emptyView.visibility = View.GONE
            listView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivImage)!!.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivImage)!!
                .setImageResource(R.drawable.player_stats_blank_state)
            requireView().findViewById<TextView>(R.id.tvTitle)!!.text = emptyMessage
            requireView().findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
            listView.visibility = View.GONE
        }
    }

    /**
     * The list is rebuilt with "All" checked every time; the dialog receives the current
     * selectedFilter separately, and the position of each option matches its innings code 0 to 4.
     */
    private fun prepareFilterOptions() {
        if (filterModels == null) {
            filterModels = ArrayList()
        }

        filterModels?.apply {
            clear()
            add(FilterModel("All", true))
            add(FilterModel("1st Inning", false))
            add(FilterModel("2nd Inning", false))
            add(FilterModel("3rd Inning", false))
            add(FilterModel("4th Inning", false))
        }
    }

    /**
     * White marks no innings filter; any other value, including null, tints the icon orange to
     * show that a filter is active.
     */
    private fun tintFilterIcon(imageView: SquaredImageView, filterType: Int?) {
        if (filterType != null && filterType == 0) {
            imageView.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.white
                ), PorterDuff.Mode.SRC_IN
            )
        } else {
            imageView.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.orange
                ), PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Ignores results whose label is not this fragment's filterType; a null filterType throws at
     * the !!, and applying the filter drops any shot-type selection by redrawing with -1.
     */
    override fun onFilterSelected(filterType: Int?, callbackLabel: String?) {
        if (callbackLabel.equals(this.filterType, ignoreCase = true)) {
            tintFilterIcon(requireView().findViewById(R.id.ivFilterWagonWheel)!!, filterType)
            selectedFilter = filterType!!
            applyWagonFilter(-1)
        }
    }

    /**
     * Request code 102 is the one used by showShareDialog; the permission is checked again rather
     * than reading grantResults.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            val result: Int = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            if (result == PackageManager.PERMISSION_GRANTED) {
                shareFaceOffImage()
            } else {
                setShareButtonVisible(true)
                activity?.showErrorToast(getString(R.string.permission_not_granted))
            }
        }
    }

    /**
     * Center alignment makes the x passed to drawText the horizontal center of the text; the
     * typeface is loaded from assets on every call.
     */
    private fun createTextPaint(colorRes: Int, textSize: Float, typefacePath: String): Paint {
        val typeface = Typeface.createFromAsset(requireActivity().assets, typefacePath)
        val textPaint = Paint()
        textPaint.color = ContextCompat.getColor(requireActivity(), colorRes)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = typeface
        textPaint.textSize = textSize
        return textPaint
    }

    /**
     * Renders shareView into a bitmap and stacks the logo, a title header, the view and a website
     * footer on one canvas. With a 600 px view and a 60 px logo the canvas is 120 + 600 + 60 + 80
     * = 860 px tall; the logo is drawn at y 10, the header at 85, the view at 190 and the footer
     * at 805. A zero-sized or unassigned view throws, and that is caught here and returns null.
     */
    private fun buildShareBitmap(): Bitmap? {
        try {
            val viewBitmap = Bitmap.createBitmap(
                shareView.width,
                shareView.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(viewBitmap)
            val bitmapLogo = BitmapFactory
                .decodeResource(
                    resources, R.drawable
                        .norvirex_logo_white
                )
            shareView.draw(canvas)
            val footerViewBitmap = Bitmap.createBitmap(
                canvas.width, 80, Bitmap.Config.ARGB_8888
            )
            val footerCanvas = Canvas(footerViewBitmap)
            val footerPaint = createTextPaint(
                R.color.white,
                40f,
                getString(R.string.font_sourcesans_pro_regular)
            )
            val websiteText =
                getString(R.string.website_link)

            // Footer text is centered horizontally with its baseline 30 px from the footer's top.
            footerCanvas.drawText(
                websiteText,
                (footerCanvas.width / 2).toFloat(), 30f, footerPaint
            )

            /*Calculate headerViewBitmap*/
            val headerBitmap = Bitmap.createBitmap(
                canvas.width, 120, Bitmap.Config.ARGB_8888
            )
            val headerCanvas = Canvas(headerBitmap)
            // The header title uses the same pixel text size as the on-screen face-off title, with
            // its baseline 70 px down a 120 px strip.
            headerCanvas.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_gray))
            var fontSize =
                requireView().findViewById<TextView>(R.id.tvFaceOffTitle)!!.textSize
            var textPaint = createTextPaint(
                R.color.white,
                fontSize,
                getString(R.string.font_sourcesans_pro_semibold)
            )
            // footerCanvas has the same width as canvas, so half of it is the horizontal center
            // here too.
            headerCanvas.drawText(
                "${requireView().findViewById<TextView>(R.id.tvFaceOffTitle)!!.text} vs $opponentName",
                (footerCanvas.width / 2).toFloat(),
                70f,
                textPaint
            )

            /*Combine logo, header, view and footer into one bitmap*/
            val generateBitmap = Bitmap.createBitmap(
                viewBitmap.width,
                headerBitmap.height + viewBitmap.height + bitmapLogo.height + footerViewBitmap.height,
                Bitmap.Config.ARGB_8888
            )
            val combineCanvas = Canvas(generateBitmap)
            combineCanvas.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.dark_bold_text
                )
            )
            combineCanvas.drawBitmap(
                bitmapLogo,
                (viewBitmap.width / 2 - bitmapLogo.width / 2).toFloat(),
                10f,
                null
            )
            combineCanvas.drawBitmap(headerBitmap, 0f, (bitmapLogo.height + 25).toFloat(), null)
            combineCanvas.drawBitmap(
                viewBitmap,
                0f,
                (headerBitmap.height + bitmapLogo.height + 10).toFloat(),
                null
            )
            combineCanvas.drawBitmap(
                footerViewBitmap,
                0f,
                (headerBitmap.height + bitmapLogo.height + viewBitmap.height + 25).toFloat(),
                null
            )
            return generateBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            setShareButtonVisible(true)
            return null
        }
    }

    /**
     * Below API 23 storage permission is granted at install time, so sharing starts directly.
     * Otherwise a missing WRITE_EXTERNAL_STORAGE permission brings up an explanation dialog: its
     * action button requests the permission with code 102, whose result arrives in
     * onRequestPermissionsResult, and its cancel button restores the share icon.
     */
    private fun showShareDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareFaceOffImage()
        } else {
            val result = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (result == PackageManager.PERMISSION_GRANTED) {
                shareFaceOffImage()
            } else {
                AppUtils.showImageAlertDialog(activity, R.drawable.files_graphic,
                    getString(R.string.permission_title), getString(R.string.file_permission_msg),
                    getString(R.string.im_ok), getString(R.string.not_now), { view ->
                        when (view?.id) {
                            R.id.btnAction -> {
                                requestPermissions(
                                    arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    102
                                )
                            }
                            R.id.btnCancel -> {
                                setShareButtonVisible(true)
                            }
                        }
                    }, false)
            }
        }
    }

    /**
     * GONE removes the icon from layout rather than just hiding it; only the out-chart share icon
     * is toggled.
     */
    private fun setShareButtonVisible(isVisible: Boolean) {
        requireView().findViewById<SquaredImageView>(R.id.ivShareOutChart)!!.visibility =
            if (isVisible) View.VISIBLE else View.GONE

    }

    /**
     * With saveToGallery set, the image is written to a folder named after the package under
     * external storage; otherwise it is passed to a share bottom sheet along with the text, the
     * title and the share type. Any exception is caught and the share icon is restored either way.
     */
    private fun shareFaceOffImage() {
        try {
            val bitmap = buildShareBitmap()

            if (saveToGallery!!) {
                val shareImageDir =
                    requireActivity().packageName + File.separator + "batting-insight"
                val sharepath =
                    File(Environment.getExternalStorageDirectory().toString() + File.separator + shareImageDir + File.separator)
                sharepath.mkdirs()
                // The millisecond timestamp gives each save a new name, so the delete below only
                // matters when two saves land in the same millisecond.
                val fileName = "face-off" + System.currentTimeMillis() + ".jpg"

                val file = File(sharepath, fileName)

                if (file.exists()) file.delete()

                val out = FileOutputStream(file)
                // A null bitmap from buildShareBitmap throws here and is caught by the outer
                // handler; PNG is lossless, so the quality of 100 has no effect.
                bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
                out.close()
                // make the saved file readable by other apps
                file.setReadable(true, false)
            } else {
                // Calls buildShareBitmap again, so the sheet gets a fresh render separate from the
                // bitmap made at the start of this method.
                val fragment = ShareBottomSheetFragment.newInstance(buildShareBitmap())
                val bundle = Bundle()
                bundle.putString(
                    "extra_share_type",
                    "image/*"
                )
                bundle.putString(
                    "dialog_title",
                    "Share via"
                )
                bundle.putString(
                    "extra_share_text",
                    shareText
                )
                bundle.putBoolean("extra_is_share", true)
                bundle.putString("extra_share_content_type", "Player Faceoff Insights")
                bundle.putString("extra_share_content_name", shareTitle)
                fragment.arguments = bundle
                fragment.show(requireActivity().supportFragmentManager, fragment.tag)
                // Analytics has its own try block so that a logging failure does not undo the
                // share that is already shown.
                try {
                    Analytics
                        .getInstance(activity)
                        .logEvent("player_insights_faceoff_card_action", "type", if (batting) "batting" else "bowling", "cardname", shareTitle, "actiontype", "share")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            setShareButtonVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setShareButtonVisible(true)
        }
    }

    /**
     * Codes match the wagonLegends values; any other code, such as -1, gives an empty label.
     */
    private fun getShotLabel(action: Int): String {
        return when (action) {
            7 -> getString(R.string.outs)
            6 -> getString(R.string.sixes)
            4 -> getString(R.string.fours_label)
            2 -> getString(R.string._2s)
            1 -> getString(R.string.singles)
            0 -> getString(R.string.zeores)
            else -> ""
        }
    }

    /**
     * One-shot reveal check: returns true only while the view is tagged 1 and its visible
     * rectangle is at least as tall as the view, then sets the tag to 0 and shows the view so
     * every later call returns false. A tag that is not an Int would throw at the cast.
     */
    private fun isViewFullyVisible(view: View?): Boolean {
        if (view != null) {
            val r = Rect()
            val isVisible = view.getLocalVisibleRect(r)
            if (isVisible && view.tag != null && view.tag as Int == 1 && r.height() >= view.height) {
                view.tag = 0
                view.visibility = View.VISIBLE
                return true
            }
        }
        return false
    }

    /**
     * The card name is the text of the given heading view; analytics exceptions are printed and
     * otherwise ignored.
     */
    private fun logCardAction(view: TextView, actionType: String?) {
        try {
            Analytics
                .getInstance(activity)
                .logEvent("player_insights_faceoff_card_action", "type", if (batting) "batting" else "bowling", "cardname", view.text.toString(), "actiontype", actionType)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also sends playerId as text, which is "null" if no id was set.
     */
    private fun logCardLoad(view: TextView) {
        try {
            Analytics
                .getInstance(activity)
                .logEvent("player_insights_faceoff_card_load", "type", if (batting) "batting" else "bowling", "cardname", view.text.toString(), "playerid", playerId.toString())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
