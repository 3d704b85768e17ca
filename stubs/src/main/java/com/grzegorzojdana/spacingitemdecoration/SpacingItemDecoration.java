// Stand-in for SpacingItemDecoration (not served by any registry here): spaces the items of a linear or grid list by a Spacing.
package com.grzegorzojdana.spacingitemdecoration;

import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final Spacing spacing;
    public SpacingItemDecoration(Spacing spacing) { this.spacing = spacing; }

    @Override public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position < 0 || count == 0) return;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spans = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        boolean vertical = !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
        int col = position % spans, row = position / spans, rows = (count + spans - 1) / spans;
        if (!vertical) { int t = col; col = row; row = t; int s = spans; spans = rows; rows = s; }
        // each gap is shared between the two items beside it; the outer edges take the edge spacing
        out.left = col == 0 ? spacing.edges.left : spacing.horizontal / 2;
        out.right = col == spans - 1 ? spacing.edges.right : spacing.horizontal - spacing.horizontal / 2;
        out.top = row == 0 ? spacing.edges.top : spacing.vertical / 2;
        out.bottom = row == rows - 1 ? spacing.edges.bottom : spacing.vertical - spacing.vertical / 2;
    }
}
