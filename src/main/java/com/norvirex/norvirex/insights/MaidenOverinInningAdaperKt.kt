/*
 * Binds each maiden-over record to a list row: the over number, plus the batsmen and the bowlers,
 * each list joined into one string by Utils.listToString.
 */
package com.norvirex.norvirex.insights

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.GraphDataMaidenOverInInning
import app.util.AppUtils as Utils

class MaidenOverinInningAdaperKt(
    mContext: Context, layoutResId: Int,
    data: List<GraphDataMaidenOverInInning>
) :
    BaseQuickAdapter<GraphDataMaidenOverInInning, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: GraphDataMaidenOverInInning?) {
        // A null item throws here instead of binding an empty row.
        item!!
        holder.setText(R.id.tvOverNumber, item.over.toString())
        holder.setText(R.id.tvBatsman, Utils.listToString(item.batsmenList))
        holder.setText(R.id.tvBowler, Utils.listToString(item.bowlersList))
    }
}
