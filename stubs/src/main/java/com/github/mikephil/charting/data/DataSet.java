// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> mValues;
    private String label;
    private List<Integer> colors = new ArrayList<>();
    private List<Integer> valueColors = new ArrayList<>();
    private IValueFormatter valueFormatter;
    private Typeface valueTypeface;
    private float valueTextSize = 17f;
    private boolean drawValues = true, drawIcons = true, highlightEnabled = true, visible = true;
    private MPPointF iconsOffset = new MPPointF();
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int highLightColor = Color.rgb(255, 187, 115);

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        valueColors.add(Color.BLACK);
    }

    @Override public String getLabel() { return label; }
    @Override public void setLabel(String label) { this.label = label; }
    @Override public int getEntryCount() { return mValues.size(); }
    @Override public T getEntryForIndex(int index) { return mValues.get(index); }
    @Override public List<T> getValues() { return mValues; }
    public void setValues(List<T> values) { mValues = values; }
    @Override public boolean addEntry(T e) { return mValues.add(e); }
    @Override public void clear() { mValues.clear(); }
    /**
     * Empty because this stub keeps no cached minimum or maximum; the library recalculates them.
     */
    public void notifyDataSetChanged() { }

    @Override public int getColor() { return colors.get(0); }
    @Override public int getColor(int index) { return colors.get(index % colors.size()); }
    @Override public List<Integer> getColors() { return colors; }
    public void setColor(int color) { colors = new ArrayList<>(); colors.add(color); }
    public void setColor(int color, int alpha) { setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))); }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    public void setColors(int... colors) { this.colors = new ArrayList<>(); for (int c : colors) this.colors.add(c); }
    public void setColors(int[] colors, Context c) { this.colors = new ArrayList<>(); for (int id : colors) this.colors.add(c.getResources().getColor(id)); }
    public void addColor(int color) { colors.add(color); }
    public void resetColors() { colors = new ArrayList<>(); }

    @Override public IValueFormatter getValueFormatter() { return valueFormatter == null ? new DefaultValueFormatter(1) : valueFormatter; }
    @Override public void setValueFormatter(IValueFormatter f) { valueFormatter = f; }
    @Override public void setValueTextColor(int color) { valueColors = new ArrayList<>(); valueColors.add(color); }
    @Override public void setValueTextColors(List<Integer> colors) { valueColors = colors; }
    @Override public int getValueTextColor() { return valueColors.get(0); }
    @Override public void setValueTypeface(Typeface tf) { valueTypeface = tf; }
    public Typeface getValueTypeface() { return valueTypeface; }
    /**
     * Stored as given, while the library converts the size from dp to pixels.
     */
    @Override public void setValueTextSize(float size) { valueTextSize = size; }
    @Override public float getValueTextSize() { return valueTextSize; }
    @Override public void setDrawValues(boolean enabled) { drawValues = enabled; }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    @Override public void setDrawIcons(boolean enabled) { drawIcons = enabled; }
    @Override public boolean isDrawIconsEnabled() { return drawIcons; }
    /**
     * Keeps the caller's point object, so later changes to it show through; the library copies the
     * x and y into its own point.
     */
    @Override public void setIconsOffset(MPPointF offset) { iconsOffset = offset; }
    @Override public MPPointF getIconsOffset() { return iconsOffset; }
    @Override public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
    @Override public boolean isHighlightEnabled() { return highlightEnabled; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public boolean isVisible() { return visible; }
    @Override public YAxis.AxisDependency getAxisDependency() { return axisDependency; }
    @Override public void setAxisDependency(YAxis.AxisDependency dependency) { axisDependency = dependency; }
    public void setHighLightColor(int color) { highLightColor = color; }
    public int getHighLightColor() { return highLightColor; }
}
