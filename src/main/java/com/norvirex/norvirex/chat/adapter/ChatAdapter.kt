/*
 * Binds chat messages to one of two row layouts chosen by message type, one layout for sent and
 * one for received. Each row shows the message text and a timestamp: the time of day for messages
 * created today, and day/month otherwise. Deleted messages then have their text replaced with a
 * placeholder shown in grey italics. When the chat user is blocked, the text and the time are
 * dimmed to half opacity.
 */
package com.norvirex.norvirex.chat.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.chat.model.ChatUserMessage
import app.chat.model.ChatMessage
import app.util.AppUtils
import app.logging.core.Logger2

class ChatAdapter(
        private val context: Context,
        data: List<ChatMessage?>,
        private var chatUser: ChatUserMessage?
) : BaseMultiItemQuickAdapter<ChatMessage?, BaseViewHolder>(data) {
    private val messages: List<ChatMessage?>

    init {
        this.messages = data
        // BaseMultiItemQuickAdapter picks the layout from each item's type, so items of any other
        // type get neither of these layouts, and convert leaves their text and time unset.
        addItemType(ChatMessage.TYPE_SENT, R.layout.raw_chat_right)
        addItemType(ChatMessage.TYPE_RECEIVED, R.layout.raw_chat_left)
    }

    override fun convert(holder: BaseViewHolder, item: ChatMessage?) {
        if (holder.itemViewType == ChatMessage.TYPE_RECEIVED) {
            holder.setText(com.norvirex.gcc.R.id.tvMsg, item?.text)
            // createdDate is parsed as "yyyy-MM-dd'T'HH:mm:ss". A message from today is shown as,
            // for example, "09:05 PM", and an older one is shown as day/month only.
            if (AppUtils.isToday(AppUtils.parseDate(item?.createdDate, "yyyy-MM-dd'T'HH:mm:ss"))) {

                holder.setText(R.id.tvTime, AppUtils.formatDate(item?.createdDate, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a"))
            } else {
                holder.setText(R.id.tvTime, AppUtils.formatDate(item?.createdDate, "yyyy-MM-dd'T'HH:mm:ss", "dd/MM"))
            }
        } else {
            if (holder.itemViewType == ChatMessage.TYPE_SENT) {
                holder.setText(com.norvirex.gcc.R.id.tvMsg, item?.text)
                if (AppUtils.isToday(AppUtils.parseDate(item?.createdDate, "yyyy-MM-dd'T'HH:mm:ss"))) {

                    holder.setText(R.id.tvTime, AppUtils.formatDate(item?.createdDate, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a"))
                } else {
                    holder.setText(R.id.tvTime, AppUtils.formatDate(item?.createdDate, "yyyy-MM-dd'T'HH:mm:ss", "dd/MM"))
                }
            }
        }
        Logger2.log("POS " + holder.layoutPosition + "  Is delete " + item?.isDeleted)
        // This runs after the text was set, so a deleted message (isDeleted == 1) always shows the
        // placeholder. Both branches reset font and colour because a recycled row may still hold
        // the deleted style.
        if (item?.isDeleted == 1) {
            holder.setText(com.norvirex.gcc.R.id.tvMsg, mContext.getString(R.string.msg_deleted))
            holder.setTextColor(com.norvirex.gcc.R.id.tvMsg, ContextCompat.getColor(mContext, R.color.color_72797f))
            AppUtils.setFont(mContext, holder.getView<TextView>(com.norvirex.gcc.R.id.tvMsg), mContext.getString(R.string.font_sourcesans_pro_italic))
        } else {
            AppUtils.setFont(mContext, holder.getView<TextView>(com.norvirex.gcc.R.id.tvMsg), mContext.getString(R.string.font_sourcesans_pro_regular))
            holder.setTextColor(com.norvirex.gcc.R.id.tvMsg, ContextCompat.getColor(mContext, R.color.dark_black_text))
        }
        // A user counts as blocked only when isBlock is exactly 1; null or any other value gives
        // full opacity.
        if (chatUser != null && chatUser!!.isBlock != null && chatUser!!.isBlock == 1) {
            holder.setAlpha(com.norvirex.gcc.R.id.tvMsg, 0.5f)
            holder.setAlpha(R.id.tvTime, 0.5f)
        } else {
            holder.setAlpha(com.norvirex.gcc.R.id.tvMsg, 1f)
            holder.setAlpha(R.id.tvTime, 1f)
        }
    }
}
