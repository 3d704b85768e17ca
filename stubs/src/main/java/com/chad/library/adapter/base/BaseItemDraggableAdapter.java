// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseItemDraggableAdapter (not served by any registry here): rows that
// an ItemTouchHelper (with ItemDragAndSwipeCallback) drags, from a handle view or a long press, and swipes away.
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    protected ItemTouchHelper mItemTouchHelper;
    protected int mToggleViewId;
    protected boolean itemDragEnabled, itemSwipeEnabled, mDragOnLongPress = true;
    protected OnItemDragListener mOnItemDragListener;
    protected OnItemSwipeListener mOnItemSwipeListener;

    public BaseItemDraggableAdapter(List<T> data) { super(data); }
    public BaseItemDraggableAdapter(int layoutResId, List<T> data) { super(layoutResId, data); }

    @Override public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
        int type = holder.getItemViewType();
        if (mItemTouchHelper == null || !itemDragEnabled || type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW) return;
        View toggle = mToggleViewId != 0 ? holder.getView(mToggleViewId) : null;
        if (toggle != null && !mDragOnLongPress) {
            toggle.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) mItemTouchHelper.startDrag(holder);
                return false;
            });
        } else {
            View target = toggle != null ? toggle : holder.itemView;
            target.setOnLongClickListener(v -> { if (itemDragEnabled) mItemTouchHelper.startDrag(holder); return true; });
        }
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper) { enableDragItem(itemTouchHelper, 0, true); }
    public void enableDragItem(ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        itemDragEnabled = true; mItemTouchHelper = itemTouchHelper; mToggleViewId = toggleViewId; mDragOnLongPress = dragOnLongPress;
    }
    public void disableDragItem() { itemDragEnabled = false; mItemTouchHelper = null; }
    public boolean isItemDraggable() { return itemDragEnabled; }
    public void enableSwipeItem() { itemSwipeEnabled = true; }
    public void disableSwipeItem() { itemSwipeEnabled = false; }
    public boolean isItemSwipeEnable() { return itemSwipeEnabled; }
    public void setOnItemDragListener(OnItemDragListener listener) { mOnItemDragListener = listener; }
    public void setOnItemSwipeListener(OnItemSwipeListener listener) { mOnItemSwipeListener = listener; }

    public int getViewHolderPosition(RecyclerView.ViewHolder holder) { return holder.getAdapterPosition() - getHeaderLayoutCount(); }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null && itemDragEnabled) mOnItemDragListener.onItemDragStart(holder, getViewHolderPosition(holder));
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getViewHolderPosition(source), to = getViewHolderPosition(target);
        if (from >= 0 && to >= 0 && from < mData.size() && to < mData.size()) {
            if (from < to) for (int i = from; i < to; i++) Collections.swap(mData, i, i + 1);
            else for (int i = from; i > to; i--) Collections.swap(mData, i, i - 1);
            notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        if (mOnItemDragListener != null && itemDragEnabled) mOnItemDragListener.onItemDragMoving(source, from, target, to);
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null && itemDragEnabled) mOnItemDragListener.onItemDragEnd(holder, getViewHolderPosition(holder));
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder holder) {
        if (mOnItemSwipeListener != null && itemSwipeEnabled) mOnItemSwipeListener.onItemSwipeStart(holder, getViewHolderPosition(holder));
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder holder) {
        if (mOnItemSwipeListener != null && itemSwipeEnabled) mOnItemSwipeListener.clearView(holder, getViewHolderPosition(holder));
    }

    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int pos = getViewHolderPosition(holder);
        if (mOnItemSwipeListener != null && itemSwipeEnabled) mOnItemSwipeListener.onItemSwiped(holder, pos);
        if (pos >= 0 && pos < mData.size()) { mData.remove(pos); notifyItemRemoved(holder.getAdapterPosition()); }
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder holder, float dX, float dY, boolean isCurrentlyActive) {
        if (mOnItemSwipeListener != null && itemSwipeEnabled) mOnItemSwipeListener.onItemSwipeMoving(canvas, holder, dX, dY, isCurrentlyActive);
    }
}
