/*
 * Binds plan comparison rows, one feature per row, each with three plan cells that show a tick,
 * cross or dash plus optional footer text. Which cells appear comes from each item's display
 * flags. The cell backgrounds come from the shared highlightStyle, which marks one column as
 * chosen. setHighlightStyle changes it and redraws every row, updateHighlightStyle only stores it,
 * and the two alias methods forward to setHighlightStyle.
 */
package com.norvirex.norvirex.user.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.ProPlanFeatureGrid
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.gcc.R

class ProPlanFeaturesGridAdapter (layoutResId: Int, data: List<ProPlanFeatureGrid>,private val planItems: List<ProPlanItem>) :
    BaseQuickAdapter<ProPlanFeatureGrid, BaseViewHolder>(layoutResId, data) {
    /**
     * Chosen column index shared by all rows: 0, 1 or 2 highlights the first, second or third
     * cell, and any other value sets no background at all.
     */
    private var highlightStyle = 0

    override fun convert(holder: BaseViewHolder, proPlanItem: ProPlanFeatureGrid) {
        holder.setText(R.id.tvTitle, proPlanItem.title)
        // Makes the three cells child click targets, so taps reach the adapter's item child click
        // listener together with this row's position.
        holder.addOnClickListener(R.id.lnrRawOne)
        holder.addOnClickListener(R.id.lnrRawTwo)
        holder.addOnClickListener(R.id.lnrRawThree)
        // setGone shows the view when its flag is true, so a cell is visible only when its display
        // flag is exactly 1; isDisplayColTwo 0, for example, hides the second cell.
        holder.setGone(R.id.lnrRawOne, proPlanItem.isDisplayColOne == 1)
        holder.setGone(R.id.lnrRawTwo, proPlanItem.isDisplayColTwo == 1)
        holder.setGone(R.id.lnrRawThree, proPlanItem.isDisplayColThree == 1)
        holder.setText(R.id.tvColumnOneText, proPlanItem.columnOneFooterText)
        holder.setGone(R.id.tvColumnOneText, proPlanItem.columnOneFooterText.isNullOrBlank().not())
        // 0 gives a cross, 1 a tick, and any other value, 2 included, a dash.
        when(proPlanItem.isColumnOne) {
            0 -> {
                holder.setImageResource(R.id.imgColumnOneTick, R.drawable.ic_cross_white_16)
            }
            1 -> {
                holder.setImageResource(R.id.imgColumnOneTick, R.drawable.ic_tick_white_16)
            }
            else -> {
                holder.setImageResource(R.id.imgColumnOneTick, R.drawable.ic_dash)
            }
        }

        holder.setText(R.id.tvColumnTwoText, proPlanItem.columnTwoFooterText)
        holder.setGone(R.id.tvColumnTwoText, proPlanItem.columnTwoFooterText.isNullOrBlank().not())
        // Only the second column hides its tick image, and it does so when isColumnTwo is 2.
        holder.setGone(R.id.imgColumnTwoTick, proPlanItem.isColumnTwo !=2)
        when(proPlanItem.isColumnTwo) {
            0 -> {
                holder.setImageResource(R.id.imgColumnTwoTick, R.drawable.ic_cross_white_16)
            }
            1 -> {
                holder.setImageResource(R.id.imgColumnTwoTick, R.drawable.ic_tick_white_16)
            }
            else -> {
                holder.setImageResource(R.id.imgColumnTwoTick, R.drawable.ic_dash)
            }
        }

        holder.setText(R.id.tvColumnThreeText, proPlanItem.columnThreeFooterText)
        holder.setGone(R.id.tvColumnThreeText, proPlanItem.columnThreeFooterText.isNullOrBlank().not())
        when(proPlanItem.isColumnThree) {
            0 -> {
                holder.setImageResource(R.id.imgColumnThreeTick, R.drawable.ic_cross_white_16)
            }
            1 -> {
                holder.setImageResource(R.id.imgColumnThreeTick, R.drawable.ic_tick_white_16)
            }
            else -> {
                holder.setImageResource(R.id.imgColumnThreeTick, R.drawable.ic_dash)
            }
        }

        // Each branch paints the chosen cell pie_text and the other two dark_bold_text; all three
        // are set because recycled rows otherwise keep earlier colours.
        when(highlightStyle) {
            0 -> {
                holder.setBackgroundColor(R.id.lnrRawOne, ContextCompat.getColor(mContext,R.color.pie_text))
                holder.setBackgroundColor(R.id.lnrRawTwo, ContextCompat.getColor(mContext,R.color.dark_bold_text))
                holder.setBackgroundColor(R.id.lnrRawThree, ContextCompat.getColor(mContext,R.color.dark_bold_text))
            }

            1 -> {
                holder.setBackgroundColor(R.id.lnrRawOne, ContextCompat.getColor(mContext,R.color.dark_bold_text))
                holder.setBackgroundColor(R.id.lnrRawTwo, ContextCompat.getColor(mContext,R.color.pie_text))
                holder.setBackgroundColor(R.id.lnrRawThree, ContextCompat.getColor(mContext,R.color.dark_bold_text))
            }
            2 -> {
                holder.setBackgroundColor(R.id.lnrRawOne, ContextCompat.getColor(mContext,R.color.dark_bold_text))
                holder.setBackgroundColor(R.id.lnrRawTwo, ContextCompat.getColor(mContext,R.color.dark_bold_text))
                holder.setBackgroundColor(R.id.lnrRawThree, ContextCompat.getColor(mContext,R.color.pie_text))
            }
        }
    }

    /**
     * Sets the highlighted column and refreshes the list.
     */
    fun setHighlightStyle(style: Int) {
        highlightStyle = style
        // Rebinds every row, since the highlight changes cells in all of them.
        notifyDataSetChanged()
    }

    /**
     * Sets the highlighted column without refreshing the list.
     */
    fun updateHighlightStyle(style: Int) {
        // Rows already on screen keep their old colours until they are bound again or the caller
        // refreshes the list.
        highlightStyle = style
    }

    /** Highlights the chosen plan's column and redraws (the Go Pro screen's name). */
    fun updateSelection(position: Int) = setHighlightStyle(position)

    /** The same, under the A/B landing list's name. */
    fun setHighlightPosition(position: Int) = setHighlightStyle(position)
}
