package app.core.booking.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/** Axis labels by entry index into the given list; without a list (or past its end) the whole number itself. */
class LabelAxisFormatter(private val labels: List<String>? = null) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String =
        labels?.getOrNull(value.toInt()) ?: if (labels == null) value.toInt().toString() else ""
}
