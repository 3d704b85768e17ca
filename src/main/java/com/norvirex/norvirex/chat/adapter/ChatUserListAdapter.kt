/*
 * Binds one row per chat conversation, showing the other user's name, profile photo, last message,
 * last-modified time and unread count. Blocked users get an unblock control and are drawn at half
 * opacity. Taps on the unblock control and on the photo are registered as child clicks, so whoever
 * owns the list handles them.
 */
package com.norvirex.norvirex.chat.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.chat.model.ChatUserMessage
import app.util.AppUtils

class ChatUserListAdapter(layoutResId: Int, data: java.util.ArrayList<ChatUserMessage>) : BaseQuickAdapter<ChatUserMessage, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: ChatUserMessage?) {
        holder.setText(R.id.tvUserName, item?.name)

        AppUtils.loadImage(mContext, item?.profilePhoto, holder.getView<ImageView>(com.norvirex.gcc.R.id.ivUserIcon), false, false, -1, false, null, "m", "user_profile/")

        // Newlines are replaced with spaces so the preview stays on one line; for example,
        // "hi\nthere" becomes "hi there".
        var lastMessage = item?.text?.replace("\n", " ")
        holder.setText(R.id.tvLastMsg, lastMessage)

        // modifiedDate uses the same rule as message rows: the time of day, such as "09:05 PM", if
        // it is today, and day/month otherwise.
        if (AppUtils.isToday(AppUtils.parseDate(item?.modifiedDate, "yyyy-MM-dd'T'HH:mm:ss"))) {

            holder.setText(com.norvirex.gcc.R.id.tvDateTime, AppUtils.formatDate(item?.modifiedDate, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a"))
        } else {
            holder.setText(com.norvirex.gcc.R.id.tvDateTime, AppUtils.formatDate(item?.modifiedDate, "yyyy-MM-dd'T'HH:mm:ss", "dd/MM"))
        }

        // With unread messages the count badge is shown and the preview is semi-bold; with zero
        // the badge is hidden and the font is regular, so a recycled row never keeps an old badge.
        if (item?.totalUnread!! > 0) {
            holder.setText(R.id.tvCount, item?.totalUnread.toString())
            holder.setGone(R.id.tvCount, true)
            AppUtils.setFont(mContext, holder.getView<TextView>(R.id.tvLastMsg), mContext.getString(R.string.font_sourcesans_pro_semibold))
        } else {
            holder.setGone(R.id.tvCount, false)
            AppUtils.setFont(mContext, holder.getView<TextView>(R.id.tvLastMsg), mContext.getString(R.string.font_sourcesans_pro_regular))
        }

        holder.setVisible(R.id.tvUnblock, item?.isBlock != null && item?.isBlock == 1)
        // Child clicks are registered on every row, blocked or not; the adapter's item-child click
        // listener receives the view id.
        holder.addOnClickListener(R.id.tvUnblock)
        holder.addOnClickListener(com.norvirex.gcc.R.id.ivUserIcon)

        // Every branch sets all four alphas, so a recycled row that was dimmed goes back to full
        // opacity.
        if (item?.isBlock != null && item?.isBlock == 1) {
            holder.setAlpha(R.id.tvUserName, 0.5f)
            holder.setAlpha(R.id.tvLastMsg, 0.5f)
            holder.setAlpha(com.norvirex.gcc.R.id.ivUserIcon, 0.5f)
            holder.setAlpha(com.norvirex.gcc.R.id.tvDateTime, 0.5f)
        } else {
            holder.setAlpha(R.id.tvUserName, 1f)
            holder.setAlpha(R.id.tvLastMsg, 1f)
            holder.setAlpha(com.norvirex.gcc.R.id.ivUserIcon, 1f)
            holder.setAlpha(com.norvirex.gcc.R.id.tvDateTime, 1f)
        }
    }
}
