package com.norvirex.norvirex.user.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FilterModel

/** A grid of options with one selected (the language picker, an insights card's filter); a tap moves the selection. */
class ChooseLanguageAdapter(layoutResId: Int, data: MutableList<FilterModel>?) :
    BaseQuickAdapter<FilterModel, BaseViewHolder>(layoutResId, data) {
    var selectedPosition = 0
        private set

    fun setSelection(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: FilterModel) {
        helper.setText(R.id.tvOption, item.name)
        val selected = helper.adapterPosition - headerLayoutCount == selectedPosition
        helper.getView<View>(R.id.tvOption).isSelected = selected
        helper.getView<View>(R.id.tvOption).setBackgroundResource(if (selected) R.color.option_selected else R.color.option_unselected)
    }
}
