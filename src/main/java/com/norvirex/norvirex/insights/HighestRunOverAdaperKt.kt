/*
 * Binds one ball per row for the highest-run over, showing its runs and a label that marks a
 * wicket, an extra or the ball number. Each ball's run badge is tinted with the colour of the
 * batsman whose player id matches the ball's sBPlayerId.
 */
package com.norvirex.norvirex.insights

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.OverDataHighestRun
import com.norvirex.norvirex.model.PlayerDataItem
import app.util.AppUtils

class HighestRunOverAdaperKt(
    private var batsmans: MutableList<PlayerDataItem>,
    private var mContext: Context,
    layoutResId: Int,
    data: List<OverDataHighestRun>
) : BaseQuickAdapter<OverDataHighestRun, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: OverDataHighestRun?) {
        holder.setText(R.id.tvRunOver, item!!.run.toString())

        // A wicket takes priority over an extra code, and the ball label is only used when neither
        // applies.
        if (item.isOut == 1) {
            holder.setText(R.id.tvExtraLabel, "W")
        } else if (!AppUtils.isEmptyString(item.extraTypeCode)) {
            holder.setText(R.id.tvExtraLabel, item.extraTypeCode)
            // Show the extra runs when no runs were scored off the ball
            if (item.run != null && item.run == 0) {
                holder.setText(R.id.tvRunOver, "" + item.extraRun)
            }
        } else{
            holder.setText(R.id.tvExtraLabel, item.ball)
        }

        val background = holder.getView<TextView>(R.id.tvRunOver).background as GradientDrawable
        // The tint is set on the run view's background, which must be a GradientDrawable for this
        // cast to succeed.
        background.setColor(getPlayerColor(item.sBPlayerId))
    }

    private fun getPlayerColor(playerId: Int?): Int {
        // Linear search in list order, where the first batsman with a matching id wins. For
        // example, ids [11, 22] with playerId 22 miss on count 1 and match on count 2, giving
        // batsmans[1].colorName. An empty list or no match returns 0, which is fully transparent.
        var count = 0

        val playerCount = batsmans.size

        if (playerCount > 0) {
            do {
                ++count
                if (playerId == batsmans[count - 1].playerId) {
                    return Color.parseColor(batsmans[count - 1].colorName)
                }
            } while (count < playerCount)
        }

        return 0
    }
}
