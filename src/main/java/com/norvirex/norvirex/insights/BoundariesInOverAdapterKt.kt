/*
 * Shows each over of a boundaries-in-over graph as a card with the over number, total runs and
 * bowler names, plus a nested grid of its balls. A grid span count is computed once per created
 * holder from the nested `RecyclerView`'s measured width. Each bind then gives the nested list a
 * fresh `BallInOverAdaperKt` built from that over's ball data.
 */
package com.norvirex.norvirex.insights

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.GraphDataBoundariesInOver
import app.logging.core.Logger2

class BoundariesInOverAdapterKt(
    layoutResId: Int,
    data: List<GraphDataBoundariesInOver>?,
    mContext: Activity
) : BaseQuickAdapter<GraphDataBoundariesInOver, BaseViewHolder>(layoutResId, data) {
    /**
     * Pixels per dp, used to turn the nested list's pixel width into dp for the column count.
     */
    var density = mContext.resources.displayMetrics.density
    var context: Context = mContext

    /**
     * Posting to a `Handler` defers the measurement until after the current message, by which time
     * the view usually has a width. Example: 1080 px at density 3 gives 360 dp, so 360 / 43 = 8
     * columns.
     */
    fun updateGridLayout(view: RecyclerView) {

        // Check the layout status
        Handler().post {
            //calculate the number of columns to display based on width of layout and
            //width of single TextView item
            var dpWidth = 1
            dpWidth = (view.width / density).toInt()
            Logger2.d("width VIEW", ">> " + view.width)
            Logger2.d("width ", ">> $dpWidth")
            // Calculate the Span Count

            var checkCount = dpWidth / 43
            // A zero or tiny width, for example one taken before layout, gives fewer than 2
            // columns and falls back to 5.
            if (checkCount < 2) checkCount = 5
            view.layoutManager = GridLayoutManager(context, checkCount)
        }
    }

    /**
     * Expects `overData` to have at least one ball, since the first ball's `currentOver` labels
     * the row.
     */
    override fun convert(helper: BaseViewHolder, item: GraphDataBoundariesInOver) {

        // get ball of over
        val ballDataList = item.overData

        // set ball data on item
        val ballAdapterKt = BallInOverAdaperKt(context, R.layout.raw_hieghest_run_in_over, ballDataList)
        // A new ball adapter is created on every bind, so the nested list always shows the current
        // item's balls.
        helper.getView<RecyclerView>(R.id.recycleBalls)
            .setAdapter(ballAdapterKt)

        // set normal data
        helper.setText(R.id.tvOverNumber, mContext.getString(R.string.over, item.overData[0].currentOver.toString()))
        // `toInt()` truncates total runs, e.g. 12.0 shows "12".
        helper.setText(R.id.tvTotalRun, item.totalRuns.toInt().toString() + " " + mContext.getString(R.string.runs))
        helper.setText(R.id.tvBowlers, AppUtils.formatNames(item.bowlerName))
    }

    /**
     * The span count is set here, once per holder, rather than in `convert`, because the grid
     * depends only on the view's width and not on the item.
     */
    public override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder: BaseViewHolder = super.onCreateDefViewHolder(parent, viewType)

        // find the recycle Balls view and
        // update layout
        val recycleBalls = baseViewHolder.getView<RecyclerView>(R.id.recycleBalls)
        updateGridLayout(recycleBalls)

        return baseViewHolder
    }
}
