/*
 * Binds team players for splitting a fixed total amount and tracks who is selected. In equal-split
 * mode every selected row shows the shared perPersonAmount, which is the total divided by the
 * number of selected players. In custom mode each selected row's EditText is enabled, and its text
 * is stored as a string in that player's perPersonAmount. togglePlayer keeps each player's
 * isSelected flag and selectedPlayers in step, then rebinds and recalculates the share.
 */
package com.norvirex.norvirex.team

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.TeamPlayers
import com.norvirex.gcc.R
import app.util.AppUtils
import app.util.roundTo
import java.util.ArrayList

class SplitExpensesAdapterKt(layoutResId: Int, itemPlayer: List<TeamPlayers>, totalAmount: Double) : BaseQuickAdapter<TeamPlayers, BaseViewHolder>(layoutResId, itemPlayer) {

    /**
     * The shared equal share; 0.0 is shown as an empty field.
     */
    var perPersonAmount = 0.0
    private val totalAmount: Double
    /**
     * Filled only through togglePlayer; its size is the divisor for the equal share.
     */
    val selectedPlayers = ArrayList<TeamPlayers>()
    /**
     * Picks the binding mode: true shows the shared amount and locks the fields, false shows and
     * edits each player's own amount.
     */
    var equalSplit = true

    override fun convert(holder: BaseViewHolder, player: TeamPlayers) {
        holder.setText(R.id.tvPlayerName, player.name)

        val imgPlayerLogo = holder.getView<ImageView>(R.id.imgPlayerLogo)
        // Players without a photo get the default drawable; otherwise the image is loaded into the
        // same view.
        if (player.profilePhoto == null) {
            holder.setImageResource(R.id.imgPlayerLogo, com.norvirex.norvirex.R.drawable.default_player)
        } else {
            AppUtils.loadImage(mContext, player.profilePhoto, imgPlayerLogo, true, true
                , -1
                , false, null
                , "s"
                , "user_profile/")
        }

        holder.addOnClickListener(R.id.imgPlayer)
        imgPlayerLogo.setOnClickListener {
            AppUtils.showProfilePhoto(mContext, player.profilePhoto)
        }
        // Shows the did-not-play-the-last-match label unless isPlayedLastMatch equals 1.
        holder.setGone(com.norvirex.norvirex.R.id.tvLastMatchPlayed, player.isPlayedLastMatch != 1)
        holder.setChecked(com.norvirex.norvirex.R.id.cbFilterCheck, player.isSelected)

        val edtAmount = holder.getView<EditText>(R.id.edtAmount)
        // Unselected rows are always cleared, so an amount only ever appears next to a ticked
        // player.
        if (player.isSelected) {
            if (equalSplit) {
                edtAmount.setText(if (perPersonAmount != 0.0) perPersonAmount.toString() else "")
            } else {
                if (!player.perPersonAmount.isNullOrEmpty())
                    edtAmount.setText(player.perPersonAmount.toString())
                else
                    edtAmount.setText("")
            }
        } else {
            edtAmount.setText("")
        }

        holder.addOnClickListener(com.norvirex.norvirex.R.id.cbFilterCheck)
        holder.addOnClickListener(R.id.imgPlayerLogo)
        holder.addOnClickListener(R.id.tvPlayerName)
        // The amount field accepts input only in custom mode and only for selected players.
        holder.setEnabled(R.id.edtAmount, !equalSplit && player.isSelected)
    }

    /**
     * Flips the row's isSelected flag and adds the player to or removes it from selectedPlayers to
     * match.
     */
    fun togglePlayer(pos: Int, teamPlayers: TeamPlayers) {
        if (data[pos].isSelected) {
            data[pos].isSelected = !data[pos].isSelected
            selectedPlayers.remove(teamPlayers)
        } else {
            data[pos].isSelected = !data[pos].isSelected
            selectedPlayers.add(teamPlayers)
        }
        // In custom mode, toggling clears that player's typed amount, so a re-selected player
        // starts blank.
        if (!equalSplit)
            data[pos].perPersonAmount = ""
        notifyDataSetChanged()
        recalculatePerPersonAmount()
    }

    fun recalculatePerPersonAmount() {
        // For example, a total of 1000.0 with three selected players gives roundTo(333.333…, 2) =
        // 333.33.
        perPersonAmount = if (selectedPlayers.isEmpty()) 0.0 else roundTo((totalAmount / selectedPlayers.size), 2)
        // An equal share is every selected player's amount, whether or not the row is on screen.
        if (equalSplit) selectedPlayers.forEach { it.perPersonAmount = perPersonAmount.toString() }
    }

    /**
     * The watcher is attached once per created holder and looks up the row through adapterPosition
     * each time, so it follows whichever player the recycled holder currently shows.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        val edt = holder.getView<com.norvirex.android.view.EditText>(R.id.edtAmount)
        edt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Stores every change, including the setText calls made during binding, as the
                // player's custom amount string.
                data[holder.adapterPosition].perPersonAmount = edt.text.toString()
                if (!data[holder.adapterPosition].isSelected && edt.text.toString().isEmpty())
                    return

                if (data[holder.adapterPosition].isSelected && edt.text.toString().isEmpty())
                    return

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        return holder
    }

    init {
        this.totalAmount = totalAmount
    }

    fun setSplitEqually(equally: Boolean) { equalSplit = equally }

    fun getEqualSplitAmount() = perPersonAmount

    fun setEqualSplitAmount(amount: Double) { perPersonAmount = amount }

    /** Rebinds the rows after a mode change, with the equal share for the current selection. */
    fun updateSplitAmounts() {
        recalculatePerPersonAmount()
        notifyDataSetChanged()
    }

    fun toggleSelection(pos: Int, teamPlayers: TeamPlayers) = togglePlayer(pos, teamPlayers)
}
