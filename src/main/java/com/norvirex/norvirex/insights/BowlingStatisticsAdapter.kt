package com.norvirex.norvirex.insights

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TitleValueModel

/** Two bowlers against one kind of batter a row: player A's figure (value), the kind (title), player B's figure (text). */
class BowlingStatisticsAdapter(layoutResId: Int, data: List<TitleValueModel>?) :
    BaseQuickAdapter<TitleValueModel, BaseViewHolder>(layoutResId, data?.toMutableList() ?: ArrayList()) {
    override fun convert(holder: BaseViewHolder, item: TitleValueModel) {
        holder.setText(R.id.tvValueA, item.value ?: "-").setText(R.id.tvTitle, item.title).setText(R.id.tvValueB, item.text ?: "-")
    }
}
