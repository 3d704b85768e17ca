/*
 * Binds pricing plans as selectable cards: price, "/"-prefixed plan name and description, then the
 * selected or unselected style chosen by comparing the row's layout position with
 * selectedPosition.
 */
package com.norvirex.norvirex.insights

import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.PricingPlan
import com.norvirex.gcc.R

class PlansAdapterKt protected constructor() : BaseQuickAdapter<PricingPlan, BaseViewHolder>(0) {
    override fun convert(holder: BaseViewHolder, pricingPlan: PricingPlan) {
        holder.setText(R.id.tvPlanPrice, pricingPlan.price)
        // A planName of month, for example, is shown as /month.
        holder.setText(R.id.tvPlanType, "/" + pricingPlan.planName)
        holder.setText(R.id.tvPlanDescription, pricingPlan.description)
        //selected plan
        if (selectedPosition == holder.layoutPosition) {
            applySelectedStyle(holder)
        } else {
            applyUnselectedStyle(holder)
        }
    }

    /**
     * Starts at 0, so the first plan is highlighted; rows restyle only when rebound, so a caller
     * changing this must notify the adapter.
     */
    var selectedPosition = 0

    /**
     * Both styles set the same two views, so each bind fully overwrites a recycled row's earlier
     * look.
     */
    fun applyUnselectedStyle(holder: BaseViewHolder) {
        val cardView = holder.getView<CardView>(R.id.card_view)
        val imageView = holder.getView<ImageView>(R.id.ivPlanSelection)
        imageView.setImageResource(R.drawable.player_selection)
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.raw_background))
    }

    fun applySelectedStyle(holder: BaseViewHolder) {
        val cardView = holder.getView<CardView>(R.id.card_view)
        val imageView = holder.getView<ImageView>(R.id.ivPlanSelection)
        imageView.setImageResource(R.drawable.player_selection_active)
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.green_background_color))
    }
}
