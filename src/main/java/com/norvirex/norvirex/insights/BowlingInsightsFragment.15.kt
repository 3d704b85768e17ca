package com.norvirex.norvirex.insights

import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableString
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.core.util.drawable.RoundedBackgroundDrawable
import app.util.AppUtils
import app.tooltip.Tooltip.TooltipListener
import butterknife.OnClick
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BowlingInsights
import com.norvirex.norvirex.model.LastMatch
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_bowling_insights.*

class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener, TooltipListener, View.OnClickListener {

    private var bowlingInsights: BowlingInsights? = null
    var lastMatches: List<LastMatch>? = null
    private lateinit var lastMatchesAdapter: LastMatchesAdapter
    private var gson: Gson? = null
    private var pieEntries: ArrayList<PieEntry> = ArrayList()
    private lateinit var selectedFilter: String
    private var selectedPosition:Int = 0
    private val wagonWheelFilterType: String
    private var isBackgroundApplied = false

    companion object


    @OnClick(R.id.lineExtraRHB)
    fun setExtraRHBData(){
        tvExtraAll.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvExtraLHB.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvExtraRHB.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        tvExtraAll.paintFlags = Paint.DITHER_FLAG
        tvExtraLHB.paintFlags = Paint.DITHER_FLAG
        // Underline is built on tvExtraAll's flags, just reset to DITHER_FLAG, so the selected
        // label gets dither plus underline and nothing else.
        tvExtraRHB.paintFlags = tvExtraAll.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Redraws from the shared pieEntries list as it stands; nothing here narrows it to
        // right-handed batsmen.
        setupPieChart(
            chartExtras,
            pieEntries,
            chartExtrasLegend
        )
    }

    @OnClick(R.id.tvRunsAll)
    fun setRunsAllData(){
        tvRunsAll.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        tvRunsLHB.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvRunsRHB.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        // Takes tvExtraAll's current flags as the base, not tvRuns ones, so any other flag set on
        // tvExtraAll carries over to the selected runs label.
        tvRunsAll.paintFlags = tvExtraAll.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvRunsLHB.paintFlags = Paint.DITHER_FLAG
        tvRunsRHB.paintFlags = Paint.DITHER_FLAG
        // Throws if called before bowlingInsights is loaded.
        bindTypeOfRuns(bowlingInsights!!.typesOfRunsGraphData.all)
    }

    @OnClick(R.id.tvRunsLHB)
    fun setRunsLHBData(){
        tvRunsAll.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvRunsLHB.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        tvRunsRHB.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvRunsAll.paintFlags = Paint.DITHER_FLAG
        tvRunsLHB.paintFlags = tvExtraAll.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvRunsRHB.paintFlags = Paint.DITHER_FLAG
        bindTypeOfRuns(bowlingInsights!!.typesOfRunsGraphData.lhb)
    }

    @OnClick(R.id.tvRunsRHB)
    fun setRunsRHBData(){
        tvRunsAll.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvRunsLHB.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvRunsRHB.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        tvRunsAll.paintFlags = Paint.DITHER_FLAG
        tvRunsLHB.paintFlags = Paint.DITHER_FLAG
        tvRunsRHB.paintFlags = tvExtraAll.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        bindTypeOfRuns(bowlingInsights!!.typesOfRunsGraphData.rhb)
    }

    // Only changes of the wagon wheel filter are handled here
    override fun onFilterChanged(position: Int?, value: String?, label: String?, type: String?, text: SpannableString?) {
        // type is nullable; equals with ignoreCase=true returns false for a null type, so a null
        // type is ignored.
        if (type.equals(wagonWheelFilterType, true)){
            // "No filter" means the first option with value "-1"; any other combination tints the
            // filter icon as active.
            val isNoFilter = position == 0 && value.equals("-1", true)
            applyImageTint(ivFilterWagonWheel, if (isNoFilter) 0 else 1)
            // Both position and value are asserted non-null here, so a matching type with either
            // one null throws.
            selectedPosition = position!!
            selectedFilter = getBowlingHandLabel(value!!)
            // The selection is stored before redrawing, since the wagon wheel is filtered from
            // selectedPosition and selectedFilter.
            filterAndDrawWagonWheel(-1)
        }
    }

    fun createPaint(colorResId: Int, textSize: Float, typefaceName: String): Paint {
        // The typeface is loaded from assets on every call, and activity!! throws once the
        // fragment is detached.
        val selectedTypeFace = Typeface.createFromAsset(activity!!.assets, typefaceName)
        return Paint().apply {
            color = ContextCompat.getColor(activity!!,colorResId)
            textAlign = Paint.Align.CENTER
            typeface = selectedTypeFace
            this.textSize = textSize
        }
    }

    fun applyBackgroundBlur(view: View, targetView: View) {
        // Returns early once the flag is set; this method never sets it itself.
        if (isBackgroundApplied) return
        // Corner radius passed to the rounded background drawable.
        val radius = 30
        targetView.background = RoundedBackgroundDrawable(view, radius)
        AppUtils.prepareView(targetView)
    }
}
