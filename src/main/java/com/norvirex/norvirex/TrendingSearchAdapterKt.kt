/*
 * Binds each trending search row: the item's text goes into tvSearchKey and the trending icon into
 * imgIcon. A null item leaves the text null.
 */
package com.norvirex.norvirex

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.TitleValueModel

class TrendingSearchAdapterKt(layoutResId: Int, data: ArrayList<TitleValueModel>) : BaseQuickAdapter<TitleValueModel, BaseViewHolder>(layoutResId, data) {
  override  fun convert(helper: BaseViewHolder, item: TitleValueModel?) {
        helper.setText(R.id.tvSearchKey, item?.text)
        helper.setImageResource(R.id.imgIcon,R.drawable.ic_trending_icon)
    }
}
