/*
 * Binds each Player into a row form used to add a new player or scorer. For each row it shows the
 * name and one contact field, locked against editing, and loads the profile image or falls back to
 * a default drawable. It also registers the picture, add and close views so their taps come back
 * through the base adapter's child-click callback. The isScorer flag is fixed at construction and
 * switches the photo label, name hint and button text between scorer and player wording.
 */
package com.norvirex.norvirex.matches

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Player
import com.google.android.material.textfield.TextInputLayout

import app.util.AppUtils

class AddNewPlayerAdapter(layoutResId: Int,
                          itemPlayer: List<Player>,
                          private val isScorer: Boolean) :
    BaseQuickAdapter<Player, BaseViewHolder>(layoutResId, itemPlayer) {

    private val players: List<Player> = itemPlayer;

    override fun convert(helper: BaseViewHolder, player: Player) {
        helper.setText(R.id.tvCountryCodePicker, player.countryCode)

        helper.setText(R.id.etPlayerName, player.name)
        // A non-empty mobile picks the phone branch, otherwise the email branch. The phone layout
        // and country code picker always get the same setGone flag and the email layout the
        // opposite one, so each row switches between the two contact inputs.
        if (!AppUtils.isEmpty(player.mobile)) {
            helper.setText(R.id.etPhoneNumber, player.mobile)
            helper.setEnabled(R.id.etPhoneNumber, false)
            helper.setGone(R.id.ilPhoneNumber, true)
            helper.setGone(R.id.ilEmailAddress, false)
            helper.setGone(R.id.tvCountryCodePicker, true)
        } else {
            helper.setText(R.id.etEmailAddress, player.email)
            helper.setEnabled(R.id.etEmailAddress, false)
            helper.setGone(R.id.ilPhoneNumber, false)
            helper.setGone(R.id.ilEmailAddress, true)
            helper.setGone(R.id.tvCountryCodePicker, false)
        }

        if (player.imageUri != null) {
            AppUtils.loadImage(mContext, player.imageUri,helper.getView(R.id.imgVPlayerProfilePicture), true, true)
        } else {
            helper.setImageResource(R.id.imgVPlayerProfilePicture, R.drawable.default_player)
        }

        val ilName: TextInputLayout = helper.getView(R.id.ilName)
        // Row views are reused for other items, so a name error left from an earlier binding is
        // cleared on every bind.
        ilName.error = ""

        // Taps on these ids reach the listener through the base adapter with this row's position
        // instead of being handled inside the adapter.
        helper.addOnClickListener(R.id.imgVPlayerProfilePicture)
        helper.addOnClickListener(R.id.btnAdd)
        helper.addOnClickListener(R.id.btnClose)

        val btnAdd: TextView = helper.getView<com.norvirex.android.view.TextView>(R.id.btnAdd)
        // Only the text changes between the two modes; the layout and the click targets are the
        // same for scorers and players.
        if (isScorer) {
            helper.setText(R.id.tvAddTeamLogoText, mContext.getString(R.string.player_scorer_photo))
            ilName.hint = mContext.getString(R.string.scorer_name)
            btnAdd.text = mContext.getString(R.string.btn_add_as_new_scorer)
        } else {
            helper.setText(R.id.tvAddTeamLogoText, mContext.getString(R.string.player_photo))
            ilName.hint = mContext.getString(R.string.player_name)
            btnAdd.text = mContext.getString(R.string.btn_add_as_new_player)
        }
    }

}
