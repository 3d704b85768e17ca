/*
 * Binds "what you get" cards, each set to the fixed height handed to the adapter. Each card shows
 * a title, a description, an optional image and an optional background color. The Go Pro and
 * sample buttons go to the adapter's child-click callback. Because showGoProButton is mutable, a
 * later change applies to each card as it binds again.
 */
package com.norvirex.norvirex.insights

import android.graphics.Color
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ProWhatYouGetModel
import app.util.AppUtils

class ProFeaturesAdapterKt(layoutResId: Int, whatYouGetList: ArrayList<ProWhatYouGetModel>,
                           val cardHeight: Int, var showGoProButton: Boolean) : BaseQuickAdapter<ProWhatYouGetModel, BaseViewHolder>(layoutResId, whatYouGetList) {
    var whatYouGetList: ArrayList<ProWhatYouGetModel> = whatYouGetList
    override fun convert(holder: BaseViewHolder, item: ProWhatYouGetModel?) {
        val card = holder.getView<LinearLayout>(R.id.card)
        // Every card is forced to the same height whatever its content.
        card?.layoutParams?.height=cardHeight
        holder.setGone(R.id.btnGoPro,!showGoProButton)
        holder.setText(R.id.tvTitle,item?.title)
        holder.setText(R.id.tvDescription,item?.description)

        item?.image.let {
            if (!it.isNullOrEmpty()){
                AppUtils.loadImage(mContext, it, holder.getView(R.id.ivImage), false,false,-1,false,null,"","")
            } else {
                // Clearing the drawable keeps a recycled view from showing an earlier item's
                // image.
                holder.setImageDrawable(R.id.ivImage, null)
            }
        }
        // Only a color that passes the check is parsed, and it tints both the card background and
        // the Go Pro text.
        if (AppUtils.isValidColor(item?.backgroundColor)){
            holder.setBackgroundColor(R.id.card,Color.parseColor(item?.backgroundColor))
            holder.setTextColor(R.id.btnGoPro,Color.parseColor(item?.backgroundColor))
        }
        holder.addOnClickListener(R.id.btnGoPro)
        holder.addOnClickListener(R.id.btnSample)
    }

}
