// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data sets of one chart; the value settings apply to each of them. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> mDataSets;

    public ChartData() { mDataSets = new ArrayList<>(); }
    @SafeVarargs public ChartData(T... dataSets) { mDataSets = new ArrayList<>(Arrays.asList(dataSets)); }
    public ChartData(List<T> sets) { mDataSets = sets == null ? new ArrayList<>() : sets; }

    public List<T> getDataSets() { return mDataSets; }
    public int getDataSetCount() { return mDataSets.size(); }
    public T getDataSetByIndex(int index) { return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index); }
    public T getDataSetByLabel(String label, boolean ignorecase) {
        for (T set : mDataSets) if (ignorecase ? label.equalsIgnoreCase(set.getLabel()) : label.equals(set.getLabel())) return set;
        return null;
    }
    public void addDataSet(T d) { if (d != null) mDataSets.add(d); }
    public boolean removeDataSet(T d) { return mDataSets.remove(d); }
    public int getEntryCount() { int n = 0; for (T set : mDataSets) n += set.getEntryCount(); return n; }
    /**
     * Recomputed from every entry on each call, so edits to entries show at once, and with no
     * entries max gives -Float.MAX_VALUE and min gives Float.MAX_VALUE; the library returns cached
     * bounds that notifyDataChanged refreshes.
     */
    public float getYMax() { float max = -Float.MAX_VALUE; for (T s : mDataSets) for (int i = 0; i < s.getEntryCount(); i++) max = Math.max(max, s.getEntryForIndex(i).getY()); return max; }
    public float getYMin() { float min = Float.MAX_VALUE; for (T s : mDataSets) for (int i = 0; i < s.getEntryCount(); i++) min = Math.min(min, s.getEntryForIndex(i).getY()); return min; }
    /**
     * Empty in this stub, which keeps no cached bounds; the library recalculates the data's
     * minimum and maximum here.
     */
    public void notifyDataChanged() { }
    public void clearValues() { mDataSets.clear(); }

    public void setValueFormatter(IValueFormatter f) { if (f != null) for (T set : mDataSets) set.setValueFormatter(f); }
    public void setValueTextColor(int color) { for (T set : mDataSets) set.setValueTextColor(color); }
    public void setValueTextColors(List<Integer> colors) { for (T set : mDataSets) set.setValueTextColors(colors); }
    public void setValueTypeface(Typeface tf) { for (T set : mDataSets) set.setValueTypeface(tf); }
    public void setValueTextSize(float size) { for (T set : mDataSets) set.setValueTextSize(size); }
    public void setDrawValues(boolean enabled) { for (T set : mDataSets) set.setDrawValues(enabled); }
    public void setHighlightEnabled(boolean enabled) { for (T set : mDataSets) set.setHighlightEnabled(enabled); }
    public boolean isHighlightEnabled() { for (T set : mDataSets) if (!set.isHighlightEnabled()) return false; return true; }
}
