package app.core.common.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spaces a list's rows: top, right, left and bottom offsets on every row, and an extra top offset on the first. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int top, right, left, bottom, firstItemTop;

    public GridSpacingItemDecoration(int top, int right, int left, int bottom, int firstItemTop) {
        this.top = top;
        this.right = right;
        this.left = left;
        this.bottom = bottom;
        this.firstItemTop = firstItemTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(left, position == 0 ? top + firstItemTop : top, right, bottom);
    }
}
