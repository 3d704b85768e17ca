/*
 * Renders one ball of an over as a coloured card whose label and colour depend on the ball's
 * result. convert checks the cases in a fixed order: wicket first, then an extra, then a dot ball,
 * then a boundary, then any other run. The first case that matches sets the main text, the colours
 * of both cards and the optional "+n" line. tvExtraText is hidden first, so recycled holders don't
 * keep text from an earlier ball.
 */
package com.norvirex.norvirex.scorecard

import android.content.Context
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.OverBall

class OverBallAdaperKt(mContext: Context, layoutId: Int, list: List<OverBall>?) : BaseQuickAdapter<OverBall, BaseViewHolder>(layoutId, list) {
    var context: Context? = null

    init {
        context = mContext
    }

    /**
     * The base class's mContext, not the context field, supplies the colours here.
     */
    override fun convert(helper: BaseViewHolder, item: OverBall?) {
        helper.setText(R.id.tvBallText, item!!.run.toString())
        helper.setGone(R.id.tvExtraText, false)
        val cardView = helper.getView<CardView>(R.id.card)
        val cardTopView = helper.getView<CardView>(R.id.cardTop)
        val dismissTypeId = item.dismissTypeId

        // A null dismissTypeId throws here, and only values above 0 are treated as wickets.
        if (dismissTypeId!! > 0) {
            //wicket
            helper.setText(R.id.tvBallText, NorviRex.getApp().localStore.getDismissTypeName(dismissTypeId))
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.start_match_bg_overlay_color))
            cardTopView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.start_match_bg_overlay_color))

            if (!AppUtils.isEmptyString(item.extraTypeCode)) {
                // Adds the extra runs to the bat runs; extraRun 1 and run 1 give the extra code
                // followed by "+2", and a total of 0 gives the code alone.
                val run = item.extraRun + item.run
                helper.setGone(R.id.tvExtraText, true)
                helper.setText(R.id.tvExtraText, "${item.extraTypeCode}${if (run > 0) "+$run" else ""}")
            } else if (item.run > 0) {
                helper.setGone(R.id.tvExtraText, true)
                helper.setText(R.id.tvExtraText, "+${item.run}")
            }

        } else if (!AppUtils.isEmptyString(item.extraTypeCode)) {
            val ballRun = item.extraRun + item.run
            helper.setText(R.id.tvBallText, item.extraTypeCode)
            //wide ball
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_wide_no))
            cardTopView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_wide_no))
            if (ballRun > 0) {
                helper.setGone(R.id.tvExtraText, true)
                helper.setText(R.id.tvExtraText, "+$ballRun")
            }
        } else if (item.run == 0) {
            helper.setText(R.id.tvBallText, item.run.toString())
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.sign_up_text_light))
            cardTopView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.sign_up_text_light))
        } else if (item.isBoundry == 1) {
            // Only a run of 4 uses ball_four; every other boundary value is coloured as a six.
            if (item.run == 4) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_four))
                cardTopView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_four))

            } else {
                cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_six))
                cardTopView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.ball_six))
            }

            helper.setText(R.id.tvBallText, item.run.toString())
        } else {
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray))
            cardTopView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray))
        }


    }
}
