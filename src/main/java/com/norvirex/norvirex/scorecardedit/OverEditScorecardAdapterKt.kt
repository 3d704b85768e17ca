/*
 * Binds one over per row: the over label, the first bowler's name and two nested horizontal lists
 * of that over's balls and batsmen. The activity passed in serves as both the Context and the
 * BallSelectionListener. Layout managers and touch listeners are attached once per view holder in
 * onCreateDefViewHolder, while convert swaps in fresh nested adapters on every bind. Ball and
 * batsman taps are sent back to the activity with the row index and inningNumber, and taps on the
 * bowler name are registered as child clicks.
 */
package com.norvirex.norvirex.scorecardedit

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.BallSelectionListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.OverCommentaryData

/**
 * Create a new instance of OverEditScorecardAdapter
 *
 * @param layoutResId     used raw layout for set data
 * @param data            array list of overs
 * @param inningNumber    inning number passed back to the listener on clicks
 */
class OverEditScorecardAdapterKt(
    layoutResId: Int,
    data: List<OverCommentaryData>?,
    activity: ScoreboardEditActivityKt?,
    val inningNumber: Int,
) : BaseQuickAdapter<OverCommentaryData, BaseViewHolder>(layoutResId, data) {

    /**
     * A null activity throws NullPointerException here, at construction.
     */
    private val context: Context = activity!!

    /**
     * ScoreboardEditActivityKt is assigned straight to BallSelectionListener, so it implements
     * that interface and receives every ball and batsman tap.
     */
    private val ballSelectionListener: BallSelectionListener = activity!!

    fun getListener(): BallSelectionListener {
        return ballSelectionListener
    }

    private val density: Float = activity!!.resources.displayMetrics.density

    /**
     * New nested adapters are built on each bind, so a recycled row shows only the current over's
     * balls and batsmen; a null item throws.
     */
    override fun convert(holder: BaseViewHolder, item: OverCommentaryData?) {
        val overBallEditScorecardAdapterKt = OverBallEditScorecardAdapterKt(
            context,
            R.layout.raw_over_commentary_ball, item!!.balls
        )
        val overBatsemnEditScorecardAdapterKt =
            BatsmanEditScorecardAdapterKt(context, R.layout.raw_over_batsman, item.batsmen)
        val recycleBalls = holder.getView<RecyclerView>(R.id.recycleBalls)
        val recycleBatsman = holder.getView<RecyclerView>(R.id.recycleBatsman)
        recycleBalls.adapter = overBallEditScorecardAdapterKt
        recycleBatsman.adapter = overBatsemnEditScorecardAdapterKt
        holder.setText(
            R.id.tvOver, "Ov " + item.over
        )
        // bowlers must be non-null and only index 0 is shown; green marks an edited bowler.
        if (item.bowlers!!.isNotEmpty()) {
            holder.setText(R.id.tvBowler, item.bowlers!![0].playerName)
            holder.setTextColor(
                R.id.tvBowler,
                ContextCompat.getColor(
                    context,
                    if (item.bowlers!![0].isEdited) R.color.green_background_color else R.color.black_text
                )
            )
        } else {
            // Clearing the text stops a recycled row from keeping an earlier over's bowler name.
            holder.setText(R.id.tvBowler, "")
        }
        // Makes tvBowler report through the adapter's item-child click listener rather than the
        // item click.
        holder.addOnClickListener(R.id.tvBowler)
        // underline the bowler name to show it is clickable
        val tvBowler = holder.getView<TextView>(R.id.tvBowler)
        // OR keeps the existing paint flags, so setting it again on a rebound row changes nothing.
        tvBowler.paintFlags = tvBowler.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * Setup is done here rather than in convert so each holder gets only one layout manager and
     * one touch listener of each kind.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        val recycleBalls = viewHolder.getView<RecyclerView>(R.id.recycleBalls)
        val recycleBatsman = viewHolder.getView<RecyclerView>(R.id.recycleBatsman)
        recycleBalls.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycleBatsman.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The row is read from viewHolder.layoutPosition at tap time, so a recycled holder reports
        // its current over. Tapping the third ball of the second row calls
        // onOverBallClicked(data[1].balls[2], 2, 1, inningNumber).
        recycleBalls!!.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                pos: Int,
            ) {
                getListener().onOverBallClicked(
                    data[viewHolder.layoutPosition].balls!![pos],
                    pos,
                    viewHolder.layoutPosition,
                    inningNumber
                )
            }
        })
        // Works the same way for batsmen, indexing into that row's batsmen list.
        recycleBatsman!!.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                pos: Int,
            ) {
                getListener().onPlayerDetailClicked(
                    data[viewHolder.layoutPosition].batsmen!![pos],
                    pos,
                    viewHolder.layoutPosition,
                    inningNumber
                )
            }
        })
        return viewHolder
    }
}
