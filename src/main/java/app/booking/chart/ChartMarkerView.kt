package app.booking.chart

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.norvirex.norvirex.R
import java.text.DecimalFormat

/** The pop-up over a tapped chart entry: the entry's own label (its data) when it has one, else its value; drawn centred above the point. */
class ChartMarkerView(context: Context?) : MarkerView(context, R.layout.chart_marker_view) {
    private val text: TextView = findViewById(R.id.tvMarkerContent)!!

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        text.text = e.data as? String ?: DecimalFormat("#.##").format(e.y)
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF = MPPointF(-(width / 2f), -height.toFloat())
}
