// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {
    public PieData() { }
    public PieData(IPieDataSet dataSet) { super(dataSet); }
    public void setDataSet(IPieDataSet dataSet) { mDataSets.clear(); mDataSets.add(dataSet); }
    public IPieDataSet getDataSet() { return mDataSets.isEmpty() ? null : mDataSets.get(0); }
    public float getYValueSum() { float s = 0; IPieDataSet d = getDataSet(); if (d != null) for (int i = 0; i < d.getEntryCount(); i++) s += d.getEntryForIndex(i).getY(); return s; }
}
