/*
 * Binds legend rows for the wagon wheel, each showing a title on a card whose background and text
 * colours come from the item when set.
 */
package com.norvirex.norvirex.insights

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import com.norvirex.gcc.R
import app.util.AppUtils

class WagonWheelLegendsAdapter(layoutResID: Int, data: List<WagonWheelLegendsModel>?) :
    BaseQuickAdapter<WagonWheelLegendsModel, BaseViewHolder>(layoutResID, data) {

    override fun convert(holder: BaseViewHolder, item: WagonWheelLegendsModel) {
        val card = holder.getView<CardView>(R.id.cardView)
        val title = holder.getView<TextView>(R.id.tvTitle)
        // The view's original colours are cached in its tag on first bind, so a recycled row whose
        // item has no colour gets its default back.
        if (card.tag == null) card.tag = card.cardBackgroundColor
        if (title.tag == null) title.tag = title.textColors
        holder.setText(R.id.tvTitle, item.title)
        holder.setGone(com.norvirex.norvirex.R.id.tvValue, false)

        if(AppUtils.isNotEmpty(item.itemColor)) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for text it cannot parse.
            card.setCardBackgroundColor(Color.parseColor(item.itemColor))
        } else {
            card.setCardBackgroundColor(card.tag as ColorStateList)
        }
        if(AppUtils.isNotEmpty(item.fontColor)) {
            holder.setTextColor(R.id.tvTitle, Color.parseColor(item.fontColor))
        } else {
            title.setTextColor(title.tag as ColorStateList)
        }
    }
}
