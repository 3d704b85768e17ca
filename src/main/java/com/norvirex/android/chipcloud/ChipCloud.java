/*
 * A view group that places text chips left to right and starts a new row when the next chip would
 * overflow the width. Chips are plain TextViews built by addChip; a tap passes the chip's current
 * index to toggle, which updates the selected list, repaints and notifies the listener. setChips
 * replaces the chips and clears the selection, while addChips appends and keeps it. onMeasure and
 * onLayout walk the chips with the same wrapping rule, so the measured size matches the laid-out
 * positions.
 */
package com.norvirex.android.chipcloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvirex.norvirex.marketplace.model.SubCategoryData;
import com.norvirex.norvirex.model.TitleValueModel;
import com.norvirex.norvirex.model.TrendingModel;

import java.util.ArrayList;
import java.util.List;

/** Chips that flow in rows; a tap selects or deselects one. One chip at a time, or up to the selection limit. */
public class ChipCloud extends ViewGroup {
    private final int gap;
    /**
     * Selected chip indices, oldest first. The oldest is the one dropped when a new pick would go
     * over the limit.
     */
    private final List<Integer> selected = new ArrayList<>();
    private int selectionLimit = 1;
    private ChipListener listener;

    public ChipCloud(Context context) {
        this(context, null);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = dp(6);
    }

    public void setChipListener(ChipListener listener) {
        this.listener = listener;
    }

    /**
     * A limit below 1 becomes 1.
     */
    public void setChipSelectionLimit(int limit) {
        selectionLimit = Math.max(1, limit);
    }

    /** Replaces the chips: one an item, labelled by the item's name. */
    public void setChips(List<?> items) {
        // The selection is cleared without any listener call.
        removeAllViews();
        selected.clear();
        addChips(items);
    }

    /** Adds a chip for each item, labelled by the item's name (see label). */
    public void addChips(List<?> items) {
        if (items == null) return;
        for (Object item : items) addChip(label(item));
    }

    /** A chip's text: a sub category's name, a shortcut's or a title-value's text, any other item as its text. */
    static String label(Object item) {
        if (item instanceof SubCategoryData) return ((SubCategoryData) item).getSubCategoryName();
        if (item instanceof TrendingModel) return ((TrendingModel) item).getTitle();
        if (item instanceof TitleValueModel) return ((TitleValueModel) item).getText();
        return String.valueOf(item);
    }

    public void addChip(String label) {
        TextView chip = new TextView(getContext());
        chip.setText(label);
        chip.setGravity(Gravity.CENTER);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chip.setPadding(dp(12), dp(6), dp(12), dp(6));
        // indexOfChild is read at tap time, so toggle gets the chip's position among the current
        // children.
        chip.setOnClickListener(v -> toggle(indexOfChild(v)));
        addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        paint(chip, false);
    }

    /** Selects the chip at index, as a tap on it would. */
    public void setSelectedChip(int index) {
        // An index out of range or already selected does nothing; any other index fires the same
        // listener calls as a tap.
        if (index >= 0 && index < getChildCount() && !selected.contains(index)) toggle(index);
    }

    private void toggle(int index) {
        // The cast makes this a removal by value, not by position: with selected [4], toggling 4
        // removes the entry 4, not the element at position 4.
        if (selected.remove((Integer) index)) {
            paint(getChildAt(index), false);
            if (listener != null) {
                listener.onChipDeselected(index);
                listener.onChipRemoved(index);
                // The cleared callbacks follow only a tap that removes the last pick, never a drop
                // made to stay within the limit.
                if (selected.isEmpty()) {
                    listener.onAllDeselected();
                    listener.onChipSelectionCleared();
                    listener.onChipsCleared();
                }
            }
            return;
        }
        // At the limit the oldest pick goes first: with limit 1 and selected [2], tapping chip 5
        // deselects 2 and leaves [5].
        if (selected.size() >= selectionLimit) {
            int dropped = selected.remove(0);
            paint(getChildAt(dropped), false);
            if (listener != null) {
                listener.onChipDeselected(dropped);
                listener.onChipRemoved(dropped);
            }
        }
        selected.add(index);
        paint(getChildAt(index), true);
        if (listener != null) {
            listener.onChipSelected(index);
            listener.onChipAdded(index);
        }
    }

    private void paint(View chip, boolean on) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(16));
        // Each call makes a new rounded background: dark fill with white text when selected, light
        // fill with dark text otherwise.
        bg.setColor(on ? 0xFF1B5E20 : 0xFFE0E0E0);
        chip.setBackground(bg);
        chip.setSelected(on);
        ((TextView) chip).setTextColor(on ? Color.WHITE : 0xFF212121);
    }

    private int dp(int v) {
        // Converts dp to pixels and rounds: 6 dp at density 2.75 is 16.5, which rounds to 17 px.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The usable row width. With an unspecified width mode it is unlimited, so rows never
        // wrap.
        int max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            // Wraps only when the row already holds a chip, so a chip wider than the row still
            // gets a row to itself.
            if (x > 0 && x + c.getMeasuredWidth() > max) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            // x carries a trailing gap, which widest subtracts. With a row width of 200, gap 6 and
            // three 80 px chips, x becomes 86, then 172 with widest 166, and the third chip wraps
            // to a second row.
            x += c.getMeasuredWidth() + gap;
            widest = Math.max(widest, x - gap);
            rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit in the view's own coordinates. x starts after the left padding, so the
        // usable width equals the one onMeasure used.
        int max = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (x > getPaddingLeft() && x + c.getMeasuredWidth() > max) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            x += c.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
        }
    }
}
