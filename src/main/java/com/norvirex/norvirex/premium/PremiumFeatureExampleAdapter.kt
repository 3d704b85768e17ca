package com.norvirex.norvirex.premium

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Content

/** Examples of a premium feature in use: picture and title; a tap opens what the example links to. */
class PremiumFeatureExampleAdapter(val context: Context, layoutResId: Int, data: List<Content>?) :
    BaseQuickAdapter<Content, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Content) {
        holder.setText(R.id.tvTitle, item.title)
        AppUtils.loadImage(context, item.media, holder.getView<ImageView>(R.id.imgMain), false, true, -1, false, null, "", "")
    }
}
