package com.norvirex.norvirex.booking

import android.graphics.Color
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.EcoSystemModel

/** A grid of ecosystem kinds (or looking-for post types): each card shows its title and icon on its colour. */
class EcoSystemAdapter(layoutResId: Int, data: List<EcoSystemModel>) : BaseQuickAdapter<EcoSystemModel, BaseViewHolder>(layoutResId, data) {
    /** Card mode (the Pro landing's horizontal partners list): each tile takes 40% of the screen width. */
    var isCard = false

    override fun convert(holder: BaseViewHolder, item: EcoSystemModel) {
        if (isCard) holder.itemView.layoutParams.width = mContext.resources.displayMetrics.widthPixels * 40 / 100
        holder.setText(R.id.tvEcoSystemTitle, item.title)
        if (!AppUtils.isEmptyString(item.color)) {
            try { holder.setBackgroundColor(R.id.layEcoSystemCard, Color.parseColor(item.color)) } catch (ignore: IllegalArgumentException) { }
        }
        if (!AppUtils.isEmptyString(item.icon)) {
            AppUtils.loadImage(mContext, item.icon, holder.getView(R.id.ivEcoSystemIcon), true, false, -1, false, null, "", "")
        }
    }
}
