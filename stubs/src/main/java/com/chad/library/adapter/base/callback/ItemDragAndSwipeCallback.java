// Stand-in for BaseRecyclerViewAdapterHelper 2.x's ItemDragAndSwipeCallback (not served by any registry here):
// the ItemTouchHelper callback that hands drags and swipes to a BaseItemDraggableAdapter.
package com.chad.library.adapter.base.callback;

import android.graphics.Canvas;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {
    private final BaseItemDraggableAdapter<?, ?> mAdapter;
    private int mDragMoveFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    private int mSwipeMoveFlags = ItemTouchHelper.END;

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter<?, ?> adapter) { mAdapter = adapter; }

    public void setDragMoveFlags(int flags) { mDragMoveFlags = flags; }
    public void setSwipeMoveFlags(int flags) { mSwipeMoveFlags = flags; }

    private static boolean special(RecyclerView.ViewHolder h) {
        int t = h.getItemViewType();
        return t == BaseQuickAdapter.HEADER_VIEW || t == BaseQuickAdapter.FOOTER_VIEW || t == BaseQuickAdapter.EMPTY_VIEW || t == BaseQuickAdapter.LOADING_VIEW;
    }

    @Override public boolean isLongPressDragEnabled() { return false; }
    @Override public boolean isItemViewSwipeEnabled() { return mAdapter.isItemSwipeEnable(); }

    @Override public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return special(viewHolder) ? makeMovementFlags(0, 0) : makeMovementFlags(mDragMoveFlags, mSwipeMoveFlags);
    }

    @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return source.getItemViewType() == target.getItemViewType();
    }

    @Override public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
        mAdapter.onItemDragMoving(source, target);
    }

    @Override public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null && !special(viewHolder)) mAdapter.onItemDragStart(viewHolder);
        else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder != null && !special(viewHolder)) mAdapter.onItemSwipeStart(viewHolder);
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (special(viewHolder)) return;
        // Here both end hooks run after every drag or swipe of a non-header row. The library's
        // callback tags the row when a drag or swipe starts and calls only the matching end hook
        // (onItemDragEnd or onItemSwipeClear), so this difference matters to adapters that react
        // to them.
        mAdapter.onItemDragEnd(viewHolder);
        mAdapter.onItemSwipeClear(viewHolder);
    }

    @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (!special(viewHolder)) mAdapter.onItemSwiped(viewHolder);
    }

    @Override public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && !special(viewHolder)) mAdapter.onItemSwiping(c, viewHolder, dX, dY, isCurrentlyActive);
    }
}
