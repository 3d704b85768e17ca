package app.booking.charts

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.norvirex.norvirex.model.TeamRunsGivenGraph

/** Runs-per-overs bars: bar i is labelled with its over range ("0-5 Ov."). */
class OverLabelFormatter(private val ranges: List<TeamRunsGivenGraph>) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String = ranges.getOrNull(value.toInt())?.gap ?: ""
}
