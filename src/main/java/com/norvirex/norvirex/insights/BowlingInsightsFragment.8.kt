package com.norvirex.norvirex.insights

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.tooltip.Tooltip
import app.util.AppUtils
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WagonWheelImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.BowlingInsights
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.WicketMatchInfoGraph
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson

class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener, Tooltip.TooltipListener, View.OnClickListener {

    companion object

    var typeface: Typeface? = null
    var selectedPosition = 0
    var bowlingInsights: BowlingInsights? = null
    var filterModels: ArrayList<FilterModel>? = null
    var gson: Gson? = null
    var wicketMatchGraphs: ArrayList<List<WicketMatchInfoGraph>>? = null

    var cardSelected: Boolean? = null
    var selectedFilter: String = ""
    var helpIcon: SquaredImageView? = null


    var backgroundApplied = false

    fun filterAndDrawWagonWheel(selectedTabPosition: Int) {
        if (!isAdded) return

        var filteredList: ArrayList<WagonWheelDataItem>? = ArrayList()

        // With innings position 0 and filter "All", the list is the same instance as
        // wagonWheelData, not a copy. Any other combination builds a fresh list, and
        // wagonWheelData must then be non-null.
        if (selectedPosition == 0 && selectedFilter.equals("All", true)) {
            filteredList = wagonWheelData
        }else{
            wagonWheelData!!.forEachIndexed { index, item ->
                when {
                    // Position 0 with filter "All"
                    selectedPosition==0 && selectedFilter.equals("All", true) -> {
                        filteredList.add(item)
                    }

                    // Innings filter (position > 0)
                    selectedPosition > 0 -> {
                        if (selectedFilter.equals("All", true)) {
                            // Filter "All": every shot of that innings
                            if (item.inning == selectedPosition) {
                                filteredList.add(item)
                            }
                        } else {
                            // Shots of that innings matching the batting hand filter
                            if (item.inning == selectedPosition) {
                                if (item.battingHand.toString().equals(selectedFilter, true)) {
                                    filteredList.add(item)
                                }
                            }
                        }
                    }

                    // Position 0 with a specific filter
                    else -> {
                        // Filter by batting hand
                        if (item.battingHand.toString().equals(selectedFilter, true)) {
                            filteredList.add(item)
                        }
                    }
                }
            }
        }

        // A negative tab position (the caller passes -1) skips the ball-type filter and draws
        // every shot that passed the innings/hand filter, with the note hidden and the count
        // blanked.
        if (selectedTabPosition>=0){
            val filteredTypeList = ArrayList<WagonWheelDataItem>()
            filteredList!!.forEachIndexed { index, item ->
                if (item.wagonDegrees!!.equals("0", true) && item.wagonPercentage!!.equals("0", true)){
                    return@forEachIndexed
                }

                // Shots with both fields empty are also skipped. One empty field alone does not
                // exclude the shot.
                if (AppUtils.isEmpty(item.wagonDegrees) && AppUtils.isEmpty(item.wagonPercentage)) {
                    return@forEachIndexed
                }else{
                    when (selectedTabPosition) {

                        7 -> {
                            // Wicket
                            if (item.isOut() == 1 ) {
                                filteredTypeList.add(item)
                            }
                        }

                        0 -> {
                            // Dot ball
                            if (item.run == 0 && item.extraRun== 0) {
                                filteredTypeList.add(item)
                            }
                        }

                        1 -> {
                            // 1 run
                            if (item.run == 1 ) {
                                filteredTypeList.add(item)
                            }else if (item.extraRun == 1 ) {
                                filteredTypeList.add(item)
                            }
                        }

                        2 -> {
                            // More than 1 run, not a boundary
                            if (item.run!! <= 1 && item.extraRun!! <= 1 ) return@forEachIndexed
                            if (item.isBoundary() == 0){
                                filteredTypeList.add(item)
                            }
                        }

                        4 -> {
                            // Boundary 4
                            if ((item.run == 4 || item.extraRun == 4 ) && item.isBoundary() == 1 ) {
                                filteredTypeList.add(item)
                            }
                        }

                        6 -> {
                            // Boundary 6
                            if ((item.run == 6 || item.extraRun == 6 ) && item.isBoundary() == 1) {
                                filteredTypeList.add(item)
                            }
                        }
                    }
                }
            }

            // For the wicket tab, the ground view stops showing percentages by runs. Every other
            // tab, and the unfiltered draw, keeps them on.
            if (selectedTabPosition == 7){
                view!!.findViewById<WagonWheelImageView>(R.id.ivGround).setShowPercentageByRuns(false)
            }else{
                view!!.findViewById<WagonWheelImageView>(R.id.ivGround).setShowPercentageByRuns(true)
            }
            // Draw the filtered arrays
            view!!.findViewById<WagonWheelImageView>(R.id.ivGround).setDrawDataAll(filteredTypeList)
            view!!.findViewById<RelativeLayout>(R.id.rtlWagonNote).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvWagonWheelReset).run {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            // The label shows the number of shots after both filters, for example "Wickets : 3".
            view!!.findViewById<TextView>(R.id.tvShotsCount).text = "${getBallTypeLabel(selectedTabPosition)} : ${filteredTypeList.size}"

        }else{
            view!!.findViewById<WagonWheelImageView>(R.id.ivGround).setShowPercentageByRuns(true)
            // Draw the filtered arrays
            view!!.findViewById<WagonWheelImageView>(R.id.ivGround).setDrawDataAll(filteredList!!)
            view!!.findViewById<RelativeLayout>(R.id.rtlWagonNote).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvShotsCount).text = ""
        }
    }

    /**
     * This returns the flag recorded once the background treatment has been applied. Callers use
     * it to tell whether the wheel has been set up.
     */
    fun isWagonWheelReady(): Boolean = backgroundApplied

    fun updateWagonWheelView() {
        if (!wagonWheelData.isNullOrEmpty()) {
            // Condition to show empty view or graph
            val hasData = wagonWheelData!!.any { !(it.wagonDegrees!!.equals("0", true) && it.wagonPercentage!!.equals("0", true)) && !(AppUtils.isEmpty(it.wagonDegrees) && AppUtils.isEmpty(it.wagonPercentage)) }

            if (hasData) {
                if (isAdded) {
                    view!!.findViewById<LinearLayout>(R.id.layEmptyView).visibility = View.GONE
                    view!!.findViewById<CardView>(R.id.cardWagonWheel).visibility = View.VISIBLE
                    // Build legend / UI
                    setupWagonLegend()
                    // Draw the graph
                    filterAndDrawWagonWheel(-1)

                    // The refresh is delayed 500 ms on the main thread and is not cancelled. It
                    // may run after the view is gone.
                    Handler().postDelayed({
                        onRefresh(this@BowlingInsightsFragment)
                    }, 500)

                    // Reset button listener
                    view!!.findViewById<TextView>(R.id.tvWagonWheelReset)
                        .setOnClickListener { v -> onBowlingPositionResetClick(this@BowlingInsightsFragment, v) }
                }
            } else {
                // Show empty view
                view!!.findViewById<LinearLayout>(R.id.layEmptyView).visibility = View.VISIBLE
                view!!.findViewById<WagonWheelImageView>(R.id.ivGround).setDrawDataAll(ArrayList())
                view!!.findViewById<RecyclerView>(R.id.recycleWagonLegend).visibility = View.GONE
                view!!.findViewById<WagonWheelImageView>(R.id.ivGround).clearRunData()
                view!!.findViewById<RelativeLayout>(R.id.rtlWagonNote).visibility = View.GONE
            }

            // Show top icons
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel).visibility = View.VISIBLE
            view!!.findViewById<SquaredImageView>(R.id.ivShareWagonWheel).visibility = View.VISIBLE
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel).visibility = View.VISIBLE
        } else {
            // No wagon wheel data: show empty view and hide top icons
            view!!.findViewById<LinearLayout>(R.id.layEmptyView).visibility = View.VISIBLE
            view!!.findViewById<WagonWheelImageView>(R.id.ivGround).setDrawDataAll(ArrayList())
            view!!.findViewById<RecyclerView>(R.id.recycleWagonLegend).visibility = View.GONE
            view!!.findViewById<WagonWheelImageView>(R.id.ivGround).clearRunData()
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel).visibility = View.INVISIBLE
            view!!.findViewById<SquaredImageView>(R.id.ivShareWagonWheel).visibility = View.INVISIBLE
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel).visibility = View.INVISIBLE
            view!!.findViewById<RelativeLayout>(R.id.rtlWagonNote).visibility = View.GONE
        }

        // Background blur/lock
        val lay = view!!.findViewById<View>(R.id.layWagonWheelData)
        val lock = view!!.findViewById<View>(R.id.viewWagonWheelLock)
        applyBackgroundBlur(lay, lock)
    }

    fun hasPositiveBarValues(entries: ArrayList<BarEntry>?): Boolean {
        // This returns true as soon as any entry has y greater than 0. A null list throws, and an
        // empty list returns false.
        for (i in entries!!.size - 1 downTo 0) {
            if (entries[i].y > 0) return true
        }
        return false
    }
    var bowlingStyle2 = ""

    override fun resetHelpIcon(cardStateEvent: Tooltip.CardStateEvent?) {
        helpIcon?.let {
            it.setImageResource(R.drawable.help_gray_18)
            helpIcon = null
        }
    }

    var playerId: Int? = null
    var wagonWheelData: ArrayList<WagonWheelDataItem>? = null

    fun revealIfVisible(v: View?): Boolean {
        // Views without a tag are never revealed. A tag of 1 marks a view still waiting to be
        // revealed, and the tag must be an Int.
        if (v!!.tag == null) return false

        val r = Rect()
        if (!v.getLocalVisibleRect(r)) return false   // not visible

        // Reveal only when the whole height is on screen. The tag is then reset to 0 so later
        // scrolls do not reveal it again.
        if ((v.tag as Int) == 1 && r.height() >= v.height) {
            // Reveal once fully visible
            v.tag = 0
            v.visibility = View.VISIBLE
            return true
        }
        return false
    }

    var ballWiseBoundaryModel: BallWiseBoundaryModel? = null

    lateinit var lastMatchesAdapter: LastMatchesAdapter
    /**
     * Filter entries and wicket graphs are appended in step, so index i in filterModels always
     * pairs with index i in wicketMatchGraphs. "All Innings" is always at index 0.
     */
    fun buildFilterLists() {
        if (filterModels == null) {
            filterModels = arrayListOf()
            wicketMatchGraphs = arrayListOf()
        }
        if (filterModels != null && wicketMatchGraphs != null) {
            filterModels?.clear()
            wicketMatchGraphs?.clear()
            filterModels?.add(FilterModel("All Innings", true))
            wicketMatchGraphs?.add(bowlingInsights!!.wicketMatchInfoGraphData.all!!)
            // An innings tab is added only when the bowling position data for that innings is
            // non-empty. Its wicket graph data must then be non-null, or the assertion throws.
            if (bowlingInsights!!.bowlingPositionGraphData.one?.isNotEmpty() == true) {
                filterModels?.add(FilterModel("1st Innings", false))
                wicketMatchGraphs?.add(bowlingInsights!!.wicketMatchInfoGraphData.one!!)
            }

            if (bowlingInsights!!.bowlingPositionGraphData.two?.isNotEmpty() == true) {
                filterModels?.add(FilterModel("2nd Innings", false))
                wicketMatchGraphs?.add(bowlingInsights!!.wicketMatchInfoGraphData.two!!)
            }

            if (bowlingInsights!!.bowlingPositionGraphData.three?.isNotEmpty() == true) {
                filterModels?.add(FilterModel("3rd Innings", false))
                wicketMatchGraphs?.add(bowlingInsights!!.wicketMatchInfoGraphData.three!!)
            }

            if (bowlingInsights!!.bowlingPositionGraphData.four?.isNotEmpty() == true) {
                filterModels?.add(FilterModel("4th Innings", false))
                wicketMatchGraphs?.add(bowlingInsights!!.wicketMatchInfoGraphData.four!!)
            }
        }
    }


    fun styleXAxis(xAxis: XAxis) {
        // A granularity of 1 keeps axis labels on whole values, so no fractional positions are
        // shown.
        xAxis.setGranularity(1f)
        xAxis.setTypeface(typeface)
        xAxis.setTextSize(12f)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setTextColor(context!!.resources.getColor(R.color.color_72797f))
        xAxis.axisLineColor = context!!.resources.getColor(R.color.dark_gray)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
    }

    fun styleYAxis(yAxis: YAxis) {
        yAxis.typeface = typeface
        // Up to 8 labels are drawn, with granularity 1 on a zero-based axis. spaceTop leaves 15%
        // headroom above the tallest bar.
        yAxis.setLabelCount(8, false)
        yAxis.setTextSize(12f)
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.spaceTop = 15f
        yAxis.setGranularity(1f)
        yAxis.gridColor = context!!.resources.getColor(R.color.dark_gray)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = context!!.resources.getColor(R.color.color_72797f)
        yAxis.axisMinimum = 0f
        yAxis.axisLineColor = context!!.resources.getColor(R.color.dark_gray)
        yAxis.setDrawAxisLine(true)
    }


}
