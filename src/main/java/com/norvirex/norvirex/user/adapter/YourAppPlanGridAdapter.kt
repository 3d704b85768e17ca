/*
 * Binds plan comparison rows whose third cell is always hidden. The other cells show a tick or
 * cross with optional footer text. The shared highlightStyle picks the highlighted cell on every
 * bind. setHighlightStyle stores it and redraws all rows, while updateHighlightStyle only stores
 * it.
 */
package com.norvirex.norvirex.user.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.ProPlanFeatureGrid
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.gcc.R

class YourAppPlanGridAdapter (layoutResId: Int, data: MutableList<ProPlanFeatureGrid>, private val planItems: MutableList<ProPlanItem>) :
        BaseQuickAdapter<ProPlanFeatureGrid, BaseViewHolder>(layoutResId, data) {
    /**
     * 0, 1 or 2 chooses the highlighted cell; any other value sets no background, so rows keep
     * their earlier colours.
     */
    private var highlightStyle = 0

    override fun convert(holder: BaseViewHolder, proPlanItem: ProPlanFeatureGrid) {
        holder.setText(R.id.tvTitle, proPlanItem.title)
        // Makes each cell a child click target for the adapter's item child click listener.
        holder.addOnClickListener(R.id.lnrRawOne)
        holder.addOnClickListener(R.id.lnrRawTwo)
        holder.addOnClickListener(R.id.lnrRawThree)
        // A false flag hides the view, so the third cell never shows, though its text and image
        // are still bound below.
        holder.setGone(R.id.lnrRawThree, false)
        holder.setText(R.id.tvColumnOneText, proPlanItem.columnOneFooterText)
        holder.setGone(
            R.id.tvColumnOneText,
            proPlanItem.columnOneFooterText.isNullOrBlank().not()
        )
        // Only 1 gives a tick; 0, 2 or any other value gives a cross, with no dash case.
        holder.setImageResource(
            R.id.imgColumnOneTick,
            if (proPlanItem.isColumnOne == 1) R.drawable.ic_tick_white_16 else R.drawable.ic_cross_white_16
        )

        holder.setText(R.id.tvColumnTwoText, proPlanItem.columnTwoFooterText)
        holder.setGone(
            R.id.tvColumnTwoText,
            proPlanItem.columnTwoFooterText.isNullOrBlank().not()
        )

        holder.setImageResource(
            R.id.imgColumnTwoTick,
            if (proPlanItem.isColumnTwo == 1) R.drawable.ic_tick_white_16 else R.drawable.ic_cross_white_16
        )

        holder.setText(R.id.tvColumnThreeText, proPlanItem.columnThreeFooterText)
        holder.setGone(
            R.id.tvColumnThreeText,
            proPlanItem.columnThreeFooterText.isNullOrBlank().not()
        )
        holder.setImageResource(
            R.id.imgColumnThreeTick,
            if (proPlanItem.isColumnThree == 1) R.drawable.ic_tick_white_16 else R.drawable.ic_cross_white_16
        )

        // Each branch sets all three backgrounds, chosen cell pie_text and the rest
        // dark_bold_text, so a recycled row drops its previous highlight.
        when (highlightStyle) {
            0 -> {
                holder.setBackgroundColor(
                    R.id.lnrRawOne,
                    ContextCompat.getColor(mContext, R.color.pie_text)
                )
                holder.setBackgroundColor(
                    R.id.lnrRawTwo,
                    ContextCompat.getColor(mContext, R.color.dark_bold_text)
                )
                holder.setBackgroundColor(
                    R.id.lnrRawThree,
                    ContextCompat.getColor(mContext, R.color.dark_bold_text)
                )
            }

            1 -> {
                holder.setBackgroundColor(
                    R.id.lnrRawOne,
                    ContextCompat.getColor(mContext, R.color.dark_bold_text)
                )
                holder.setBackgroundColor(
                    R.id.lnrRawTwo,
                    ContextCompat.getColor(mContext, R.color.pie_text)
                )
                holder.setBackgroundColor(
                    R.id.lnrRawThree,
                    ContextCompat.getColor(mContext, R.color.dark_bold_text)
                )
            }

            2 -> {
                holder.setBackgroundColor(
                    R.id.lnrRawOne,
                    ContextCompat.getColor(mContext, R.color.dark_bold_text)
                )
                holder.setBackgroundColor(
                    R.id.lnrRawTwo,
                    ContextCompat.getColor(mContext, R.color.dark_bold_text)
                )
                holder.setBackgroundColor(
                    R.id.lnrRawThree,
                    ContextCompat.getColor(mContext, R.color.pie_text)
                )
            }
        }
    }

    /**
     * Sets the highlighted column and refreshes the list.
     */
    fun setHighlightStyle(style: Int) {
        highlightStyle = style
        // Every row shows the highlight, so all of them are rebound.
        notifyDataSetChanged()
    }

    /**
     * Sets the highlighted column without refreshing the list.
     */
    fun updateHighlightStyle(style: Int) {
        // Takes effect only when rows are next bound, for example after the caller refreshes the
        // list.
        highlightStyle = style
    }
}
