/*
 * Draws one dot per page of the attached ViewPager and fills the current page's dot. setViewPager
 * hooks a page listener and an adapter listener on the pager, and a data-set observer on its
 * adapter. Page changes only repaint the dots, while adapter swaps and data changes rebuild them
 * from the adapter's count. observedAdapter records which adapter holds the observer, so the
 * observer is moved rather than duplicated when the adapter changes.
 */
package com.norvirex.android.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** A row of dots, one a page of a view pager, the current page's dot filled. */
public class CircleIndicator extends LinearLayout {
    private ViewPager viewPager;
    private final int dotSize;
    private final int dotMargin;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    /**
     * Moves the observer to the new adapter before rebuilding, so the new adapter's later data
     * changes reach createIndicators.
     */
    private final ViewPager.OnAdapterChangeListener adapterListener = (pager, oldAdapter, newAdapter) -> {
        observe(newAdapter);
        createIndicators();
    };

    private PagerAdapter observedAdapter;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createIndicators();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp: at density 2 a dot is 12 px wide, with 6 px on each side.
        float density = getResources().getDisplayMetrics().density;
        dotSize = Math.round(6 * density);
        dotMargin = Math.round(3 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from a previous pager so it stops driving these dots; the new pager itself must
        // be non-null.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        pager.addOnAdapterChangeListener(adapterListener);
        observe(pager.getAdapter());
        createIndicators();
    }

    private void observe(PagerAdapter adapter) {
        // For the same adapter this returns early, so the observer is never registered twice.
        if (observedAdapter == adapter) return;
        if (observedAdapter != null) observedAdapter.unregisterDataSetObserver(dataSetObserver);
        observedAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(dataSetObserver);
    }

    private void createIndicators() {
        removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // With no pager or no adapter there are zero dots, and then nothing is selected.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            lp.setMargins(dotMargin, 0, dotMargin, 0);
            addView(dot, lp);
        }
        if (count > 0) select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Makes new drawables on every call: filled white for the current page and translucent
            // white for the rest.
            getChildAt(i).setBackground(dot(i == position));
        }
    }

    @NonNull
    private GradientDrawable dot(boolean selected) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(selected ? Color.WHITE : 0x80FFFFFF);
        return d;
    }
}
