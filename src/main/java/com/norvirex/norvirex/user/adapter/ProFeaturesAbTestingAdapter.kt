/*
 * Binds horizontally sized feature cards that each show a title, a description, an action button
 * and an optional image. The card width is worked out once from the screen width and then applied
 * to every bound card. Backgrounds alternate by position, and taps on the button reach the screen
 * as child clicks.
 */
package com.norvirex.norvirex.user.adapter

import android.content.Context
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.ProChildABTesting
import com.norvirex.gcc.R
import app.util.AppUtils

class ProFeaturesAbTestingAdapter(context: Context,layoutResId: Int, data: List<ProChildABTesting>) : BaseQuickAdapter<ProChildABTesting, BaseViewHolder>(layoutResId, data) {

    /**
     * Card width in pixels, set once in init; multiplying before dividing keeps integer precision,
     * e.g. a 1080 px screen gives 1080 * 80 / 100 = 864.
     */
    private var layoutWidth = 0
    init {
        // Each card takes 80% of the screen width
        layoutWidth = context.resources.displayMetrics.widthPixels * 80 / 100
    }

    override fun convert(holder: BaseViewHolder, proItem: ProChildABTesting) {
        val layParent = holder.getView<LinearLayout>(R.id.layMain)
        // Overwriting the width in layMain's existing layout params makes every card that width,
        // whatever the item layout declares.
        layParent.layoutParams.width = layoutWidth


        holder.setText(R.id.tvTitle, proItem.title)
        holder.setText(R.id.tvDescription, proItem.description)
        holder.setText(R.id.btnAction, proItem.buttonText)

        // setGone shows a view when its flag is true, so each of these three views stays visible
        // only while AppUtils.isEmptyString reports its text as not empty.
        holder.setGone(R.id.btnAction, !AppUtils.isEmptyString(proItem.buttonText))
        holder.setGone(R.id.tvTitle, !AppUtils.isEmptyString(proItem.title))
        holder.setGone(R.id.tvDescription, !AppUtils.isEmptyString(proItem.description))
        holder.addOnClickListener(R.id.btnAction)
        // Even positions (0, 2, 4, …) get yellow_text and odd ones get yellow_light, based on the
        // holder's current adapter position.
        val mod = holder.adapterPosition % 2
        holder.setBackgroundRes(
                R.id.layMain,
            if (mod == 0) R.color.yellow_text else R.color.yellow_light
        )
        // Cards without media show no image, even when the view is recycled.
        if(proItem.media.isNullOrEmpty()==false) {
            AppUtils.loadImage(mContext, proItem.media, holder.getView(R.id.imgMain), true, true, -1, false, null, "", "")
        } else {
            holder.setImageDrawable(R.id.imgMain, null)
        }

    }
}
