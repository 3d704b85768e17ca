/*
 * Renders a list of LiveSteamPlan cards in which at most one card is highlighted as selected. A
 * host calls selectPlan (or selectItem) to pick a row; this updates every item's check flag,
 * records selectedPosition and selectedPlan, and redraws all rows. convert then compares each
 * holder's position to selectedPosition, applies the selected or unselected colours, fonts and
 * tick icon, and rewrites item.check to match. isFreePlan is a mutable flag that only affects the
 * unselected branch.
 */
package com.norvirex.norvirex.scorecard

import android.content.Context
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.AppConstants
import app.util.AppUtils
import app.logging.core.Logger2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.LiveSteamPlan
import com.norvirex.gcc.R

class LiveStreamPlanAdapter(val context: Context, layoutId: Int, val mDataArray: List<LiveSteamPlan>, var isFreePlan: Boolean) :
    BaseQuickAdapter<LiveSteamPlan, BaseViewHolder>(layoutId, mDataArray) {
    /**
     * Starts at -1, so no row is highlighted until a selection is made.
     */
    var selectedPosition: Int = -1
    var selectedPlan:LiveSteamPlan?=null
    override fun convert(holder: BaseViewHolder, item: LiveSteamPlan) {
        holder.setText(R.id.tvPlanName, item.planName)
        // The price shows only when planType starts with AppConstants.matchType, and a null
        // planType counts as empty; currency "$" and planPrice 5 give " $5" with a leading space,
        // and any other plan type gets an empty price.
        holder.setText(R.id.tvPrice, if (item.planType.orEmpty().startsWith(AppConstants.matchType)) " ${item.currency}${item.planPrice}" else "")

        Logger2.log("isFreePlan $isFreePlan")
        val cardView = holder.getView<CardView>(R.id.cardMain)

        // A match here also sets item.check, so binding keeps the check flags in line with
        // selectedPosition.
        if (selectedPosition == holder.adapterPosition) {
            holder.setImageResource(R.id.ivTick, R.drawable.ic_round_tick_selected_white)
            item.check=1
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.win_team))
            AppUtils.setFont(
                mContext,
                holder.getView<TextView>(R.id.tvPlanName),
                mContext.getString(R.string.font_sourcesans_pro_semibold)
            )
            AppUtils.setFont(
                mContext,
                holder.getView<TextView>(R.id.tvPrice),
                mContext.getString(R.string.font_sourcesans_pro_semibold)
            )
            holder.setTextColor(R.id.tvPlanName, ContextCompat.getColor(context,R.color.white))
            holder.setTextColor(R.id.tvPrice, ContextCompat.getColor(context,R.color.white))
        } else {
           // With BRVAH 2.x setGone(id, true) means visible, so viewDisable shows on unselected
           // rows only while isFreePlan is true; its visibility is set only in this branch.
           holder.setGone(R.id.viewDisable, isFreePlan)
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white))
            item.check=0
            holder.setImageResource(R.id.ivTick, R.drawable.ic_round_tick_unselected)
            holder.setTextColor(R.id.tvPlanName, ContextCompat.getColor(context,R.color.black_text))
            holder.setTextColor(R.id.tvPrice, ContextCompat.getColor(context,R.color.black_text))
            AppUtils.setFont(
                mContext,
                holder.getView<TextView>(R.id.tvPlanName),
                mContext.getString(R.string.font_sourcesans_pro_regular)
            )
            AppUtils.setFont(
                mContext,
                holder.getView<TextView>(R.id.tvPrice),
                mContext.getString(R.string.font_sourcesans_pro_regular)
            )
        }
    }

    /**
     * Clears check on every item except the chosen one and then refreshes the whole list; for
     * example, selectPlan(2) on four plans leaves the check flags as 0, 0, 1, 0. A position
     * outside data throws from data.get.
     */
    fun selectPlan(plan: Int) {
        for (i in 0..data.size-1) {
            if(i==plan)
            data[i].check=1
            else
                data[i].check=0
        }
        selectedPosition = plan
        selectedPlan=data.get(plan)
        notifyDataSetChanged()
    }

    /**
     * Moves the highlight without updating selectedPlan or the check flags, and does not notify,
     * so the caller must refresh the list itself.
     */
    fun setCheckedPosition(position: Int) { selectedPosition = position }
    fun selectItem(position: Int) = selectPlan(position)
    fun getSelectedItem(): LiveSteamPlan? = selectedPlan
}
