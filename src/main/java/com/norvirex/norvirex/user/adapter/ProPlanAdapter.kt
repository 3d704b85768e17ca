/*
 * Shows selectable plan cards and keeps a single selected index, which starts at 0 and is compared
 * with each holder's adapter position on every bind. convert first styles the card as selected or
 * unselected and then lets the current-plan case override the upgrade badge. setSelectedPosition
 * rebinds the whole list so both the old and the new selection restyle. The WithoutNotify variant
 * only stores the index, and it is meant for use before the list is first drawn.
 */
package com.norvirex.norvirex.user.adapter

import android.annotation.SuppressLint
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.gcc.R
import app.util.AppUtils

class ProPlanAdapter(
    layoutResId: Int,
    data: ArrayList<ProPlanItem>,
    val showUpgrade: Boolean
) : BaseQuickAdapter<ProPlanItem, BaseViewHolder>(layoutResId, data) {

    /**
     * Index of the selected plan, compared with adapterPosition; a value outside the list leaves
     * every card unselected.
     */
    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, proPlanItem: ProPlanItem) {
        holder.setText(R.id.tvPlanName, proPlanItem.title)
        holder.setText(R.id.tvPrice, proPlanItem.price.toString())

        holder.setGone(R.id.tvPrice, !showUpgrade)

        // This must run before the current-plan block below, because that block overrides the
        // cardUpgrade state that showSelected and showUnselected set.
        if (selectedPosition == holder.adapterPosition)
            showSelected(holder, showUpgrade)
        else
            showUnselected(holder)

        if (proPlanItem.icon.isNullOrEmpty()) {
            // With no icon URL, the whole icon container is hidden.
            holder.setGone(R.id.lnrPlanIcon, false)
        } else {
            AppUtils.loadImage(
                mContext,
                proPlanItem.icon,
                holder.getView(R.id.ivPlanIcon),
                true,
                true,
                -1,
                false,
                null,
                "",
                ""
            )
        }

        // When isUserCurrentPlan is 1 and upgrades are shown, the badge is forced visible with
        // yellow "current" text, whether or not this card is selected.
        if (showUpgrade && proPlanItem.isUserCurrentPlan == 1) {
            holder.setGone(R.id.cardUpgrade, true)
            holder.getView<CardView>(R.id.cardUpgrade)
                .setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.yellow_text))
            holder.setText(R.id.tvUpgradePlan, mContext.getString(R.string.current))
            holder.setTextColor(
                R.id.tvUpgradePlan,
                ContextCompat.getColor(mContext, R.color.dark_bold_text)
            )
        }

        // The popular tag shows only on the selected card, and only when its tagText is non-empty.
        holder.setGone(
            R.id.cardPopular,
            proPlanItem.tagText?.isNotEmpty() == true && selectedPosition == holder.adapterPosition
        )
        holder.setText(R.id.tvPopularTag, proPlanItem.tagText)
    }


    @SuppressLint("ResourceAsColor")
    fun showUnselected(holder: BaseViewHolder) {
        holder.setBackgroundColor(
            R.id.lnrCard,
            ContextCompat.getColor(mContext, R.color.dark_bold_text)
        )
        holder.setImageResource(R.id.imgTick, R.drawable.poll_radio_inactive)
        holder.setGone(R.id.cardUpgrade, false)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        // Rebinds all rows, since only a full rebind restyles both the previously and the newly
        // selected card.
        notifyDataSetChanged()
    }

    fun showSelected(holder: BaseViewHolder, showUpgrade: Boolean) {
        holder.setBackgroundRes(
            R.id.lnrCard, R.drawable.top_round_corner_2a373f)
        holder.setImageResource(R.id.imgTick, R.drawable.poll_radio_active)

        // The upgrade badge is visible on the selected card only when showUpgrade is true; it
        // takes the green background with white "upgrade" text.
        holder.setGone(R.id.cardUpgrade, showUpgrade)
        holder.getView<CardView>(R.id.cardUpgrade)
            .setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.win_team))
        holder.setText(R.id.tvUpgradePlan, mContext.getString(R.string.upgrade))
        holder.setTextColor(
            R.id.tvUpgradePlan,
            ContextCompat.getColor(mContext, R.color.white)
        )
    }

    fun setSelectedPositionWithoutNotify(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    /** The Go Pro screen's names: setSelection before the list shows, updateSelection on a tap. */
    fun setSelection(position: Int) = setSelectedPositionWithoutNotify(position)

    fun updateSelection(position: Int) = setSelectedPosition(position)
}
