/*
 * Binds marketplace plan cards in a list, filling each card's texts from a MarketPlacePlan and
 * choosing between a free-post line and a price block by plan id. When showTicks is on, the card
 * at selectedPosition gets the dark selected palette and a filled tick, and every other card gets
 * the white default palette. When showTicks is off, every card is default and the tick is hidden.
 * setSelectedPosition and selectPlan redraw the whole list, while setSelectedPositionQuietly and
 * checkedPosition only store the position, which shows on the next bind. setFixedWidth must be set
 * before cards are bound for cardWidth to apply.
 */
package com.norvirex.norvirex.marketplace.adapter

import android.content.Context
import android.text.Html

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.marketplace.model.MarketPlacePlan
import com.norvirex.gcc.R

import app.util.AppUtils

class MarketPlacePlanAdapter(layoutResId: Int, context: Context, data: MutableList<MarketPlacePlan>, private val showTicks: Boolean)
    : BaseQuickAdapter<MarketPlacePlan, BaseViewHolder>(layoutResId, data) {

    /**
     * Defaults to 84 percent of the screen width using integer division, so a 1080 px wide screen
     * gives 1080 * 84 / 100 = 907 px. It is public so callers can replace it, and it is only
     * applied while fixedWidth is true.
     */
    var cardWidth: Int = (context.resources.displayMetrics.widthPixels * 84) / 100
    private var fixedWidth: Boolean = false
    /**
     * Starts at 0, so the first card shows as selected as soon as showTicks is on and nothing has
     * been picked yet.
     */
    private var selectedPosition = 0

    /**
     * Runs for each row as the list binds or recycles it. Each view whose look depends on the item
     * is set in every branch, so a recycled holder does not keep the previous plan's state.
     */
    override fun convert(helper: BaseViewHolder, item: MarketPlacePlan) {
        val cardView = helper.getView<CardView>(R.id.cardView)
        // When fixedWidth is false the card width is not touched here, so the layout's own width
        // applies.
        if (fixedWidth) {
            cardView.layoutParams.width = cardWidth
        }
        helper.setText(R.id.tvTitle, item.planHeader)
        helper.setText(R.id.tvPlanName, item.planName)
        helper.setText(com.norvirex.norvirex.R.id.tvUptoPhotos, item.photosCount)
        helper.setText(com.norvirex.norvirex.R.id.tvUptoCategories, item.categoriesCount)
        helper.setText(com.norvirex.norvirex.R.id.tvUptoLocation, item.locationsCount)
        // Currency and price are joined with no space between them.
        helper.setText(R.id.tvPrice, "" + item.currency + item.planPrice)
        // The plan note and the save text are parsed as HTML, so markup in them is rendered as
        // styled text rather than shown literally.
        helper.setText(R.id.tvDescription, Html.fromHtml(item.planNote))

        helper.setText(com.norvirex.norvirex.R.id.tvSave, Html.fromHtml(item.saveText))

        // In this adapter library setGone(id, true) makes the view visible and false makes it
        // gone, so each count line and the save text show only when their text is not null or
        // blank.
        helper.setGone(com.norvirex.norvirex.R.id.tvUptoPhotos, !item.photosCount.isNullOrBlank())
        helper.setGone(com.norvirex.norvirex.R.id.tvUptoCategories, !item.categoriesCount.isNullOrBlank())
        helper.setGone(com.norvirex.norvirex.R.id.tvUptoLocation, !item.locationsCount.isNullOrBlank())
        helper.setGone(com.norvirex.norvirex.R.id.tvSave, !item.saveText.isNullOrBlank())
        // In tick mode the tick icon is shown, and the selected palette goes only to the card
        // whose adapter position equals selectedPosition.
        if (showTicks) {
            helper.setGone(com.norvirex.norvirex.R.id.ivTick, true)
            if (selectedPosition == helper.adapterPosition) {
                setSelectedColors(helper)
            } else {
                setDefaultColors(helper)
            }
        } else {
            setDefaultColors(helper)
            helper.setGone(com.norvirex.norvirex.R.id.ivTick, false)
        }
        // A plan id of 0 shows the free-post line, filled with postCount through the
        // free_post_left string, and hides the price block. Any other id shows the price block and
        // hides the free-post line.
        if (item.planId == 0) { //free plan for xyz numbers of posts
            helper.setText(com.norvirex.norvirex.R.id.tvPostLeft, mContext.getString(com.norvirex.norvirex.R.string.free_post_left, item.postCount.toString()))
            helper.setGone(com.norvirex.norvirex.R.id.tvPostLeft, true)
            helper.setGone(com.norvirex.norvirex.R.id.lnrPrice, false)
        } else {
            helper.setGone(com.norvirex.norvirex.R.id.tvPostLeft, false)
            helper.setGone(com.norvirex.norvirex.R.id.lnrPrice, true)
        }
        // The note view is hidden for every plan.
        helper.setGone(R.id.tvNote, false)
        // The clock icon is placed on the start side of the free-post line on each bind, so it
        // sits on the left in left-to-right layouts and on the right in right-to-left ones.
        val tvPostLeft = helper.getView<TextView>(com.norvirex.norvirex.R.id.tvPostLeft)
        val drawable = AppUtils.getDrawableFromResource(com.norvirex.norvirex.R.drawable.ic_clock, mContext)
        tvPostLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
        )
    }

    /**
     * Sets every coloured view to the light palette. It touches the same views as
     * setSelectedColors, so switching a recycled card between the two palettes leaves no colour
     * behind.
     */
    fun setDefaultColors(helper: BaseViewHolder) {
        val cardView = helper.getView<CardView>(R.id.cardView)
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
        helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.dark_gray))
        helper.setTextColor(R.id.tvPlanName, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.dark_gray))
        helper.setTextColor(com.norvirex.norvirex.R.id.tvSave, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.dark_gray))
        helper.setTextColor(R.id.tvDescription, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.dark_gray))
        helper.setTextColor(com.norvirex.norvirex.R.id.tvUptoPhotos, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.dark_gray))
        helper.setTextColor(com.norvirex.norvirex.R.id.tvUptoCategories, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.dark_gray))
        helper.setTextColor(com.norvirex.norvirex.R.id.tvUptoLocation, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.dark_gray))
        helper.setBackgroundColor(R.id.ivDivider, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.gray_divider))
        helper.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.ic_round_tick_unselected)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Redraws the whole list, because both the newly selected card and the previously selected one
     * must change palette.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Uses a dark card background with white text, a yellow plan name, a white divider and the
     * filled tick image.
     */
    fun setSelectedColors(helper: BaseViewHolder) {
        val cardView = helper.getView<CardView>(R.id.cardView)
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.dark_bold_text))
        helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
        helper.setTextColor(R.id.tvPlanName, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.yellow_text))
        helper.setTextColor(com.norvirex.norvirex.R.id.tvSave, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
        helper.setTextColor(R.id.tvDescription, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
        helper.setTextColor(com.norvirex.norvirex.R.id.tvUptoPhotos, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
        helper.setTextColor(com.norvirex.norvirex.R.id.tvUptoCategories, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
        helper.setTextColor(com.norvirex.norvirex.R.id.tvUptoLocation, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
        helper.setBackgroundColor(R.id.ivDivider, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
        helper.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.ic_round_tick_selected)

    }

    /**
     * Stores the selection without notifying the list, so the highlight only moves once rows are
     * rebound.
     */
    fun setSelectedPositionQuietly(positionOfSelectedPlan: Int) {
        selectedPosition = positionOfSelectedPlan
    }

    fun setFixedWidth(isFixedWidth: Boolean) {
        fixedWidth = isFixedWidth
    }

    /**
     * Reads and writes selectedPosition directly and, like setSelectedPositionQuietly, does not
     * redraw the list.
     */
    var checkedPosition: Int
        get() = selectedPosition
        set(value) { selectedPosition = value }

    /**
     * Same as setSelectedPosition, including the full-list redraw.
     */
    fun selectPlan(position: Int) = setSelectedPosition(position)
}
