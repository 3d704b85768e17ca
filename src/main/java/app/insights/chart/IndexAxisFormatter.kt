package app.insights.chart

import app.core.booking.chart.LabelAxisFormatter
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/** Labels the extras bars' x slots 1 and 2 (wides, then no balls); slot 0 and the rest stay blank. */
class IndexAxisFormatter : IAxisValueFormatter by LabelAxisFormatter(listOf("", "Wides", "No Balls"))
