/*
 * Fills a screen that compares two teams. It fetches the overall comparison for teamA and teamB
 * from the API, parses it with Gson into Statistics and binds it into a RecyclerView card. It also
 * offers helpers for pie charts with legend tables, two-column statement grids, team name and
 * colour labels, and icon visibility. Most other members hold chart models, adapters and filters
 * handed in through setters. createShareImage renders shareView into a bitmap framed by a logo, a
 * team-names band and a website strip. teamA, teamB and the fragment's view must exist before the
 * loading, labelling and sharing methods run, since these dereference them with !!.
 */
package app.main.feature.insights

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.StatementAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.BowlingCompareTypesOfRuns
import com.norvirex.norvirex.model.GraphConfig
import com.norvirex.norvirex.model.GraphDataBestBatsman
import com.norvirex.norvirex.model.GraphDataBestBowler
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.TossCompareModel
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.tooltip.Tooltip as TooltipManager
import app.util.ColorUtils
import app.util.AppUtils
import app.data.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import app.booking.InsightsHost
import app.core.main.Analytics
import app.logging.core.Logger2 as Logger

import java.text.DecimalFormat

class CompareTeamInsightsFragment : Fragment(), InsightsHost, TooltipManager.TooltipListener {

    /**
     * Team whose name and pk_teamID fill the first side; loadTeamOverAllComparison,
     * applyTeamNamesAndColors and createShareImage read it with !!, so it must be set first.
     */
    @JvmField
    var teamA: Team? = null
    @JvmField
    var teamB: Team? = null

    @JvmField
    var statisticsAdapter: StatisticsAdapter? = null

    /**
     * Parsed overall comparison from the latest successful response; replaced on each one and read
     * back through getStatistics.
     */
    @JvmField
    var statistics: Statistics? = null

    /**
     * View captured by createShareImage; being lateinit, reading it before assignment throws,
     * which createShareImage catches and turns into a null result.
     */
    lateinit var shareView: View
    /**
     * A val fixed at 0; getSpanCount returns it unchanged.
     */
    @JvmField
    val tabIndex: Int = 0

    /**
     * Filled by setTypesOfRunsGiven, while bowlingRunsScored below is filled by
     * setTypesOfRunsScored.
     */
    @JvmField
    var bowlingCompareTypes: BowlingCompareTypesOfRuns? = null
    @JvmField
    var bowlingRunsScored: BowlingCompareTypesOfRuns? = null
    @JvmField
    var tossCompare: TossCompareModel? = null
    @JvmField
    var hasData: Boolean = false
    @JvmField
    var pendingStatistics: Statistics? = null

    @JvmField
    var enabled: Boolean? = null

    @JvmField
    var bestBatsman: GraphDataBestBatsman? = null
    @JvmField
    var bestBowler: GraphDataBestBowler? = null
    @JvmField
    var faceOffAdapter: StatisticsAdapter? = null
    /**
     * Passed to every pie chart's value labels in drawPieChart.
     */
    @JvmField
    var typeface: Typeface? = null
    /**
     * Help icon currently shown highlighted; resetHelpIcon restores its image and clears this
     * field.
     */
    @JvmField
    var helpImage: SquaredImageView? = null
    @JvmField
    var dateFilter: String? = null
    @JvmField
    var tournamentFilter: String? = null
    @JvmField
    var ballTypeFilter: String? = null
    @JvmField
    var selected: Boolean? = null

