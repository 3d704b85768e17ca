/*
 * Binds each PartnershipModel into one raw_overlay_partnership row; BaseQuickAdapter calls convert
 * for every row it shows. Player A's name is always set. When player B's name is null or empty,
 * the other texts are blanked and the two divider flags are reversed, so a reused row view keeps
 * no values from an earlier item.
 */
package com.norvirex.norvirex.scorecard

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.PartnershipModel

class PartnershipAdapter(var context: Context, records: List<PartnershipModel>) :
    BaseQuickAdapter<PartnershipModel, BaseViewHolder>(R.layout.raw_overlay_partnership, records) {


    override fun convert(helper: BaseViewHolder, item: PartnershipModel) {
        helper.apply {
            setText(R.id.tvNameA, item.playerAName)
            if (!item.playerBName.isNullOrEmpty()) {
                setText(R.id.tvNameB, item.playerBName)
                setText(R.id.tvRunA, item.playerARuns.toString())
                setText(R.id.tvRunB, item.playerBRuns.toString())
                // Total cell shows runs and then balls in brackets, e.g. 45 runs off 30 balls
                // gives "45(30)".
                setText(R.id.tvRunBall, "${item.totalRuns}(${item.totalBalls})")
                setGone(R.id.ivDiv1, true)
                setGone(R.id.ivDiv2, true)
            } else {
                setText(R.id.tvNameB, "")
                setText(R.id.tvRunA, "")
                setText(R.id.tvRunB, "")
                setText(R.id.tvRunBall, "")
                setGone(R.id.ivDiv1, false)
                setGone(R.id.ivDiv2, false)
            }
        }
    }
}
