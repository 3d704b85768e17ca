/*
 * Binds one row per recent match, with a batting card showing runs, balls faced, opponent and
 * date, and a bowling card showing the spell, opponent and the same date. Each card is shown or
 * hidden by its own flag, so a row can show either card, both or neither.
 */
package com.norvirex.norvirex.home.adapter

import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ForYouLastFiveMatchesData

/**
 * For You adapter showing batting and bowling info of the last five matches
 */
class ForYouLastFiveMatchesAdapterKt(layoutResId: Int, data: ArrayList<ForYouLastFiveMatchesData>) : BaseQuickAdapter<ForYouLastFiveMatchesData, BaseViewHolder>(layoutResId, data) {
    var matches: ArrayList<ForYouLastFiveMatchesData> = data
    override fun convert(helper: BaseViewHolder, lastFiveMatchesData: ForYouLastFiveMatchesData) {
        //<editor-fold desc="Batting Info">
        helper.setText(R.id.tvRunScored, "${lastFiveMatchesData.runScored}")
        // Runs and balls are written separately, so 45 runs off 30 balls shows as "45" and "(30)".
        helper.setText(R.id.tvBallFaced, "(${lastFiveMatchesData.ballFaced})")
        helper.setText(R.id.tvBattingTeams, " vs ${lastFiveMatchesData.oppositeTeamName}")
        // The timestamp is read with the ISO-style pattern and rewritten as day/month/two-digit
        // year; the bowling date below uses the same conversion.
        helper.setText(R.id.tvBattingDate, AppUtils.formatDate(lastFiveMatchesData.matchDateTime, "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yy"))
        // The batting card's visibility depends on whether isHavingBattingState equals 1; the
        // bowling card checks its own flag the same way.
        helper.setGone(R.id.cardBatting, lastFiveMatchesData.isHavingBattingState == 1)
        //</editor-fold>
        //<editor-fold desc="Bowling Info">
        helper.setGone(R.id.cardBowling, lastFiveMatchesData.isHavingBowlingState == 1)
        helper.setText(R.id.tvSpell, lastFiveMatchesData.spell)
        helper.setText(R.id.tvBowlingTeams, " vs ${lastFiveMatchesData.oppositeTeamName}")
        helper.setText(R.id.tvBowlingDate, AppUtils.formatDate(lastFiveMatchesData.matchDateTime, "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yy"))
        //</editor-fold>
    }

}
