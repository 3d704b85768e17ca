// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import java.util.List;

/**
 * Only part of MPAndroidChart's IDataSet is declared here, so members such as getYMin, getYMax and
 * getEntryIndex are not available.
 */
public interface IDataSet<T extends Entry> {
    String getLabel();
    void setLabel(String label);
    int getEntryCount();
    T getEntryForIndex(int index);
    List<T> getValues();
    boolean addEntry(T e);
    void clear();
    int getColor();
    int getColor(int index);
    List<Integer> getColors();
    IValueFormatter getValueFormatter();
    void setValueFormatter(IValueFormatter f);
    void setValueTextColor(int color);
    void setValueTextColors(List<Integer> colors);
    int getValueTextColor();
    void setValueTypeface(Typeface tf);
    void setValueTextSize(float size);
    float getValueTextSize();
    void setDrawValues(boolean enabled);
    boolean isDrawValuesEnabled();
    void setDrawIcons(boolean enabled);
    boolean isDrawIconsEnabled();
    void setIconsOffset(MPPointF offset);
    MPPointF getIconsOffset();
    void setHighlightEnabled(boolean enabled);
    boolean isHighlightEnabled();
    void setVisible(boolean visible);
    boolean isVisible();
    YAxis.AxisDependency getAxisDependency();
    void setAxisDependency(YAxis.AxisDependency dependency);
}
