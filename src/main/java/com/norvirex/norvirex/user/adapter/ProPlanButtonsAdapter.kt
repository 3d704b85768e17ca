/*
 * Shows plan choices as button-like cards with a title, price, footer text and optional icon. One
 * selected index, starting at 0, decides which card gets the green filled background and the
 * popular tag. setSelectedPosition rebinds all rows to move the highlight, while the WithoutNotify
 * form only stores the index.
 */
package com.norvirex.norvirex.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.gcc.R
import app.util.AppUtils
import app.logging.core.Logger2

class ProPlanButtonsAdapter(
    layoutResId: Int,
    data: ArrayList<ProPlanItem>,
    ) : BaseQuickAdapter<ProPlanItem, BaseViewHolder>(
    layoutResId,
    data
) {


    /**
     * Index compared with each holder's adapterPosition; 0 means the first plan is highlighted
     * until something else is set.
     */
    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, proPlanItem: ProPlanItem) {
        holder.setText(R.id.tvPlanName, proPlanItem.title)
        holder.setText(R.id.tvPrice, proPlanItem.price)
        holder.setText(R.id.tvPriceSub, proPlanItem.footerText)
        // Logs every bind of every row, so it runs again on each notifyDataSetChanged.
        Logger2.log("price " + proPlanItem.price)
        // The selected card gets the filled green drawable and the others get the bordered
        // transparent one; both branches set a drawable so recycled rows don't keep a stale style.
        if (selectedPosition == holder.adapterPosition) {
            holder.setBackgroundRes(R.id.layMain, R.drawable.round_corner_green_fill_r_12)
        } else {
            holder.setBackgroundRes(R.id.layMain, R.drawable.round_corner_72797f_border_trans_bg_r_12)
        }


        if (!proPlanItem.icon.isNullOrEmpty()) {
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

        // The popular tag is visible only on the selected card with a non-empty tagText.
        holder.setGone(
            R.id.cardPopular,
            proPlanItem.tagText?.isNotEmpty() == true && selectedPosition == holder.adapterPosition
        )
        holder.setText(R.id.tvPopularTag, proPlanItem.tagText)
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        // Triggers a full rebind so the highlight moves off the old card and onto the new one.
        notifyDataSetChanged()
    }

    fun setSelectedPositionWithoutNotify(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    /** The Go Pro screen's names: setSelection before the list shows, updateSelection on a tap. */
    fun setSelection(position: Int) = setSelectedPositionWithoutNotify(position)

    fun updateSelection(position: Int) = setSelectedPosition(position)
}
