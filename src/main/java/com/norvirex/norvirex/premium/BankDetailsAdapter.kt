/*
 * Binds each TitleValueModel to a list row: the title goes into tvTitle as plain text, and the
 * value is parsed as HTML into tvPlayerA, so markup in values shows as styled text.
 */
package com.norvirex.norvirex.premium

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.gcc.R

class BankDetailsAdapter(layoutResId: Int, playerAData: List<TitleValueModel>) : BaseQuickAdapter<TitleValueModel, BaseViewHolder>(layoutResId, playerAData) {
    /**
     * Holds the same list that was passed to the base adapter.
     */
    val items = playerAData
    override fun convert(holder: BaseViewHolder, item: TitleValueModel) {
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(com.norvirex.norvirex.R.id.tvPlayerA, Html.fromHtml(item.value))
    }
}
