package app.booking.charts

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/** Wickets-in-a-match bars: x is the wicket count, shown as "3W". */
class AxisLabelFormatter2 : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String = "${value.toInt()}W"
}
