// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT), mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean dragEnabled = true, scaleXEnabled = true, scaleYEnabled = true, pinchZoom, doubleTapToZoom = true;
    private boolean drawGridBackground, drawBorders, autoScaleMinMax, highlightPerDrag = true, keepPositionOnRotation;
    private int maxVisibleCount = 100;
    private float visibleXRangeMinimum, visibleXRangeMaximum = Float.MAX_VALUE, viewX;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public YAxis getAxis(YAxis.AxisDependency axis) { return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleXEnabled = scaleYEnabled = enabled; }
    public boolean isScaleXEnabled() { return scaleXEnabled; }
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    public boolean isScaleYEnabled() { return scaleYEnabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }
    public boolean isPinchZoomEnabled() { return pinchZoom; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return doubleTapToZoom; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    /**
     * Ignored here: the library sets this color on the grid background paint.
     */
    public void setGridBackgroundColor(int color) { }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    public void setBorderColor(int color) { }
    public void setAutoScaleMinMaxEnabled(boolean enabled) { autoScaleMinMax = enabled; }
    public boolean isHighlightPerDragEnabled() { return highlightPerDrag; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }
    public void setKeepPositionOnRotation(boolean keep) { keepPositionOnRotation = keep; }
    public int getMaxVisibleCount() { return maxVisibleCount; }
    public void setMaxVisibleValueCount(int count) { maxVisibleCount = count; }
    public void setVisibleXRangeMinimum(float minXRange) { visibleXRangeMinimum = minXRange; }
    public void setVisibleXRangeMaximum(float maxXRange) { visibleXRangeMaximum = maxXRange; }
    public void setVisibleXRange(float minXRange, float maxXRange) { visibleXRangeMinimum = minXRange; visibleXRangeMaximum = maxXRange; }
    public void setVisibleYRangeMaximum(float maxYRange, YAxis.AxisDependency axis) { }
    public void moveViewToX(float xValue) { viewX = xValue; invalidate(); }
    public float getLowestVisibleX() { return Math.max(mXAxis.getAxisMinimum(), viewX); }
    public void fitScreen() { viewX = 0; invalidate(); }
    /**
     * The scale factors and the center point are ignored, unlike the library, which zooms the
     * viewport. Only a redraw is requested.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) { invalidate(); }
    public void resetZoom() { invalidate(); }
    /**
     * Stored as extra offsets here, so the getExtra...Offset getters return these values. The
     * library instead fixes a custom viewport and leaves the extra offsets unchanged.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) { setExtraOffsets(left, top, right, bottom); }
}
