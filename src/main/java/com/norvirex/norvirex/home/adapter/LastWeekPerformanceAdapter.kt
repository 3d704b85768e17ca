/*
 * Binds each title and value pair into the two text views of a row, with no formatting of either
 * string.
 */
package com.norvirex.norvirex.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.gcc.R

class LastWeekPerformanceAdapterKt(layoutResId: Int, data: ArrayList<TitleValueModel>) : BaseQuickAdapter<TitleValueModel, BaseViewHolder>(layoutResId, data) {
    private var items: ArrayList<TitleValueModel> = data

    /**
     * The title id comes from the imported R class, and the value id from the fully qualified one.
     */
    override fun convert(helper: BaseViewHolder, tournamentModel: TitleValueModel) {
        helper.setText(R.id.tvTitle, tournamentModel.title)
        helper.setText(com.norvirex.norvirex.R.id.tvValue, tournamentModel.value)
    }



}
