/*
 * Shows a pie chart of how a player's wickets split by dismissal type, with a filter for all,
 * left-handed or right-handed batters. onCreate reads the intent extras and sets up the chart,
 * then either draws a list passed in the intent or fetches a graph through one of four API calls
 * chosen by those extras. The fetched graph is kept in a field so that onFilterSelected can redraw
 * a subset without a new request. isDataLoaded and selectedFilter feed the options menu, which is
 * rebuilt through invalidateOptionsMenu after a load or a filter change; the pending request is
 * cancelled by its tag in onStop.
 */
package com.norvirex.norvirex.insights

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TableRow

import androidx.fragment.app.DialogFragment

import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.HighlightsData
import com.norvirex.norvirex.model.OutTypeGraph
import com.norvirex.norvirex.model.PlayerTypeOfWicketGraph
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import app.util.AppUtils
import app.util.ColorUtils
import app.util.showSuccessToast
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.main.Analytics
import app.booking.chart.ChartMarkerView
import app.emailverify.FilterDialogFragment
import app.booking.InsightsHost
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_player_types_of_wickets.*
import org.json.JSONException
import java.text.DecimalFormat
import java.util.ArrayList

class PlayerTypesOfWicketsActivityKt : BaseActivity(), InsightsHost {

    private var playerId: Int = 0
    private var teamId: Int = 0
    private var matchId: Int = 0
    private var matchInning: Int = 0
    private var tournamentId: Int? = null
    private var groundId: Int? = null
    private var filterType: String? = null
    private var progressDialog: Dialog? = null
    /**
     * Index of the chosen filter: 0 is all batters, 1 left-handed, 2 right-handed, and any other
     * value falls back to all; it also drives the badge on the filter icon.
     */
    private var selectedFilter: Int = 0
    /**
     * Last graph parsed from the API response; it stays null until a response parses, and
     * showSelectedFilterData reads it on every filter change.
     */
    private var typeOfWicketGraph: PlayerTypeOfWicketGraph? = null
    private var filterMenuItem: MenuItem? = null
    private var filterCountView: TextView? = null
    private var filterModels: ArrayList<FilterModel>? = null
    /**
     * Ready-made list passed through the intent; when it is non-empty it is drawn directly, no
     * request is made and no filter menu is inflated.
     */
    private var filterDataList: ArrayList<OutTypeGraph>? = null
    private var typeface: Typeface? = null
    private var isTournamentMatch: Boolean = false
    /**
     * Set when a "ball_type" extra is present; it selects the ball-type endpoint only if
     * tournament mode is not also set.
     */
    private var isBallTypeMode: Boolean = false
    private var ballType: String = "TENNIS"
    private var matchInnings: Int = 1
    /**
     * Controls the visibility of the filter menu item; it becomes true only when a fetched graph
     * has at least one entry in its all list.
     */
    private var isDataLoaded: Boolean = false
    /*Filter key passed to the filter dialog*/
    private val filterTag = "filterTypesOfWickets"
    private var matchOvers: String = ""
    private var playerName: String = ""
    private var cardType: String = ""

