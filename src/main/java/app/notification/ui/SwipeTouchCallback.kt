package app.notification.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Swipe (no drag) on a list's rows, handed to the listener with the row's position. */
class SwipeTouchCallback(dragDirs: Int, swipeDirs: Int, private val listener: SwipeActionListener) :
    ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    interface SwipeActionListener {
        fun onSwipeToDelete(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onSwipeToDelete(viewHolder, direction, viewHolder.adapterPosition)
    }
}
