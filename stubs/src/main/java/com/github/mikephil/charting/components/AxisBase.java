// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mAxisValueFormatter;
    private int gridColor = Color.GRAY, axisLineColor = Color.GRAY, labelCount = 6;
    private float gridLineWidth = 1f, axisLineWidth = 1f, granularity = 1f, axisMinimum, axisMaximum;
    private boolean drawGridLines = true, drawAxisLine = true, drawLabels = true, centerAxisLabels, granularityEnabled, forceLabels;
    private boolean customMin, customMax;

    /**
     * In this stub, a null formatter yields a new zero-decimal formatter on every call, and that
     * formatter is never stored; the library creates and keeps a default axis formatter.
     */
    public IAxisValueFormatter getValueFormatter() { return mAxisValueFormatter == null ? new DefaultValueFormatter(0) : mAxisValueFormatter; }
    public void setValueFormatter(IAxisValueFormatter f) { mAxisValueFormatter = f; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public float getGridLineWidth() { return gridLineWidth; }
    public void setGridLineWidth(float width) { gridLineWidth = width; }
    public float getAxisLineWidth() { return axisLineWidth; }
    public void setAxisLineWidth(float width) { axisLineWidth = width; }
    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int count) { labelCount = Math.max(2, Math.min(count, 25)); }
    public void setLabelCount(int count, boolean force) { setLabelCount(count); forceLabels = force; }
    public boolean isForceLabelsEnabled() { return forceLabels; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; granularityEnabled = true; }
    public boolean isGranularityEnabled() { return granularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; customMin = true; }
    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; customMax = true; }
    public void setAxisMinValue(float min) { setAxisMinimum(min); }
    public void setAxisMaxValue(float max) { setAxisMaximum(max); }
    public void resetAxisMinimum() { customMin = false; }
    public void resetAxisMaximum() { customMax = false; }
    public boolean isAxisMinCustom() { return customMin; }
    public boolean isAxisMaxCustom() { return customMax; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public boolean isCenterAxisLabelsEnabled() { return centerAxisLabels; }
    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }
    /**
     * Empty in this stub, so grid lines stay solid; the library sets a dash effect for the grid
     * lines.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }
    /**
     * Does nothing here because this stub holds no limit lines; the library empties its list of
     * limit lines.
     */
    public void removeAllLimitLines() { }
}
