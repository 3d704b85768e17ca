package app.booking.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.norvirex.norvirex.model.LastWeekPerformanceChartData;
import java.util.List;

/** Labels the bar at x = 1 + i with the day name of chart point i; other positions stay blank. */
public class XAxisLabelFormatter implements IAxisValueFormatter {
    private final List<LastWeekPerformanceChartData> data;

    public XAxisLabelFormatter(List<LastWeekPerformanceChartData> data) {
        this.data = data;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int i = Math.round(value) - 1;
        return data != null && i >= 0 && i < data.size() && data.get(i).getDayName() != null ? data.get(i).getDayName() : "";
    }
}
