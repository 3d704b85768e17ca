package app.booking.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/** Types-of-runs bars: slots 1 to 6 are dot balls, 1s, 2s, 3s, 4s and 6s. */
class AxisLabelFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String =
        listOf("Dots", "1s", "2s", "3s", "4s", "6s").getOrNull(value.toInt() - 1) ?: ""
}
