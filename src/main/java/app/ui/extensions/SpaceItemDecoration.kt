/*
 * Adds a bottom gap, given in dp and turned into pixels, under every RecyclerView item except the
 * last.
 */
package app.ui.extensions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // No bottom spacing after the last item
        if (parent.getChildAdapterPosition(view) != (parent.adapter?.itemCount?.minus(1))) {
            // With five items, positions 0 to 3 get the gap. With no adapter the position is
            // compared against null, so every item gets it.
            outRect.bottom = dpToPx(space)
        }
    }
}
