/*
 * Binds Player rows in a list and keeps at most one row marked as selected. convert fills the
 * name, team label and photo, sets 2dp card margins, then paints the row selected or unselected by
 * comparing its layout position with selectedPosition. selectPosition stores a new position and
 * triggers a full rebind, so each visible row is repainted against the same stored value.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.norvirex.model.Player
import com.norvirex.gcc.R

import app.util.AppUtils

class TournamentAddMoreAwardsAdapterKt(
    i: Int,
    data: List<Player>,
    mContext: Activity
) : BaseQuickAdapter<Player, BaseViewHolder>(i, data) {

    /**
     * -1 until selectPosition is called, which matches no row, so every row starts unselected.
     */
    private var selectedPosition: Int = -1

    override fun convert(holder: BaseViewHolder, item: Player?) {
        holder.setText(R.id.tvPlayerName, item?.playerName)
        holder.setGone(R.id.tvTeamName, true)
        holder.setText(R.id.tvTeamName, "Team "+item?.teamName)

        val ivPhoto = holder.getView<CircleImageView>(R.id.ciPlayerPhoto)
        // Margins of 2dp on every side are converted to pixels on each bind.
        var params =
            holder.getView<CardView>(com.norvirex.norvirex.R.id.card_view).layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            AppUtils.dpToPx(mContext, 2),
            AppUtils.dpToPx(mContext, 2),
            AppUtils.dpToPx(mContext, 2),
            AppUtils.dpToPx(mContext, 2)
        )
        // An empty or null photo shows the placeholder drawable; anything else is handed to
        // AppUtils.loadImage.
        if(AppUtils.isEmptyString(item?.photo)){
            holder.setImageResource(R.id.ciPlayerPhoto, com.norvirex.norvirex.R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(mContext, item?.photo, ivPhoto, true, true, -1, false, null, "", "")
        }

        // Both branches repaint all three views because holders are recycled; without the else
        // branch a reused row could keep the green selected look.
        if (selectedPosition == holder.layoutPosition) {
            markSelected(holder.itemView)
        } else {
            markUnselected(holder.itemView)
        }
    }

    fun markUnselected(itemView: View) {
        itemView.findViewById<RelativeLayout>(com.norvirex.norvirex.R.id.rlMainData)!!
            .setBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.raw_background))
        itemView.findViewById<View>(com.norvirex.norvirex.R.id.imgSelected)!!.visibility = View.GONE
        itemView.findViewById<View>(com.norvirex.norvirex.R.id.cvSelectedBackground)!!.visibility = View.GONE
    }

    fun markSelected(itemView: View) {
        itemView.findViewById<RelativeLayout>(com.norvirex.norvirex.R.id.rlMainData)!!
            .setBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.green_background_color))
        itemView.findViewById<View>(com.norvirex.norvirex.R.id.imgSelected)!!.visibility = View.VISIBLE
        itemView.findViewById<View>(com.norvirex.norvirex.R.id.cvSelectedBackground)!!.visibility = View.VISIBLE
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the old and new selections.
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
