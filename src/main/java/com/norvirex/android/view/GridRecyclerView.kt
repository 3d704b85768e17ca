/*
 * Gives grid layout animations a row and column for each child when the RecyclerView has an
 * adapter and a GridLayoutManager, and otherwise uses the default parameters. Positions are
 * counted from the last item, so that item sits in the bottom-right cell.
 */
package com.norvirex.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    override fun attachLayoutAnimationParameters(child: View, params: ViewGroup.LayoutParams, index: Int, count: Int) {
        val adapter = this.adapter
        val lm = this.layoutManager
        if (adapter != null && lm is GridLayoutManager) {
            var lap = params.layoutAnimationParameters as? GridLayoutAnimationController.AnimationParameters
                ?: GridLayoutAnimationController.AnimationParameters()
            params.layoutAnimationParameters = lap

            val columns = lm.spanCount
            // Grid position is counted back from the last item
            val invertedIndex = count - 1 - index

            lap.count = count
            lap.index = index
            lap.columnsCount = columns
            lap.rowsCount = count / columns

            // With 10 items in 3 columns, rowsCount is 3. Index 9 maps to column 2, row 2, and
            // index 1 maps to column 0, row 0.
            lap.column = columns - 1 - invertedIndex % columns
            lap.row = lap.rowsCount - 1 - invertedIndex / columns

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }
}
