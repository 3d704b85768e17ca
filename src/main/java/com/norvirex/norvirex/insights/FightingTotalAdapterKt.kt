/*
 * Binds each FightingTotalTeamGround to a list row: the first three rows get a title and a
 * one-line HTML summary, and every row gets two run values. The summary turns an item's overs into
 * a label. Null overs means there are no stats, and the row shows a fallback text instead.
 * Otherwise the summary joins a green ground label, the overs and the match count with gray
 * separators, and Html.fromHtml renders it into the text view.
 */
package com.norvirex.norvirex.insights

import android.app.Activity
import android.text.Html
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FightingTotalTeamGround

class FightingTotalAdapterKt(layoutResId: Int, data: List<FightingTotalTeamGround>?, mContext: Activity) : BaseQuickAdapter<FightingTotalTeamGround, BaseViewHolder>(layoutResId, data) {

    /**
     * Gray pipe padded by two non-breaking spaces on each side, placed between the ground label,
     * the overs and the match count.
     */
    var separator = "<font color='#a1a6aa'>&#160&#160 | &#160&#160</font>"
    /**
     * Rebuilt on each bind of rows 0 to 2 that have overs, so it holds only the last such row's
     * markup.
     */
    lateinit var topInfo:String
    override fun convert(holder: BaseViewHolder, item: FightingTotalTeamGround) {
        // Only layout positions 0, 1 and 2 get a title and summary; rows past 2 fall through to
        // the run values at the end.
        if (holder.layoutPosition == 0) {
            holder.setText(R.id.tvFightingTotalName, item.title)
            // With null overs, a non-empty blankStatText wins; otherwise the no-data string is
            // formatted with "ground" here and "team" in rows 1 and 2.
            if (item.overs == null) {
                if (AppUtils.isEmptyString(item.blankStatText)) {
                    holder.setText(R.id.tvGroundOverMatches, mContext.getString(R.string.no_data_fighting_total, "ground"))
                }else{
                    holder.setText(R.id.tvGroundOverMatches,item.blankStatText)
                }
            }else {
                val playingOver = when {
                    // An overs value of -1 shows the two_inning string; any other value is printed
                    // as a count, so 20 gives "20 Ov.".
                    item.overs==-1 -> {
                        mContext.getString(R.string.two_inning)
                    }
                    else -> {
                        "${item.overs} Ov."
                    }
                }
                // For overs 20 and matches 15 this renders the green ground, then "20 Ov. " and
                // "15 Matches" between gray pipes.
                topInfo = "<font color='#14b393'>"+item.ground+"</font>" + separator+playingOver+" "+separator+item.matches + " Matches"
                holder.setText(R.id.tvGroundOverMatches, Html.fromHtml(topInfo))
            }
        } else if (holder.layoutPosition == 1) {
            holder.setText(R.id.tvFightingTotalName, item.title)
            if (item.overs == null) {
                if (AppUtils.isEmptyString(item.blankStatText)) {
                    holder.setText(R.id.tvGroundOverMatches, mContext.getString(R.string.no_data_fighting_total, "team"))
                }else{
                    holder.setText(R.id.tvGroundOverMatches,item.blankStatText)
                }
            }else {
                val playingOver = when {
                    item.overs==-1 -> {
                        mContext.getString(R.string.two_inning)
                    }
                    else -> {
                        "${item.overs} Ov."
                    }
                }
                // Unlike row 0, an empty ground here falls back to the overall_record label.
                var toolbarTitle = if (AppUtils.isEmptyString(item.ground)) mContext.getString(R.string.overall_record) else item.ground
                topInfo = "<font color='#14b393'>"+toolbarTitle+"</font>"+ separator+playingOver+" "+separator+item.matches + " Matches"
                holder.setText(R.id.tvGroundOverMatches, Html.fromHtml(topInfo))
            }
        } else if (holder.layoutPosition == 2) {
            holder.setText(R.id.tvFightingTotalName, item.title)
            if (item.overs == null) {
                if (AppUtils.isEmptyString(item.blankStatText)) {
                    holder.setText(R.id.tvGroundOverMatches, mContext.getString(R.string.no_data_fighting_total, "team"))
                }else{
                    holder.setText(R.id.tvGroundOverMatches,item.blankStatText)
                }
            }else {
                val playingOver = when {
                    item.overs==-1 -> {
                        mContext.getString(R.string.two_inning)
                    }
                    else -> {
                        "${item.overs} Ov."
                    }
                }
                var toolbarTitle = if (AppUtils.isEmptyString(item.ground)) mContext.getString(R.string.overall_record) else item.ground
                topInfo = "<font color='#14b393'>"+toolbarTitle+"</font>"+ separator + playingOver+" "+separator+item.matches + " Matches"
                holder.setText(R.id.tvGroundOverMatches, Html.fromHtml(topInfo))
            }
        }
        // Every row sets both run values, including rows with null overs.
        holder.setText(R.id.tvBatFirstRun, item.bat1)
        holder.setText(R.id.tvBatSecondRun, item.bat2)
    }
}
