// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }
    private float sliceSpace, selectionShift = 18f, valueLinePart1Length = .3f, valueLinePart2Length = .4f, valueLinePart1OffsetPercentage = 75f;
    private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE, yValuePosition = ValuePosition.INSIDE_SLICE;
    private int valueLineColor;
    public PieDataSet(List<PieEntry> yVals, String label) { super(yVals, label); }
    @Override public float getSliceSpace() { return sliceSpace; }
    /**
     * The value is clamped to 0..20 and kept in dp, unlike MPAndroidChart, which also converts it
     * to pixels.
     */
    public void setSliceSpace(float spaceDp) { sliceSpace = Math.max(0f, Math.min(spaceDp, 20f)); }
    @Override public float getSelectionShift() { return selectionShift; }
    /**
     * The shift is stored as given, whereas MPAndroidChart converts it from dp to pixels.
     */
    public void setSelectionShift(float shift) { selectionShift = shift; }
    public ValuePosition getXValuePosition() { return xValuePosition; }
    public void setXValuePosition(ValuePosition p) { xValuePosition = p; }
    public ValuePosition getYValuePosition() { return yValuePosition; }
    public void setYValuePosition(ValuePosition p) { yValuePosition = p; }
    public void setValueLineColor(int color) { valueLineColor = color; }
    public int getValueLineColor() { return valueLineColor; }
    public void setValueLinePart1Length(float v) { valueLinePart1Length = v; }
    public void setValueLinePart2Length(float v) { valueLinePart2Length = v; }
    public void setValueLinePart1OffsetPercentage(float v) { valueLinePart1OffsetPercentage = v; }
}
