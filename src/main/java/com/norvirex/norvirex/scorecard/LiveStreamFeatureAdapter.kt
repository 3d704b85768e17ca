/*
 * Shows feature cards, each with a visible corner number, a title, a description and a swipeable
 * pager of the card's media with a dot indicator.
 */
package com.norvirex.norvirex.scorecard

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.util.CircleIndicator
import com.norvirex.android.view.WrapContentViewPager
import com.norvirex.norvirex.model.Card
import com.norvirex.gcc.R
import app.media.HelpVideoPagerAdapter

class LiveStreamFeatureAdapter (private val context: Context, layout: Int,mDataArray: MutableList<out Card?>) :
    BaseQuickAdapter<Card, BaseViewHolder>(layout,mDataArray) {
    /**
     * Refers to the same list that was passed in at construction.
     */
    val cards: MutableList<out Card?> = mDataArray

    override fun convert(holder: BaseViewHolder, item: Card) {

        holder.setGone(R.id.tvNumber,true)
        holder.setText(R.id.tvNumber, item.cornerText)

        holder.setText(R.id.tvTitleExample, item.title)
        holder.setText(R.id.tvDescExample, item.description)
        val pagerHelp = holder.getView<WrapContentViewPager>(R.id.pagerHelpVideos)
        // A new pager adapter is made on each bind, and offscreenPageLimit equals the media count
        // so every page stays loaded. mediaList is asserted non-null.
        pagerHelp.adapter = HelpVideoPagerAdapter(item.mediaList, context, false)
        pagerHelp.offscreenPageLimit =item.mediaList!!.size
        pagerHelp.clipToPadding = false
        val indicator = holder.getView<CircleIndicator>(R.id.indicatorHelpVideos)
        indicator.setViewPager(pagerHelp)
        // The indicator shows only when there is more than one media item.
        holder.setGone(R.id.indicatorHelpVideos,if(item.mediaList?.size!!>1) true else false)
    }

}
