// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }
    private final AxisDependency dependency;
    private float spaceTop = 10f, spaceBottom = 10f;
    private boolean inverted, drawZeroLine, drawTopYLabelEntry = true;
    private YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;
    public YAxis() { this(AxisDependency.LEFT); }
    /**
     * This stub zeroes the x offset; the library's YAxis constructor zeroes the y offset and
     * leaves the x offset at its default.
     */
    public YAxis(AxisDependency position) { dependency = position; mXOffset = 0f; }
    public AxisDependency getAxisDependency() { return dependency; }
    public float getSpaceTop() { return spaceTop; }
    public void setSpaceTop(float percent) { spaceTop = percent; }
    public float getSpaceBottom() { return spaceBottom; }
    public void setSpaceBottom(float percent) { spaceBottom = percent; }
    public boolean isInverted() { return inverted; }
    public void setInverted(boolean enabled) { inverted = enabled; }
    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }
    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }
    public void setDrawTopYLabelEntry(boolean enabled) { drawTopYLabelEntry = enabled; }
    public YAxisLabelPosition getLabelPosition() { return labelPosition; }
    public YAxisLabelPosition getPosition() { return labelPosition; }
    public void setPosition(YAxisLabelPosition pos) { labelPosition = pos; }
    public void setStartAtZero(boolean startAtZero) { if (startAtZero) setAxisMinimum(0f); else resetAxisMinimum(); }
}