    /**
     * Replaces the chart's data with the given slices and rebuilds the legend table, or hides the
     * table when there are none; pieChart and values must be non-null, and table too on the empty
     * path, since each is dereferenced with !!.
     */
    fun drawPieChart(pieChart: PieChart?, values: ArrayList<com.github.mikephil.charting.data.PieEntry>?, table: TableLayout?) {

        // isEmpty is true when the chart has no data or no entries, so clear only runs when
        // earlier slices exist.
        if (!pieChart!!.isEmpty)
            pieChart.clear()

        if (values!!.size > 0) {
            val dataSet = PieDataSet(values, "")

            // No gap between slices, and a highlighted slice pops out by only a small selection
            // shift.
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 2f

            dataSet.setColors(*ColorUtils.getChartColors(activity!!))

            val data = PieData(dataSet)
            // Values print as whole numbers with thousands separators, followed by the formatter's
            // percent sign; for example 33.4 shows as 33 and 1234.6 as 1,235.
            data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0")))
            data.setValueTextSize(12f)
            data.setValueTextColor(resources.getColor(com.norvirex.gcc.R.color.dark_gray))

            data.setValueTypeface(typeface)
            pieChart.setData(data)
            // Clears any slice left highlighted from the previous data.
            pieChart.highlightValues(null)
            pieChart.invalidate()

            pieChart.animateXY(1500, 1500)
            // Runs after setData so the legend read here describes the new slices rather than the
            // cleared ones.
            populateLegendTable(table, pieChart)
        } else {
            // With no slices the chart stays cleared and the table is emptied and collapsed, so no
            // stale legend remains.
            table!!.removeAllViews()
            table.visibility = View.GONE
        }

    }

    fun getStatistics(): Statistics? {
        return statistics
    }

    fun setHasData(hasData: Boolean) {
        this.hasData = hasData
    }

    fun setEnabled(flag: Boolean?) {
        enabled = flag
    }

    fun getOverAllAdapter(): StatisticsAdapter? {
        return statisticsAdapter
    }

