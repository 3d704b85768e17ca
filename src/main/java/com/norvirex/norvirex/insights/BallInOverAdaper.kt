/*
 * Binds one ball of an over as a coloured run bubble with a label: W for a dismissal, the extra
 * type code for an extra, and otherwise the ball value.
 */
package com.norvirex.norvirex.insights

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.OverDataHighestRun

class BallInOverAdaperKt(var context: Context, layoutResId: Int, data: List<OverDataHighestRun>) :
        BaseQuickAdapter<OverDataHighestRun, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, data: OverDataHighestRun) {
        holder.setText(R.id.tvRunOver, data.run.toString())
        if (data.isOut != null && data.isOut== 1) {
            holder.setText(R.id.tvExtraLabel, "W")
        } else if (!AppUtils.isEmptyString(data.extraTypeCode)) {
            holder.setText(R.id.tvExtraLabel, data.extraTypeCode)
            // For an extra with no runs off the bat, the extra runs are shown instead, so run 0
            // with extraRun 1 displays 1.
            if (data.run==0) {
                holder.setText(R.id.tvRunOver, data.extraRun.toString())
            }
        } else {
            holder.setText(R.id.tvExtraLabel, data.ball)
        }
        val tvRunOver= holder.getView<TextView>(R.id.tvRunOver);
        // The bubble's background must be a GradientDrawable for this cast. Its colour is chosen
        // from run, not from the number shown, so the extra in the example above gets the default
        // colour.
        val background = tvRunOver.getBackground()
        (background as GradientDrawable).setColor(getRunColor(data.run))
    }

    /**
     * Fours and sixes get their own colours, and every other value, including null, gets the
     * default.
     */
    private fun getRunColor(integer: Int?) =
        when(integer){
            4 -> Color.parseColor("#F99F09")
            6 -> Color.parseColor("#B2C420")
            else -> Color.parseColor("#72797F")
        }


}
