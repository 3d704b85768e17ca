package com.norvirex.norvirex.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.gcc.R

/**
 * Shows yearly innings titles in the given row layout, which holds imgPlayer and tvHighlights. The
 * player circle is coloured only for highlighted entries, and only while showHighlights is on.
 */
class PriteNoListAdapterKt(layoutResId: Int) :
    BaseQuickAdapter<TitleValueModel, BaseViewHolder>(layoutResId) {

    /**
     * When false, every row shows a transparent circle regardless of its value.
     */
    var showHighlights = false
    override fun convert(holder: BaseViewHolder, valueModel: TitleValueModel) {
        val circleImageView: CircleImageView = holder.getView(R.id.imgPlayer)
        holder.setText(R.id.tvHighlights, valueModel.title)
        if (showHighlights) {
            // Only the string "2" marks an entry as highlighted. Any other value, or null, is
            // treated as not highlighted.
            if (valueModel.value == "2") { // for highlighted view
                circleImageView.setImageResource(R.color.color_A314B393)
            } else { // for non highlighted view
                circleImageView.setImageResource(R.color.transparent)
            }
        } else {
            circleImageView.setImageResource(R.color.transparent)
        }
    }

}
