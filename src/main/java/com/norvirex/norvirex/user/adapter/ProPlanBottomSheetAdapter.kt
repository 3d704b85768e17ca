/*
 * Shows selectable plan cards in a bottom sheet, with a single selected index that starts at 0.
 * convert sets the price text first and may then replace it with a discounted price shown beside a
 * struck-through original. Selection only swaps the border drawable and the radio icon.
 * setSelectedPosition rebinds every row, and setSelectedPositionWithoutNotify only stores the
 * index.
 */
package com.norvirex.norvirex.user.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.gcc.R
import app.util.AppUtils

class ProPlanBottomSheetAdapter(
    layoutResId: Int,
    data: ArrayList<ProPlanItem>,
    val showPrice: Boolean
) : BaseQuickAdapter<ProPlanItem, BaseViewHolder>(layoutResId, data) {

    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, proPlanItem: ProPlanItem) {
        holder.setText(R.id.tvPlanName, proPlanItem.title)
        holder.setText(R.id.tvPrice, proPlanItem.price.toString())
        // A discount applies only when discountedPrice is non-blank and not the literal "0"; e.g.
        // currency "$", discountedPrice "99" and actualPrice "149" show "$99" with a
        // struck-through "$149".
        if (proPlanItem.discountedPrice.isNullOrBlank().not() && proPlanItem.discountedPrice != "0") {
            holder.setText(R.id.tvPrice, proPlanItem.currency + proPlanItem.discountedPrice)
            holder.setText(R.id.tvOriginalPrice, proPlanItem.currency + proPlanItem.actualPrice)
            holder.setGone(R.id.tvOriginalPrice, true)
            // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the TextView's other paint flags.
            holder.getView<TextView>(R.id.tvOriginalPrice).paintFlags =
                holder.getView<TextView>(R.id.tvOriginalPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // This runs after the price text is chosen, so showPrice = false hides tvPrice even when
        // there is a discount.
        holder.setGone(R.id.tvPrice, !showPrice)

        // Compares the stored index with the holder's adapter position; exactly one row matches
        // when the index is within range.
        if (selectedPosition == holder.adapterPosition)
            showSelected(holder, showPrice)
        else
            showUnselected(holder)

        if (proPlanItem.icon.isNullOrEmpty()) {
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
        // The popular tag shows only on the selected card, and only when tagText is non-empty.
        holder.setGone(
            R.id.cardPopular,
            proPlanItem.tagText?.isNotEmpty() == true && selectedPosition == holder.adapterPosition
        )
        holder.setText(R.id.tvPopularTag, proPlanItem.tagText)

    }


    @SuppressLint("ResourceAsColor")
    fun showUnselected(holder: BaseViewHolder) {
        holder.setBackgroundRes(
            R.id.lnrCard,
            R.drawable.round_border_gray_trans_bg
        )
        holder.setImageResource(R.id.imgTick, R.drawable.poll_radio_inactive)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    fun showSelected(holder: BaseViewHolder, showPrice: Boolean) {
        holder.setBackgroundRes(
            R.id.lnrCard,
            R.drawable.round_border_green_trans_bg
        )

        holder.setImageResource(
            R.id.imgTick,
            R.drawable.poll_radio_active
        )
    }

    fun setSelectedPositionWithoutNotify(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }
}
