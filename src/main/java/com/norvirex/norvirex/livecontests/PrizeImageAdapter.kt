/*
 * Binds a list of prize image sources into fixed-width cards; each bind sets the card's width and
 * loads its image through AppUtils.
 */
package com.norvirex.norvirex.livecontests

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.gcc.R
import app.util.AppUtils

class PrizeImageAdapter(layoutResId: Int, private val context: Context, data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    private val items: List<String> = data

    // Each card takes 65% of the screen width
    private val itemWidth = context.resources.displayMetrics.widthPixels * 65 / 100

    override fun convert(helper: BaseViewHolder, string: String) {
        val cardView = helper.getView<View>(R.id.cardView)
        val layoutParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
        // The width is set on every bind, so each card uses the fixed size whatever the layout
        // file declares.
        layoutParams.width = itemWidth
        cardView.requestLayout()
        AppUtils.loadImage(context,string,helper.getView<View>(com.norvirex.norvirex.R.id.ivThumbnail) as ImageView,true,true,-1,false,null,"","")
    }
}
