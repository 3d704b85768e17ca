package app.insights.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/** Labels x slots 1, 2, ... by index: the extras bars by default (wides, then no balls). */
class IndexAxisFormatter(private val labels: List<String> = listOf("Wides", "No Balls")) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String = labels.getOrNull(value.toInt() - 1) ?: ""
}
