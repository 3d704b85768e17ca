/*
 * Picks which child a linear list settles on after a scroll and how far to move it there, lining
 * the child's decorated start up with the list's padded start, or its end with the padded end.
 * findSnapView chooses the child nearest that edge, and calculateDistanceToFinalSnap turns it into
 * an offset on the scrolling axis; both get that axis from helper. Neither runs until attachTo has
 * been called.
 */
package app.core.common.view;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps a list's items to its start (Gravity.START/TOP) or end edge; without snapLastItem the list may rest at its end. */
public class RecyclerItemDecoration extends LinearSnapHelper {
    private final boolean snapToStart;
    private final boolean snapLastItem;

    public RecyclerItemDecoration(int gravity, boolean snapLastItem) {
        // Only an exact START, LEFT or TOP snaps to the start; any other gravity, such as END or
        // BOTTOM, snaps to the end.
        this.snapToStart = gravity == Gravity.START || gravity == Gravity.LEFT || gravity == Gravity.TOP;
        this.snapLastItem = snapLastItem;
    }

    public void attachTo(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }

    private static OrientationHelper helper(RecyclerView.LayoutManager lm) {
        return lm.canScrollHorizontally() ? OrientationHelper.createHorizontalHelper(lm) : OrientationHelper.createVerticalHelper(lm);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View target) {
        OrientationHelper h = helper(lm);
        // Positive when the child lies past the edge, so the list moves forward by d; e.g. a child
        // starting at 140 with 20 of padding gives 120.
        int d = snapToStart ? h.getDecoratedStart(target) - h.getStartAfterPadding() : h.getDecoratedEnd(target) - h.getEndAfterPadding();
        return lm.canScrollHorizontally() ? new int[]{d, 0} : new int[]{0, d};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        if (!(lm instanceof LinearLayoutManager) || lm.getChildCount() == 0) {
            return super.findSnapView(lm);
        }
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        int last = lm.getItemCount() - 1;
        // When snapping to start and the last item is fully shown, or to end and the first is,
        // null leaves the list where it stopped instead of pulling it back.
        if (!snapLastItem && (snapToStart ? llm.findLastCompletelyVisibleItemPosition() : llm.findFirstCompletelyVisibleItemPosition()) == (snapToStart ? last : 0)) {
            return null;
        }
        OrientationHelper h = helper(lm);
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            int d = Math.abs(snapToStart ? h.getDecoratedStart(child) - h.getStartAfterPadding() : h.getDecoratedEnd(child) - h.getEndAfterPadding());
            // The strict comparison keeps the earlier child on a tie.
            if (d < bestDistance) {
                bestDistance = d;
                best = child;
            }
        }
        return best;
    }
}
