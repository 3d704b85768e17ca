package com.norvirex.norvirex.notification

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.NotificationSection

/** The inbox: date-group heads, then each notification's message and age; unread ones in bold with a dot. */
class NotificationAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<NotificationSection>) :
    BaseSectionQuickAdapter<NotificationSection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    override fun convertHead(helper: BaseViewHolder, item: NotificationSection) {
        helper.setText(R.id.tvTitle, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: NotificationSection) {
        val notification = item.t
        val unread = "UNREAD".equals(notification.status, ignoreCase = true)
        helper.setText(R.id.tvNotification, notification.notificationMsg)
        helper.setText(R.id.tvNotificationTime, notification.ago)
        helper.setGone(R.id.viewUnread, unread)
        helper.getView<TextView>(R.id.tvNotification).setTypeface(null, if (unread) Typeface.BOLD else Typeface.NORMAL)
    }

    /** Takes a row out of the list (a swiped-away notification). */
    fun removeItem(position: Int) {
        remove(position)
    }
}
