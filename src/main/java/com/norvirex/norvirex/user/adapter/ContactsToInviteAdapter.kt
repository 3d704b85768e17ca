/*
 * Binds each contact row of an invite list with the contact's name and a message icon, which shows
 * a tick once the contact is marked as invited. Taps on the WhatsApp icon and the SMS frame are
 * registered as child clicks for the screen's child-click listener.
 */
package com.norvirex.norvirex.user.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.ContactInviteModel
import com.norvirex.gcc.R

class ContactsToInviteAdapter(layoutResId: Int, itemPlayer: MutableList<ContactInviteModel>, mActivity: Activity) : BaseQuickAdapter<ContactInviteModel, BaseViewHolder>(layoutResId, itemPlayer) {
    val contacts: MutableList<ContactInviteModel> = itemPlayer
    var activity: Activity = mActivity

    override fun convert(holder: BaseViewHolder, player: ContactInviteModel) {
        holder.setText(R.id.tvPlayerName, player.contactName)
        holder.addOnClickListener(R.id.ivWhatsApp)
        holder.addOnClickListener(R.id.frmInviteSendSMS)
        // setGone shows the view when its flag is true, so the SMS frame appears only when
        // countryCode equals "+91" and is GONE for every other code.
        holder.setGone(R.id.frmInviteSendSMS, player.countryCode.equals("+91"))
        if (player.isInvite) {
            holder.setImageResource(R.id.ivMessage, R.drawable.ic_tick_white)
        } else {
            holder.setImageResource(R.id.ivMessage, R.drawable.invite_sms)
        }
    }
}
