// Stand-in for BaseRecyclerViewAdapterHelper 2.x's listener.OnItemClickListener (not served by any registry here): a touch
// listener added to a RecyclerView whose BaseQuickAdapter rows report taps as onSimpleItemClick, or as onItemChildClick when the
// tap lands on a child registered with BaseViewHolder.addOnClickListener; long presses likewise.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import java.util.Set;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) { onSimpleItemClick(adapter, view, position); }
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) { }
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) { }
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) { }

    @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onDown(MotionEvent ev) { return true; }
                @Override public boolean onSingleTapUp(MotionEvent ev) { return dispatch(ev, false); }
                @Override public void onLongPress(MotionEvent ev) { dispatch(ev, true); }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) { }
    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

    /**
     * Taps and long presses are reported with no pressed-state feedback here. The library's
     * SimpleClickListener marks the touched row or child view pressed while the finger is down.
     */
    private boolean dispatch(MotionEvent e, boolean longPress) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) return false;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(row);
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        int type = holder.getItemViewType();
        if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.FOOTER_VIEW || type == BaseQuickAdapter.EMPTY_VIEW) return false;
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (position < 0) return false;
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder h = (BaseViewHolder) holder;
            Set<Integer> ids = longPress ? h.getItemChildLongClickViewIds() : h.getChildClickViewIds();
            for (int id : ids) {
                View child = h.getView(id);
                if (child != null && child.isShown() && contains(child, e)) {
                    if (longPress) onItemChildLongClick(adapter, child, position); else onItemChildClick(adapter, child, position);
                    return true;
                }
            }
        }
        if (longPress) onItemLongClick(adapter, row, position); else onItemClick(adapter, row, position);
        return true;
    }

    private static boolean contains(View view, MotionEvent e) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        Rect r = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        return r.contains((int) e.getRawX(), (int) e.getRawY());
    }
}
