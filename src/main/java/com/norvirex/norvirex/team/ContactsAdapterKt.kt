/*
 * Lists contacts to invite, with name, number and a selection mark. selectedContacts holds the
 * picked ones, and toggleSelection keeps it in step with each model's isSelected flag. The
 * extension at the end exposes that list through a getter.
 */
package com.norvirex.norvirex.team

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.ContactInviteModel
import com.norvirex.gcc.R

/**
 * i is the row layout id, passed to the base adapter.
 */
class ContactsAdapterKt(i: Int, val players: List<ContactInviteModel>) : BaseQuickAdapter<ContactInviteModel, BaseViewHolder>(i,players) {
    var selectedContacts: ArrayList<ContactInviteModel> = arrayListOf()

    override fun convert(helper: BaseViewHolder, player: ContactInviteModel) {
            helper.setText(R.id.tvName,player.contactName)
            helper.setText(R.id.tvMobileNumber,player.mobile)
            if (player.isSelected) {
                helper.setGone(R.id.ivSelection,true)
            } else {
                helper.setGone(R.id.ivSelection,false)
            }
    }

    /**
     * Flips isSelected and then adds or removes the same object, so the list keeps pick order and
     * then rebinds only that row. Models that arrive already selected are not in selectedContacts
     * until they are toggled.
     */
    fun toggleSelection(position: Int) {
        val selectedContact = data[position]

        data[position].isSelected = !data[position].isSelected

        if (!data[position].isSelected) {
            selectedContacts.remove(selectedContact)
        } else {
            selectedContacts.add(selectedContact)
        }

        notifyItemChanged(position)
    }
}

/** The picked contacts, under the getter name the add-via-contacts screen calls. */
fun ContactsAdapterKt.getSelectedContacts(): ArrayList<ContactInviteModel> = selectedContacts
