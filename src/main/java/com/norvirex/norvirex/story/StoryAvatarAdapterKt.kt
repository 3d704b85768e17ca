/*
 * Binds story avatars. Each row gets a ring colour marking whether the story was viewed, an icon
 * loaded from a fixed media base path, and a label.
 */
package com.norvirex.norvirex.story

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.StoryHome

import app.util.AppUtils as Utils

class StoryAvatarAdapterKt(val listData: MutableList<StoryHome>) :
    BaseQuickAdapter<StoryHome, BaseViewHolder>(R.layout.raw_story_avatar_view, listData) {

    override fun convert(holder: BaseViewHolder, item: StoryHome) {

        // An isViewed of 0 means unseen and gets the win_team colour; any other value gets the
        // divider grey.
        holder.setImageResource(
            R.id.ivBorder, if (item.isViewed == 0)
                R.color.win_team
            else
                R.color.gray_divider
        )
        // A positive typeCode takes the icon file name and the hashCode label from the item.
        // Otherwise the icon is the type name plus .png and the label is the type prefixed with #;
        // for example, type news gives news.png and #news.
        if (item.typeCode > 0) {
            Utils.loadImage(
                mContext,
                "https://media.example/android_resources/" + item.icon,
                holder.getView<ImageView>(R.id.ivIcon),
                true,
                true,
                -1,
                false,
                null,
                "",
                ""
            )
            holder.setText(R.id.tvStoryType, item.hashCode)
        } else {
            Utils.loadImage(
                mContext,
                "https://media.example/android_resources/" + item.type + ".png",
                holder.getView<ImageView>(R.id.ivIcon),
                true,
                true,
                -1,
                false,
                null,
                "",
                ""
            )
            holder.setText(R.id.tvStoryType, "#" + item.type)
        }
    }

}
