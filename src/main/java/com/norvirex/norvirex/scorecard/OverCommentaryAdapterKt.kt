package com.norvirex.norvirex.scorecard

import android.content.Context
import android.text.Html
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.OverCommentaryData

/**
 * Lists overs, each row holding a horizontal list of its balls.
 */
class OverCommentaryAdapterKt(layoutId: Int, list: List<OverCommentaryData>?, activity: FragmentActivity?) :
    BaseQuickAdapter<OverCommentaryData, BaseViewHolder>(layoutId, list) {

    var context: Context
    private var density: Float = 0.toFloat()

    init {
        // activity must be non-null; a null one crashes construction.
        context = activity!!

        // density is captured here but is not read anywhere in this adapter.
        density = activity.resources.displayMetrics.density


    }


    override fun convert(helper: BaseViewHolder, item: OverCommentaryData?) {

        // A new ball adapter is created on every bind, so a recycled row never shows the previous
        // over's balls.
        val ballAdapter = OverBallAdaperKt(context, R.layout.raw_over_commentary_ball, item!!.balls)
        helper.getView<RecyclerView>(R.id.recycleBalls).adapter = ballAdapter
        helper.setText(R.id.tvOver, "Ov ${item.over}")
        helper.setText(R.id.tvRun, "${item.runs} Runs")
        // Commentary is treated as HTML, so any markup in it is rendered rather than shown as
        // text.
        helper.setText(R.id.tvBowlerBatsman, Html.fromHtml(item.commentary))

    }

    /**
     * Called when the adapter needs a new [BaseViewHolder] to represent an item.
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given view type. You can either create a new View manually or inflate it from
     * an XML layout file.
     *
     * @param parent The view that the new [View] will be added to.
     * @param viewType  view type of the new View.
     * @return A new [BaseViewHolder] that holds a View of the given view type.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // The layout manager is set once per holder here, not on each bind.
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        baseViewHolder.getView<RecyclerView>(R.id.recycleBalls).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        return baseViewHolder
    }


}
