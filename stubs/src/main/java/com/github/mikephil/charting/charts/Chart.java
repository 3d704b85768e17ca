// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** Keeps a chart's data, settings and highlighted values; selecting a value tells the listener, as a tap on it would. */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    protected XAxis mXAxis = new XAxis();
    protected Legend mLegend = new Legend();
    protected Description mDescription = new Description();
    protected IMarker mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    private boolean touchEnabled = true, drawMarkers = true, highlightPerTap = true, logEnabled;
    private String noDataText = "No chart data available.";
    private float extraLeft, extraTop, extraRight, extraBottom, dragDecelerationFrictionCoef = 0.9f;

    public Chart(Context context) { super(context); }
    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }
    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) { }

    public void setData(T data) { mData = data; mIndicesToHighlight = null; notifyDataSetChanged(); }
    public T getData() { return mData; }
    public void clear() { mData = null; mIndicesToHighlight = null; invalidate(); }
    public void clearValues() { if (mData != null) mData.clearValues(); invalidate(); }
    public boolean isEmpty() { return mData == null || mData.getEntryCount() <= 0; }
    public static final int PAINT_GRID_BACKGROUND = 4, PAINT_INFO = 7, PAINT_DESCRIPTION = 11, PAINT_HOLE = 13, PAINT_CENTER_TEXT = 14, PAINT_LEGEND_LABEL = 18;
    private final java.util.Map<Integer, android.graphics.Paint> paints = new java.util.HashMap<>();

    /** The paint the chart would use for the given part (PAINT_INFO: the no-data text). */
    public android.graphics.Paint getPaint(int which) {
        android.graphics.Paint paint = paints.get(which);
        // Any id gets a new anti-aliased paint on its first request, and that paint is kept for
        // later calls. The library returns its own paint only for ids it knows, and null for any
        // other id.
        if (paint == null) { paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG); paints.put(which, paint); }
        return paint;
    }
    public void setPaint(android.graphics.Paint p, int which) { paints.put(which, p); }

    /** Recomputes the legend from the data: one entry per data set, or per slice for a pie. */
    public void notifyDataSetChanged() {
        java.util.List<Integer> colors = new java.util.ArrayList<>();
        java.util.List<String> labels = new java.util.ArrayList<>();
        if (mData != null) {
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                boolean pie = set instanceof com.github.mikephil.charting.data.PieDataSet;
                // A non-pie set gives at most one legend entry here, in its first color, and none
                // if its color list is empty. The library's legend gives one entry per color,
                // labelling only the last, and one entry per stack label for stacked bars.
                int n = pie ? set.getEntryCount() : Math.min(1, set.getColors().size());
                for (int i = 0; i < n; i++) {
                    colors.add(set.getColor(i));
                    labels.add(pie ? ((com.github.mikephil.charting.data.PieEntry) set.getEntryForIndex(i)).getLabel() : set.getLabel());
                }
                if (pie && set.getLabel() != null) { colors.add(0x112233); labels.add(set.getLabel()); }  // the set's own label ends a pie legend
            }
        }
        int[] c = new int[colors.size()];
        for (int i = 0; i < c.length; i++) c[i] = colors.get(i);
        mLegend.setComputedEntries(c, labels.toArray(new String[0]));
        invalidate();
    }

    public XAxis getXAxis() { return mXAxis; }
    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    public void setDescription(Description desc) { mDescription = desc; }
    public void setMarker(IMarker marker) { mMarker = marker; }
    public IMarker getMarker() { return mMarker; }
    public void setMarkerView(IMarker marker) { setMarker(marker); }
    public void setDrawMarkers(boolean enabled) { drawMarkers = enabled; }
    public boolean isDrawMarkersEnabled() { return drawMarkers; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public boolean isTouchEnabled() { return touchEnabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public boolean isHighlightPerTapEnabled() { return highlightPerTap; }
    public void setNoDataText(String text) { noDataText = text; }
    public String getNoDataText() { return noDataText; }
    /**
     * Ignored: getPaint(PAINT_INFO) keeps its own color. In the library, this color goes onto that
     * same info paint.
     */
    public void setNoDataTextColor(int color) { }
    public void setLogEnabled(boolean enabled) { logEnabled = enabled; }
    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }
    public float getDragDecelerationFrictionCoef() { return dragDecelerationFrictionCoef; }
    /**
     * Ignored here, and no getter reports the setting.
     */
    public void setDragDecelerationEnabled(boolean enabled) { }
    public void setExtraOffsets(float left, float top, float right, float bottom) { extraLeft = left; extraTop = top; extraRight = right; extraBottom = bottom; }
    public float getExtraLeftOffset() { return extraLeft; }
    public void setExtraLeftOffset(float offset) { extraLeft = offset; }
    public float getExtraTopOffset() { return extraTop; }
    public void setExtraTopOffset(float offset) { extraTop = offset; }
    public float getExtraRightOffset() { return extraRight; }
    public void setExtraRightOffset(float offset) { extraRight = offset; }
    public float getExtraBottomOffset() { return extraBottom; }
    public void setExtraBottomOffset(float offset) { extraBottom = offset; }

    // animations: the chart shows its final state at once
    public void animateX(int durationMillis) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    public Highlight[] getHighlighted() { return mIndicesToHighlight; }
    public boolean valuesToHighlight() { return mIndicesToHighlight != null && mIndicesToHighlight.length > 0; }
    public void highlightValues(Highlight[] highs) { mIndicesToHighlight = highs; invalidate(); }
    public void highlightValue(float x, int dataSetIndex) { highlightValue(x, dataSetIndex, true); }
    public void highlightValue(float x, int dataSetIndex, boolean callListener) { highlightValue(x, Float.NaN, dataSetIndex, callListener); }
    public void highlightValue(float x, float y, int dataSetIndex, boolean callListener) {
        highlightValue(dataSetIndex < 0 || mData == null || dataSetIndex >= mData.getDataSetCount() ? null : new Highlight(x, y, dataSetIndex), callListener);
    }
    public void highlightValue(Highlight high) { highlightValue(high, false); }
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null ? null : entryFor(high);
        mIndicesToHighlight = e == null ? null : new Highlight[] {high};
        if (callListener && mSelectionListener != null) {
            if (e == null) mSelectionListener.onNothingSelected(); else mSelectionListener.onValueSelected(e, high);
        }
        invalidate();
    }

    /** The entry a highlight points at: the one at its x in its data set (by index for a pie chart). */
    public Entry getEntryForHighlight(Highlight high) { return entryFor(high); }
    protected Entry entryFor(Highlight high) {
        if (mData == null || high.getDataSetIndex() >= mData.getDataSetCount()) return null;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(high.getDataSetIndex());
        // A match needs an x exactly equal to the highlight's x; the first such entry wins and y
        // is ignored. The library takes the entry closest to x. For example, with entries at x 1
        // and 2 and a highlight at 1.4, this gives null, while the library gives the entry at 1.
        for (int i = 0; i < set.getEntryCount(); i++) if (set.getEntryForIndex(i).getX() == high.getX()) return set.getEntryForIndex(i);
        return null;
    }
}
