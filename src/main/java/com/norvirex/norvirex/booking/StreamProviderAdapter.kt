package com.norvirex.norvirex.booking

import android.view.View
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.StreamProviderModel

/** A row per live-stream provider: logo, company name, city and match count; the listener, when set, takes the row's taps. */
class StreamProviderAdapter(layoutResId: Int, data: List<StreamProviderModel>?, private val listener: View.OnClickListener?) :
    BaseQuickAdapter<StreamProviderModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: StreamProviderModel) {
        helper.setText(R.id.txt_name, item.companyName)
        helper.setText(R.id.txt_location, item.cityName)
        helper.setText(R.id.tvMatches, item.matchCount ?: "")
        AppUtils.loadImage(mContext, item.logo, helper.getView<ImageView>(R.id.img_pic), true)
        helper.addOnClickListener(R.id.img_pic)
        listener?.let { helper.itemView.setOnClickListener(it) }
    }
}