    /**
     * Shows or hides every info, share and filter icon across the cards in one step; each lookup
     * is forced with !!, so the fragment's view must exist and contain all these ids.
     * createShareImage's failure path calls it to make them visible again.
     */
    fun setShareIconsVisible(visible: Boolean) {
        view!!.findViewById<SquaredImageView>(R.id.ivInfoStats)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareStats)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoCurrentForm)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareCurrentForm)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoToss)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareToss)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoAvgRunScored)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareAvgRunScored)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoAvgRunGiven)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareAvgRunGiven)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTypesOfRunsScored)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsScored)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsScored)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTypesOfRunsGiven)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsGiven)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsGiven)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoExtras)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTopBatsman)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareTopBatsman)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTopBowler)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareTopBowler)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoOverAllInsights)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareOverAllInsights)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoHighestPartnership)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareHighestPartnership)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoFaceOff)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivShareFaceOff)!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Lays statements out in a two-column grid whose item widths come from getTitleSpanSize: a
     * span_size of 2 fills a row, 3 is capped to 2, and 0 or unset takes one column. A null or
     * empty list hides both the card and the list; the layout manager is set in either case.
     */
    fun bindStatementList(dataList: List<TitleValueModel>?, recyclerViewFollowers: RecyclerView?, cardView2: View?, picSize: Int) {
        val gridLayoutManager = GridLayoutManager(activity!!, 2)
        recyclerViewFollowers!!.layoutManager = gridLayoutManager
        // The list hands scrolling to its enclosing scroll container instead of scrolling on its
        // own.
        recyclerViewFollowers.isNestedScrollingEnabled = false

        if (dataList != null && !dataList.isEmpty()) {

            val adapterStatement = StatementAdapter(activity!!, dataList)
            adapterStatement.setPicSize(picSize)
            adapterStatement.setSpanSizeLookup({ gridLayoutManager2, i -> getTitleSpanSize(dataList, gridLayoutManager2, i) })
            recyclerViewFollowers.adapter = adapterStatement

            cardView2!!.visibility = View.VISIBLE
            recyclerViewFollowers.visibility = View.VISIBLE

        } else {
            cardView2!!.visibility = View.GONE
            recyclerViewFollowers.visibility = View.GONE
        }
    }

    /**
     * Requests the overall comparison for teamA and teamB, sending the device id and access token,
     * and fills the overall insights card from the reply; an error or a reply lacking either
     * team's statistics hides the card.
     */
    fun loadTeamOverAllComparison() {


        ApiClient.call("getTeamOverAllComparison", NorviRex.apis.getTeamOverAllComparison(
                AppUtils.getDeviceId(activity!!),
                NorviRex.getInstance().accessToken,
                teamA!!.pk_teamID, teamB!!.pk_teamID
        ), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // The reply can arrive after the fragment is detached, when view and activity are
                // null and the !! calls below would throw, so it is dropped.
                if (!isAdded) return
                if (error != null) {

                    Logger.debug("getTeamOverAllComparison err " + error)
                    view!!.findViewById<CardView>(R.id.cardOverAllInsights)!!.visibility = View.GONE
                    return
                }
                setGson(Gson())

                val data: Any = response!!.data

                Logger.debug("getTeamOverAllComparison " + data)
                // The cast needs data to be a JsonObject; any other type throws here before
                // parsing.
                val jsonObject = response.data as JsonObject

                // Parsing goes through the data's JSON text, so Gson maps fields onto Statistics
                // by name, using the fresh parser stored by setGson on each reply.
                setStatistics(getGson()!!.fromJson(response.data.toString(), Statistics::class.java))

                // This outer layout is shown before the check, so it stays visible even when the
                // card inside is hidden below.
                view!!.findViewById<LinearLayout>(R.id.lnrOverAllInsights)!!.visibility = View.VISIBLE
                if (statistics!!.teamA != null && statistics!!.teamB != null) {
                    view!!.findViewById<RecyclerView>(R.id.rvOverAllInsights)!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                    view!!.findViewById<RecyclerView>(R.id.rvOverAllInsights)!!.isNestedScrollingEnabled = false
                    setOverAllAdapter(StatisticsAdapter(com.norvirex.gcc.R.layout.raw_statistics, statistics!!.teamA, statistics!!.teamB, false))

                    view!!.findViewById<RecyclerView>(R.id.rvOverAllInsights)!!.adapter = getOverAllAdapter()
                    // graphConfig must be present; its name titles the card and is also the card
                    // name logged by setTitleFilter.
                    view!!.findViewById<TextView>(R.id.tvOverAllInsights)!!.text = statistics!!.graphConfig!!.name

                    view!!.findViewById<CardView>(R.id.cardOverAllInsights)!!.visibility = View.VISIBLE

                    view!!.findViewById<TextView>(R.id.tvOverAllInsightsTeamA)!!.text = getTeam()!!.name
                    view!!.findViewById<TextView>(R.id.tvOverAllInsightsTeamB)!!.text = getTeamB()!!.name
                    setTitleFilter(this@CompareTeamInsightsFragment, statistics?.graphConfig?.name)
                } else {
                    view!!.findViewById<CardView>(R.id.cardOverAllInsights)!!.visibility = View.GONE
                }

            }

        })


    }

    // Puts the highlighted help icon back to its default image.
    override fun resetHelpIcon(event: TooltipManager.CardStateEvent?) {
        // Safe call: with nothing highlighted nothing changes, and clearing the field afterwards
        // makes a repeated reset a no-op.
        helpImage?.setImageResource(com.norvirex.gcc.R.drawable.help_gray_18)
        helpImage = null
    }

    fun setTeamAdapter(faceOffAdapter: StatisticsAdapter?) {
        this.faceOffAdapter = faceOffAdapter
    }

    /**
     * Builds a centred text paint; textColor is a colour resource id resolved through
     * ContextCompat, and typefaceName is an asset path loaded with Typeface.createFromAsset on
     * each call.
     */
    fun createTitlePaint(textColor: Int, textSize: Float, typefaceName: String): Paint {
        val typeface = Typeface.createFromAsset(activity!!.assets, typefaceName)
        val textPaint = Paint()
        textPaint.color = ContextCompat.getColor(activity!!, textColor)

        // With CENTER alignment the x passed to drawText is the middle of the text, which is why
        // the callers pass half the bitmap width.
        textPaint.textAlign = Paint.Align.CENTER

        textPaint.typeface = typeface
        textPaint.textSize = textSize
        return textPaint
    }

    fun setPendingStatistics(w: Statistics?) {
        this.pendingStatistics = w
    }

    fun getSpanCount(): Int {
        return tabIndex

    }

    /**
     * Labels both teams and colours their swatches from graphConfig.color, index 0 for teamA and 1
     * for teamB; the list needs at least two entries in a form Color.parseColor accepts, such as
     * #RRGGBB or #AARRGGBB, or it throws.
     */
    fun applyTeamNamesAndColors(tvA: TextView?, tvB: TextView?, ivA: SquaredImageView?, ivB: SquaredImageView?, graphConfig: GraphConfig?) {

        tvA!!.text = teamA!!.name
        tvB!!.text = teamB!!.name
        ivA!!.setBackgroundColor(Color.parseColor(graphConfig!!.color[0]))
        ivB!!.setBackgroundColor(Color.parseColor(graphConfig.color[1]))
    }

    fun setTypesOfRunsScored(scored: BowlingCompareTypesOfRuns?) {
        this.bowlingRunsScored = scored
    }


    fun setTypesOfRunsGiven(givn: BowlingCompareTypesOfRuns?) {
        this.bowlingCompareTypes = givn
    }

    // Stacks the logo, the team names, the shared view and the website link into one image.
    fun createShareImage(): Bitmap? {
        try {

            // Bitmap matching shareView's current size; a zero width or height makes createBitmap
            // throw, which the catch turns into null.
            val bitmap = Bitmap.createBitmap(shareView.width, shareView.height, Bitmap.Config.ARGB_8888)


            val canvas = Canvas(bitmap)

            val logo = BitmapFactory.decodeResource(resources, com.norvirex.gcc.R.drawable.norvirex_logo_white);
            // Draws shareView's current on-screen content into the bitmap, so the view must
            // already have been laid out.
            shareView.draw(canvas)

            val websiteBitmap = Bitmap.createBitmap(canvas.width, 80, Bitmap.Config.ARGB_8888)
            val canvasCH = Canvas(websiteBitmap)
            // Website text baseline sits at y 30 in the 80 px strip, centred across the width.
            canvasCH.drawText(
                getString(com.norvirex.gcc.R.string.website_link),
                canvasCH.width.div(2).toFloat(), 30f, createTitlePaint(com.norvirex.gcc.R.color.white, 40f, getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular))
            )

            val teamsNameBg = Bitmap.createBitmap(canvas.width, 120, Bitmap.Config.ARGB_8888)
            val canvasName = Canvas(teamsNameBg)
            canvasName.drawColor(ContextCompat.getColor(activity!!, com.norvirex.gcc.R.color.dark_gray))
            // Reuses the on-screen pixel size of the current-form title so the names band matches
            // it; the names' baseline sits at y 70 in the 120 px band.
            val textSize = view!!.findViewById<TextView>(R.id.tvCurrentForm)!!.textSize
            val namePaint = createTitlePaint(com.norvirex.gcc.R.color.white, textSize, getString(com.norvirex.gcc.R.string.font_sourcesans_pro_semibold))
            canvasName.drawText(
                teamA!!.name
                        + " vs " + teamB!!.name,
                canvasCH.width.div(2).toFloat(), 70f, namePaint
            )

            // Total height stacks the four parts: the logo, the 120 px name band, the captured
            // view and the 80 px website strip, plus the 25 px above the name band. For example, a
            // 400 px view with a 60 px logo gives 400 + 120 + 60 + 80 + 25 = 685 px.
            val resultBitmap = Bitmap.createBitmap(bitmap.width,
                bitmap.height + teamsNameBg.height + logo.height + websiteBitmap.height + 25, Bitmap.Config.ARGB_8888)

            val canvasResult = Canvas(resultBitmap)
            canvasResult.drawColor(ContextCompat.getColor(activity!!, com.norvirex.gcc.R.color.dark_bold_text))

            // Logo centred horizontally, 10 px from the top; for a 1080 px bitmap and a 200 px
            // logo, x = 540 − 100 = 440.
            canvasResult.drawBitmap(logo, (bitmap.width / 2 - logo.width / 2).toFloat(), 10f, null)


            // Name band starts at logo height + 25, which leaves a 15 px gap under the logo, since
            // the logo is drawn from y 10.
            canvasResult.drawBitmap(teamsNameBg, 0f, (logo.height + 25).toFloat(), null)
            // The captured view is placed at band height + logo height + 25, right at the band's
            // bottom edge.
            canvasResult.drawBitmap(bitmap, 0f, (teamsNameBg.height + logo.height + 25).toFloat(), null)
            // The website strip sits right where the captured view ends. With the 685 px example,
            // the strip spans 605 to 685, the bottom of the bitmap.
            canvasResult.drawBitmap(websiteBitmap, 0f, (teamsNameBg.height + logo.height + bitmap.height + 25).toFloat(), null)




            return resultBitmap
        } catch (e: Exception) {

            // Any failure, including an unset shareView, is printed and reported as null, after
            // the icons are made visible again.
            e.printStackTrace()
            setShareIconsVisible(true)
            return null
        }
    }



    fun setBestBatsmanGraph(z: GraphDataBestBatsman?) {
        this.bestBatsman = z

    }

    fun setBestBowlerGraph(bestBowler: GraphDataBestBowler?) {
        this.bestBowler = bestBowler

    }

    fun setTossCompare(y: TossCompareModel?) {
        this.tossCompare = y
    }

    /**
     * Parser stored by setGson on each successful response of loadTeamOverAllComparison and read
     * back through getGson.
     */
    private var gsonParser: Gson? = null

    fun setGson(gson: Gson?) { gsonParser = gson }

    fun getGson(): Gson? = gsonParser

    fun setStatistics(statistics: Statistics?) { this.statistics = statistics }

    fun setOverAllAdapter(adapter: StatisticsAdapter?) { statisticsAdapter = adapter }

    fun getTeam(): Team? = teamA

    fun getTeamB(): Team? = teamB

    /** Logs that the card with this title was filled. */
    fun setTitleFilter(fragment: Fragment, title: String?) {
        try {
            // Any exception from the analytics call is printed and swallowed, so a logging failure
            // does not stop the card from showing.
            Analytics.getInstance(fragment.activity).logEvent("team_compare_card_load", "cardname", title)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** A statement's columns in the grid: its own span_size (1 when unset), at most the grid's columns. */
    fun getTitleSpanSize(dataList: List<TitleValueModel>, layoutManager: GridLayoutManager, position: Int): Int =
        dataList.getOrNull(position)?.spanSize?.takeIf { it > 0 }?.coerceAtMost(layoutManager.spanCount) ?: 1

    /** One legend row (colour square and label) per slice of the chart, replacing the table's rows. */
    fun populateLegendTable(table: TableLayout?, chart: PieChart) {
        // A null table is skipped; otherwise the old rows are removed and the table is shown.
        table ?: return
        table.removeAllViews()
        table.visibility = View.VISIBLE
        val legend = chart.legend
        // Rows stop at the shorter of the colour and label arrays; with 4 colours and 3 labels, 3
        // rows are added.
        for (i in 0 until legend.colors.size.coerceAtMost(legend.labels.size)) {
            // Inflated without attaching so it can be cast to TableRow; child 0 must be the colour
            // square and child 1 a TextView.
            val row = layoutInflater.inflate(com.norvirex.gcc.R.layout.table_row_legend, table, false) as TableRow
            row.getChildAt(0).setBackgroundColor(legend.colors[i])
            (row.getChildAt(1) as TextView).text = legend.labels[i]
            table.addView(row)
        }
    }
}
