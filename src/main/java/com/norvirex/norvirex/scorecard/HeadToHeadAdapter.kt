/*
 * Lists players for a head-to-head view. Each row shows the name, either the bowling style or the
 * batting hand depending on the constructor flag, and a runs/balls/dots summary. Below that sits a
 * horizontal strip of run-type legends built from the player's data with RunTypeAdapter.
 */
package com.norvirex.norvirex.scorecard

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.PlayerHeadToHead
import com.norvirex.gcc.R

class HeadToHeadAdapter(private val context: Context, layout: Int, data: List<PlayerHeadToHead>?, showBowlingStyle: Boolean) : BaseQuickAdapter<PlayerHeadToHead, BaseViewHolder>(layout, data) {
    private var showBowlingStyle : Boolean = false
    init {
        this.showBowlingStyle = showBowlingStyle
    }
    override fun convert(holder: BaseViewHolder, item: PlayerHeadToHead) {
        holder.setText(R.id.tvName, item.name)
        // When showBowlingStyle is true the row shows bowlingStyle; otherwise it shows
        // battingHand.
        holder.setText(R.id.tvStyleName, if(showBowlingStyle)item.bowlingStyle else item.battingHand)
        // The runs, balls and dots counts are turned into strings and filled into the
        // stats_string_data template in that order.
        holder.setText(R.id.tvStats, context.getString(R.string.stats_string_data, "${item.runs}", "${item.balls}", "${item.dots}"))

        // set run type adapter
        val runTypeAdapter= RunTypeAdapter(context,R.layout.raw_wagon_legends,  item.data,false)
        // A new RunTypeAdapter is built on every bind and replaces whatever the recycled holder's
        // strip showed.
        val recycleWagonRun: RecyclerView = holder.getView(R.id.recycleRunType)
        recycleWagonRun.adapter = runTypeAdapter
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        val recycleWagonRun: RecyclerView = viewHolder.getView(R.id.recycleRunType)
        // The horizontal layout manager is set once per holder at creation; convert only swaps the
        // adapter.
        recycleWagonRun.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        return viewHolder
    }
}
