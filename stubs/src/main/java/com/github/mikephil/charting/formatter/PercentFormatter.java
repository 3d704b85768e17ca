// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.text.DecimalFormat;

/** Formats a value as a percentage: the number, then " %". */
public class PercentFormatter implements IValueFormatter, IAxisValueFormatter {
    protected DecimalFormat mFormat;
    public PercentFormatter() { this(new DecimalFormat("###,###,##0.0")); }
    public PercentFormatter(DecimalFormat format) { mFormat = format; }
    @Override public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) { return mFormat.format(value) + " %"; }
    @Override public String getFormattedValue(float value, AxisBase axis) { return mFormat.format(value) + " %"; }
}