    /**
     * Converts density-independent pixels to screen pixels, e.g. 16 dp on a display with density
     * 2.0 gives 32 px.
     */
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.resources.displayMetrics)
    }

    /**
     * Redraws the chart from the cached graph for the current filter, so switching filters needs
     * no network call.
     */
    private fun showSelectedFilterData() {
        when (selectedFilter) {
            0 -> showWicketData(typeOfWicketGraph!!.all)
            1 -> showWicketData(typeOfWicketGraph!!.lhb)
            2 -> showWicketData(typeOfWicketGraph!!.rhb)
            else -> showWicketData(typeOfWicketGraph!!.all)
        }
    }

    fun getProgressDialog() = progressDialog

    fun getFilterType(): String {
        return filterTag
    }

    /**
     * Chooses the request in priority order: tournament mode first, then ball-type mode, otherwise
     * the plain player and team request. The response is parsed on the callback, which also
     * dismisses the progress dialog.
     */
    private fun loadTypeOfWickets() {
        val call =
                if (isTournamentMatch) {
                    // A case-insensitive match on the bowling card type selects the bowler
                    // endpoint, which takes tournament and ground ids; any other card type uses
                    // the batting endpoint with overs and card type.
                    if (cardType.equals(HighlightsData.newInstance().TYPE_BOWLING, true)) {
                        NorviRex.apiClient.newGetPlayerTypeOfWicketsOfBowlerTournament(
                                AppUtils.getDeviceId(this), NorviRex.getApp().accessToken, tournamentId!!,
                                groundId!!, playerId, matchId, matchInning, filterType
                        )
                    } else {
                        NorviRex.apiClient.newGetPlayerTypeOfWicketsTournament(
                                AppUtils.getDeviceId(this), NorviRex.getApp().accessToken, matchId, playerId,
                                matchOvers, matchInning, cardType
                        )
                    }
                } else if (isBallTypeMode) {
                    NorviRex.apiClient.newGetWormsPlayerTypesOfWickets(
                        AppUtils.getDeviceId(this), NorviRex.getApp().accessToken, playerId, ballType, matchInnings
                    )
                } else {
                    NorviRex.apiClient.newGetPlayerTypeOfWickets(AppUtils.getDeviceId(this), NorviRex.getApp().accessToken, playerId, teamId)
                }

        // Kept in a field so that both the error and success paths of the callback can dismiss the
        // same dialog.
        progressDialog = AppUtils.showProgress(this, true)
        val callback = object : ApiCallback() {
            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                // On error the message is toasted, the dialog is dismissed and data is marked not
                // loaded; the menu is not rebuilt on this path.
                if (error != null) {
                    Logger2.debug("err $error")
                    this@PlayerTypesOfWicketsActivityKt.showSuccessToast( error.message)
                    AppUtils.dismissProgressDialog(this@PlayerTypesOfWicketsActivityKt.progressDialog)
                    setDataLoaded(false)
                    return
                }

                val jsonResponse = response!!.data as JsonObject
                Logger2.debug("getPlayerTypesOfWicketsData $jsonResponse")
                try {
                    val gson = Gson()

                    setTypeOfWicketGraph(gson.fromJson(jsonResponse.toString(), PlayerTypeOfWicketGraph::class.java))

                    // Only a non-empty all list counts as loaded; otherwise the chart is cleared
                    // and the custom legend is emptied and hidden.
                    if (getTypeOfWicketGraph() != null && getTypeOfWicketGraph()!!.all.size > 0) {
                        setDataLoaded(true)
                        showWicketData(getTypeOfWicketGraph()!!.all)
                    } else {
                        chartTypeOfWicket.clear()
                        chartTypeOfWicket.clear()
                        chartTypeOfWicketLegend.removeAllViews()
                        chartTypeOfWicketLegend.visibility = View.GONE
                    }
                    // Rebuilds the menu so the filter item's visibility follows isDataLoaded.
                    invalidateOptionsMenu()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
                AppUtils.dismissProgressDialog(getProgressDialog())
            }
        }
        // This tag must match the one cancelled in onStop.
        ApiClient2.call("getPlayerTypesOfWicketsData", call, callback)
    }

    private fun getTypeOfWicketGraph(): PlayerTypeOfWicketGraph? {
        return typeOfWicketGraph
    }

    private fun readIntentExtras() {
        playerId = intent.extras?.getInt("playerId", 0) ?: 0
        playerName = intent.extras?.getString("playerName", "") ?: ""
        if (intent.hasExtra("teamId")) {
            teamId =  intent.extras?.getInt("teamId", 0) ?: 0
        }

        if (intent.hasExtra("cardType")) {
            cardType =  intent.extras?.getString("cardType", "") ?:""
        }

        if (intent.hasExtra("match_overs")) {
            matchOvers = intent.extras?.getString("match_overs", "") ?: ""
        }
        if (intent.hasExtra("filter_data_list")) {
            filterDataList = intent.extras?.getParcelableArrayList("filter_data_list")
        }
        // Ball-type mode defaults to innings 1 when "match_inning" is absent; a missing ball type
        // string becomes empty.
        if (intent.hasExtra("ball_type")) {
            ballType = intent.extras?.getString("ball_type") ?: ""
            matchInnings = intent.extras?.getInt("match_inning", 1) ?: 1
            isBallTypeMode = true
        }
        title = playerName
        typeface = Typeface.createFromAsset(assets, getString(R.string.font_sourcesans_pro_regular))

        // Tournament mode wins over ball-type mode in loadTypeOfWickets; missing ids here default
        // to 0.
        if (intent.hasExtra("is_tournament_match") && intent.getBooleanExtra("is_tournament_match", false)) {
            isTournamentMatch = true
            tournamentId = intent.extras?.getInt("tournament_id", 0)
            groundId = intent.extras?.getInt("extra_ground_id", 0)
            matchId = intent.extras?.getInt("match_id", 0) ?: 0
            matchInning = intent.extras?.getInt("match_inning", 0) ?: 0
            filterType = intent.extras?.getString("filterType", "")
        }
    }

    /**
     * Ignores callbacks with no count or with a tag other than this screen's filter key (compared
     * case-insensitively); the count is used directly as the filter index.
     */
    override fun onFilterSelected(filterCount: Int?, tag: String?) {
        if (filterCount != null && tag.equals(filterTag, true)) {
            selectedFilter = filterCount
            showSelectedFilterData()
            updateFilterCount(selectedFilter)
            invalidateOptionsMenu()
        }
    }

    /**
     * Values are shown as percentages of the whole pie. The built-in legend and entry labels are
     * turned off because populateLegend draws its own rows below the chart, and rotation is
     * enabled and then disabled again further down, so it ends up off.
     */
    private fun setupPieChart(chart: PieChart) {

        chart.description.isEnabled = false
        chart.isDrawHoleEnabled = false
        chart.rotationAngle = 0f
        chart.isRotationEnabled = true
        chart.isHighlightPerTapEnabled = true
        chart.setUsePercentValues(true)
        val l = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.textColor = resources.getColor(R.color.white)
        l.typeface = typeface
        l.textSize = 14f
        l.setDrawInside(false)
        l.isEnabled = false
        chart.setEntryLabelColor(resources.getColor(R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)
        chart.isRotationEnabled = false
        chart.setDrawEntryLabels(false)
        chart.tag = 1
        styleChartPaint(chart)
    }

    /**
     * readIntentExtras must run before setupPieChart because it creates the typeface used for the
     * legend, labels and info text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.init(this)
        setContentView(R.layout.activity_player_types_of_wickets)
        val actionbar = supportActionBar
        actionbar!!.setDisplayHomeAsUpEnabled(true)
        readIntentExtras()
        setupPieChart(chartTypeOfWicket)
        if (filterDataList != null && filterDataList!!.size > 0) {
            showWicketData(filterDataList!!)
        } else {
            loadTypeOfWickets()
        }
    }

    /**
     * The menu is built only when no list came through the intent. The filter item stays hidden
     * until data has loaded, and a tap on its badge layout opens the filter dialog.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!intent.hasExtra("filter_data_list")) {
            menuInflater.inflate(R.menu.menu_search, menu)
            filterMenuItem = menu.findItem(R.id.action_filter)
            menu.findItem(R.id.action_search).isVisible = false
            filterMenuItem!!.isVisible = isDataLoaded

            val badgeLayout = menu.findItem(R.id.action_filter).actionView
            val txtCount = badgeLayout!!.findViewById<View>(R.id.txtCount) as TextView

            filterCountView = txtCount

            updateFilterCount(selectedFilter)

            badgeLayout.setOnClickListener { showFilterDialog(it) }
        }
        return true
    }

    /**
     * Passes the dialog its title, this screen's filter key, the three options, the current index
     * and a note about left- and right-handed batters.
     */
    private fun showFilterDialog(view: View) {
        initFilterModels()
        val fragment: FilterDialogFragment = FilterDialogFragment.newInstance()
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.type_of_wicket))
        bundle.putString("filterType", getFilterType())
        bundle.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", selectedFilter)
        bundle.putString("filterExtraNote", getString(R.string.info_msg_for_lhb_rhb))

        fragment.arguments = bundle
        fragment.isCancelable = true
        val ft = supportFragmentManager
        fragment.show(ft, "fragment_alert")
    }

    /**
     * Builds the three options only once and then reuses the same list, so its selected flags stay
     * on "All Batter"; the current choice reaches the dialog separately as selectedFilter.
     */
    private fun initFilterModels() {

        if (filterModels == null) {
            filterModels = ArrayList()
        }

        if (filterModels != null && filterModels!!.size == 0) {

            filterModels!!.add(FilterModel("All Batter", true))
            filterModels!!.add(FilterModel("Left Handed Batter", false))
            filterModels!!.add(FilterModel("Right Handed Batter", false))
        }
    }

    /**
     * Up navigation sets RESULT_OK before finishing, and the item is still passed on to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_OK)
            AppUtils.finishActivity(this)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Cancels the request by tag so that a late response does not update views after the screen
     * stops.
     */
    override fun onStop() {
        super.onStop()
        ApiClient2.cancel("getPlayerTypesOfWicketsData")
    }

    /**
     * Adds one row per index from 0 to n-1, where n is the number of legend colours minus one, and
     * no rows when n is 0 or less. For example, 4 colours give rows 0, 1 and 2, 2 colours give one
     * row, and 1 colour gives none. Each inflated row holds a colour swatch as child 0 and a label
     * as child 1.
     */
    private fun populateLegend(lnrLegend: LinearLayout, chart: PieChart) {
        lnrLegend.removeAllViews()

        val legend = chart.legend

        lnrLegend.visibility = View.VISIBLE
        val color = legend.colors
        val n = legend.colors.size - 1


        if (n > 0) {
            var i = 0
            do {
                val row = this.layoutInflater.inflate(R.layout.table_row_legend, lnrLegend, false) as TableRow
                lnrLegend.addView(row)

                val colorLayout = row.getChildAt(0) as LinearLayout
                val labelTV = row.getChildAt(1) as TextView

                colorLayout.setBackgroundColor(color!![i])
                labelTV.text = legend.labels[i]
                labelTV.isSelected = true
                if (i + 1 >= n) {
                    break
                }
                i++
            } while (true)
        }
    }

    /**
     * Styles the chart's info paint, which MPAndroidChart uses for its no-data text.
     */
    private fun styleChartPaint(chart: Chart<*>) {
        val p = chart.getPaint(Chart.PAINT_INFO)
        p.textSize = dpToPx(16f)
        p.color = resources.getColor(R.color.color_72797f)
        p.typeface = typeface
    }

    /**
     * Clears any previous data and then builds a dataset coloured from the shared palette. Values
     * are formatted as whole-number percentages, so a slice of 3 out of 8 wickets (37.5%) is shown
     * rounded.
     */
    private fun setChartData(mChart: PieChart, entries: ArrayList<PieEntry>, lnrLegendLayTypeWickets: LinearLayout) {

        if (!mChart.isEmpty) {
            mChart.clear()
        }

        if (entries.size > 0) {
            val dataSet = PieDataSet(entries, "")

            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0F, 40f)
            dataSet.selectionShift = 2f
            // add a lot of colors
            dataSet.setColors(*ColorUtils.getChartColors(this))

            val data = PieData(dataSet)
            data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0")))
            data.setValueTextSize(12f)
            data.setValueTextColor(resources.getColor(R.color.dark_gray))
            data.setValueTypeface(typeface)
            mChart.data = data
            // undo all highlights
            mChart.highlightValues(null)
            mChart.invalidate()
            mChart.animateXY(1500, 1500)

            // Runs after the data is assigned, because the chart builds its legend colours and
            // labels from the new data.
            populateLegend(lnrLegendLayTypeWickets, mChart)
        } else {
            lnrLegendLayTypeWickets.removeAllViews()
            lnrLegendLayTypeWickets.visibility = View.GONE
        }
    }

    fun setDataLoaded(dataLoaded: Boolean) {
        this.isDataLoaded = dataLoaded
    }

    private fun setTypeOfWicketGraph(typeOfWicketGraph: PlayerTypeOfWicketGraph?) {
        this.typeOfWicketGraph = typeOfWicketGraph
    }

    /**
     * Totals every row but only adds slices for rows with positive counts; each slice is labelled
     * with the dismissal type and carries "type : count" as data for the marker. For example,
     * Bowled 3, Caught 5 and Run out 0 give a total of 8 and two slices.
     */
    private fun showWicketData(typeOfWicketGraph: List<OutTypeGraph>?) {
        val mv = ChartMarkerView(this)
        mv.setChartView(chartTypeOfWicket)
        chartTypeOfWicket.marker = mv
        val entries = ArrayList<PieEntry>()

        if (typeOfWicketGraph != null && typeOfWicketGraph.isNotEmpty()) {
            var totalWickets = 0f

            for (i in typeOfWicketGraph.indices) {
                totalWickets += typeOfWicketGraph[i].totalWickets
                if (typeOfWicketGraph[i].totalWickets > 0) {
                    entries.add(PieEntry(typeOfWicketGraph[i].totalWickets.toFloat(), typeOfWicketGraph[i].dismisstypeType, typeOfWicketGraph[i].dismisstypeType + " : " + typeOfWicketGraph[i].totalWickets))
                }
            }

            lnrTypeOfWicketNote.visibility = View.VISIBLE

            tvTypeOfWicketTotalWickets.text = " " + totalWickets.toInt()
            setChartData(chartTypeOfWicket, entries, chartTypeOfWicketLegend)
        } else {
            lnrTypeOfWicketNote.visibility = View.GONE
            if(entries.isNotEmpty())
                entries.clear()

        }
    }

    /**
     * Update filter count
     */
   private fun updateFilterCount(filterCount: Int) {
       if (filterCountView != null) {
           runOnUiThread { updateFilterCountVisibility(filterCount) }
       }
   }

   /**
    * The badge shows "1" for any filter other than all, since only one filter can be active at a
    * time.
    */
   private fun updateFilterCountVisibility(filterCount: Int) {
       if (filterCount == 0)
           filterCountView!!.visibility = View.GONE
       else {
           filterCountView!!.visibility = View.VISIBLE
           filterCountView!!.text = "1"
       }
    }

}
