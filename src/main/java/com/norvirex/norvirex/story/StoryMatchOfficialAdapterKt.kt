/*
 * Binds each match official to a raw_story_match_officials row. For every item, convert shows the
 * name and service type and loads the profile photo with the same loadImage options the badges
 * adapter uses.
 */
package com.norvirex.norvirex.story

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.MatchOfficials

class StoryMatchOfficialAdapterKt(val context: Context,notifications: List<MatchOfficials>) :
        BaseQuickAdapter<MatchOfficials, BaseViewHolder>(R.layout.raw_story_match_officials, notifications) {

    val officials: List<MatchOfficials>

    init {
        officials = notifications
    }

    override fun convert(holder: BaseViewHolder, item: MatchOfficials) {
        holder.setText(R.id.tvOfficialName, item.name)
        holder.setText(R.id.tvOfficialType, item.matchServiceType)
        // The photo comes from the services_media/ folder, where the badges adapter uses
        // user_profile/ for player photos.
        AppUtils.loadImage(mContext, item.profilePhoto, holder.getView<ImageView>(com.norvirex.gcc.R.id.ivPlayerPhoto), true, true, -1, false, null, "m", "services_media/")
    }
}
