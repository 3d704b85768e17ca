/*
 * Snapping works on the horizontal axis for any layout manager. findSnapView picks the edge item
 * to settle on, and calculateDistanceToFinalSnap measures how far that item must scroll to line up
 * with the padded edge. Both read the gravity fixed at construction. With start gravity,
 * snapLastItem decides whether the list may rest at its very end.
 */
package app.core.ui.widget;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps a horizontal list's items to its start (or end) edge instead of its centre; the last item may stay unsnapped. */
public class EdgeSnapHelper extends LinearSnapHelper {
    /**
     * Only Gravity.START or Gravity.LEFT mean start; any other value is handled as end.
     */
    private final int gravity;
    private final boolean snapLastItem;

    public EdgeSnapHelper(int gravity, boolean snapLastItem) {
        this.gravity = gravity;
        this.snapLastItem = snapLastItem;
    }

    /**
     * Alias for attachToRecyclerView; the snap helper takes effect only after this call.
     */
    public void attach(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }

    private boolean atStart() {
        return gravity == Gravity.START || gravity == Gravity.LEFT;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View target) {
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(lm);
        // Example at start: padding 16 and item start 40 give 24, so the list scrolls 24 px
        // forward. At end: item end 300 against padded end 320 gives -20, a scroll back.
        int distance = atStart() ? helper.getDecoratedStart(target) - helper.getStartAfterPadding()
                : helper.getDecoratedEnd(target) - helper.getEndAfterPadding();
        // The vertical distance is always 0, since only the horizontal axis is snapped.
        return new int[]{distance, 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        // Other layout managers get the parent's centre snapping.
        if (!(lm instanceof LinearLayoutManager)) return super.findSnapView(lm);
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        // The candidate is the first visible item for start gravity and the last visible one for
        // end gravity.
        int first = atStart() ? llm.findFirstVisibleItemPosition() : llm.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return null;
        boolean lastShown = llm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1;
        // With start gravity and the last item fully shown, no snap happens, so the list can rest
        // at its end; end gravity never takes this path.
        if (lastShown && !snapLastItem && atStart()) return null;
        View view = lm.findViewByPosition(first);
        // The position may have no laid-out view, and then nothing is snapped.
        if (view == null) return null;
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(lm);
        // The item more than half out of view gives way to its neighbour.
        boolean mostlyShown = atStart() ? helper.getDecoratedEnd(view) >= helper.getDecoratedMeasurement(view) / 2
                : helper.getTotalSpace() - helper.getDecoratedStart(view) >= helper.getDecoratedMeasurement(view) / 2;
        // Example at start: an item 200 wide whose end sits at 80 is under half shown (80 < 100),
        // so the next item is chosen. The neighbour may itself be unlaid-out, giving null and no
        // snap.
        return mostlyShown ? view : lm.findViewByPosition(atStart() ? first + 1 : first - 1);
    }
}
