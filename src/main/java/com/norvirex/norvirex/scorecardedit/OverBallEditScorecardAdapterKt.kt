/*
 * Draws one ball of an over as a coloured card with a main label and an optional extra label. The
 * branches are checked in order: dismissal, then extra type, then zero runs, then scoring runs.
 * The card colour and text come from the first branch that matches. cardTop is coloured the same
 * as card, and is then turned to the edited colour when isEdit is set.
 */
package com.norvirex.norvirex.scorecardedit

import android.content.Context

import androidx.cardview.widget.CardView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.OverBall

import app.util.AppUtils

class OverBallEditScorecardAdapterKt(mContext: Context, layoutResId: Int, data: List<OverBall>) : BaseQuickAdapter<OverBall, BaseViewHolder>(layoutResId, data) {
    var context: Context = mContext

    override fun convert(holder: BaseViewHolder, data: OverBall?) {
        holder.setText(R.id.tvBallText, data!!.run.toString())
        // The extra label is hidden first on every bind. A recycled view therefore shows it only
        // when a branch below turns it on again.
        holder.setGone(R.id.tvExtraText, false)
        val cardTop = holder.getView<CardView>(com.norvirex.gcc.R.id.cardTop)
        val card = holder.getView<CardView>(R.id.card)
        // A dismissal takes precedence over extras. The main label shows the dismissal text, and
        // any extra or runs move to the smaller label.
        if (data.dismissTypeId!! > 0) {
            holder.setText(R.id.tvBallText, NorviRex.instance.localStore.getDismissTypeText(data.dismissTypeId ?: 0))
            card.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.start_match_bg_overlay_color))
            cardTop.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.start_match_bg_overlay_color))

            if (!AppUtils.isEmptyString(data.extraTypeCode)) {
                // For example, extraTypeCode "WD" with extraRun 1 and run 0 gives "WD+1". With
                // both values at 0 it gives just "WD".
                val extraRun = data.extraRun + data.run
                holder.setGone(R.id.tvExtraText, true)
                holder.setText(R.id.tvExtraText, data.extraTypeCode + if (extraRun > 0) "+" + extraRun else "")
            } else if (data.run > 0) {
                holder.setGone(R.id.tvExtraText, true)
                holder.setText(R.id.tvExtraText, "+" + data.run)
            }
        } else if (!AppUtils.isEmptyString(data.extraTypeCode)) {
            // For example, extraRun 1 and run 2 make the main label the extra code and the extra
            // label "+3".
            val extraRun = data.extraRun + data.run
            holder.setText(R.id.tvBallText, data.extraTypeCode)

            card.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_wide_no))
            cardTop.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_wide_no))

            if (extraRun > 0) {
                holder.setGone(R.id.tvExtraText, true)
                holder.setText(R.id.tvExtraText, "+$extraRun")
            }
        } else if (data.run == 0) {
            holder.setText(R.id.tvBallText, data.run.toString())

            card.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.sign_up_text_light))
            cardTop.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.sign_up_text_light))
        } else {
            // Among boundaries, only 4 runs gets the four colour. Any other boundary run value
            // gets the six colour. Runs that are not boundaries are dark grey.
            if (data.isBoundry == 1) {
                if (data.run == 4) {
                    card.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_four))
                    cardTop.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_four))
                } else {
                    card.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_six))
                    cardTop.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_six))
                }
            } else {
                card.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray))
                cardTop.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray))
            }
            holder.setText(R.id.tvBallText, data.run.toString())
        }

        // This runs after every branch and overrides only cardTop. An edited ball keeps its
        // outcome colour on card and shows the edit marker on top.
        if (data.isEdit) {
            cardTop.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.win_team))
        }
    }
}
