package com.norvirex.android.viewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Page dots for a view pager that show at most VISIBLE_DOTS dots and scroll to keep the current one in view. */
public class ScrollingPagerIndicator extends View {
    static final int VISIBLE_DOTS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float spacing;
    private ViewPager pager;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    private int count;
    private int current;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    public ScrollingPagerIndicator(Context context) {
        this(context, null);
    }

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        spacing = 8 * density;
    }

    public void attachToPager(ViewPager viewPager) {
        if (pager != null) pager.removeOnPageChangeListener(pageListener);
        pager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        count = adapter == null ? 0 : adapter.getCount();
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(pageListener);
        requestLayout();
        invalidate();
    }

    /** Dots for a horizontal list: one a row, the current one the first row in view. */
    public void attachToRecyclerView(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        count = adapter == null ? 0 : adapter.getItemCount();
        if (recyclerView != null) recyclerView.removeOnScrollListener(scrollListener);
        recyclerView = list;
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                    current = Math.max(0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
                    invalidate();
                }
            }
        };
        list.addOnScrollListener(scrollListener);
        requestLayout();
        invalidate();
    }

    /** The first page whose dot is drawn: the window of VISIBLE_DOTS dots follows the current page. */
    int firstVisibleDot() {
        if (count <= VISIBLE_DOTS) return 0;
        return Math.max(0, Math.min(current - VISIBLE_DOTS / 2, count - VISIBLE_DOTS));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dots = Math.min(count, VISIBLE_DOTS);
        int w = (int) (dots * dotSize + Math.max(0, dots - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int first = firstVisibleDot();
        int dots = Math.min(count, VISIBLE_DOTS);
        float step = dotSize + spacing;
        float start = (getWidth() - (dots * step - spacing)) / 2f + dotSize / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < dots; i++) {
            int page = first + i;
            boolean edge = (i == 0 && first > 0) || (i == dots - 1 && page < count - 1);
            paint.setColor(page == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(start + i * step, cy, (edge ? 0.6f : 1f) * dotSize / 2f, paint);
        }
    }
}
