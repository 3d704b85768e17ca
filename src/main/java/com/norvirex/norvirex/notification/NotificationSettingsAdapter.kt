/*
 * Binds NotificationCategory items into rows in one of two modes fixed at construction: a switch
 * that shows and edits isActive, or a category row with name, sub-category name and a loaded
 * photo. Edits are written into the item objects themselves, through the switch listener or
 * toggleItem, so the owning activity can build its save request from data. The enabled flag gates
 * both paths.
 */
package com.norvirex.norvirex.notification

import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.NotificationCategory
import app.util.AppUtils

class NotificationSettingsAdapter(notifications: List<NotificationCategory>, showSwitch: Boolean) : BaseQuickAdapter<NotificationCategory, BaseViewHolder>(R.layout.raw_notification_settings, notifications) {

    private val notifications: List<NotificationCategory> = notifications
    private var showSwitch = showSwitch

    private var enabled = true


    /**
     * Runs on every bind, recycled views included, so the enabled and checked states are reset
     * each time.
     */
    override fun convert(holder: BaseViewHolder, item: NotificationCategory) {

        if (showSwitch) {

            val switchNotification = holder.getView<SwitchCompat>(R.id.switchNotification)

            holder.setGone(R.id.switchNotification, true)
            holder.setGone(com.norvirex.gcc.R.id.ivIcon, false)
            holder.setGone(com.norvirex.gcc.R.id.ivArrow, false)

            holder.setText(R.id.tvNotificationType, item.subCategoryName)
            holder.setText(R.id.tvNotificationSubType, item.subCategoryDesc)

            switchNotification.isEnabled = enabled
            switchNotification.isClickable = enabled


            switchNotification.isChecked = item.isActive


            // Writes the new state into the item at the holder's current position, keeping data in
            // step with the switch for the save request.
            switchNotification.setOnCheckedChangeListener { _, isChecked ->
                data[holder.adapterPosition].isActive = isChecked

            }
        } else {
            holder.setGone(com.norvirex.gcc.R.id.ivIcon, true)
            holder.setGone(com.norvirex.gcc.R.id.ivArrow, true)
            val ivIcon = holder.getView<SquaredImageView>(com.norvirex.gcc.R.id.ivIcon)

            holder.setText(R.id.tvNotificationType, item.categoryName)
            holder.setText(R.id.tvNotificationSubType, item.subCategoryName)


            // Items without a photo get the default player drawable.
            if (AppUtils.isEmptyString(item.photo)) {
                AppUtils.loadImage(mContext, "", ivIcon, true, true, R.drawable.default_player, false, null, "", "")
            } else {
                AppUtils.loadImage(mContext, item.photo, ivIcon, true, true, -1, false, null, "", "")
            }
        }
    }

    fun getEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Flips the model value and rebinds the row so its switch reflects it; does nothing while
     * disabled. For example, position 3 with isActive true becomes false.
     */
    fun toggleItem(position: Int) {
        if (enabled) {
            data[position].isActive = !data[position].isActive
            notifyItemChanged(position)
        }
    }
}
