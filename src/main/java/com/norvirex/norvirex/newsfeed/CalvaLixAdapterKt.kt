/*
 * Builds ranked top-performer cards from MVPPLayerModel items, in one of three modes set by the
 * two mutable flags: runs and balls, bowling figures, or a points breakdown when isBatting is
 * false. On every bind, convert fills the name, the mode's text, the rank, the photo, the pro
 * badge and the card colour. It calls bowlingFigures and buildRoleText for derived text and the
 * two background helpers for the highlight. Changing the flags or highlightedPosition redraws
 * nothing until the host notifies the adapter.
 */
package com.norvirex.norvirex.newsfeed

import android.graphics.Paint
import android.text.Html
import android.util.TypedValue
import android.view.View

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.MVPPLayerModel
import com.norvirex.gcc.R

import app.util.AppUtils

class CalvaLixAdapterKt(layoutResId: Int, topPerformersList: List<MVPPLayerModel>, var isBatting: Boolean, var showBowlingFigures: Boolean) :
    BaseQuickAdapter<MVPPLayerModel, BaseViewHolder>(layoutResId, topPerformersList) {

    // Layout position whose card is drawn highlighted; -1 means none
    var highlightedPosition: Int = -1

    override fun convert(holder: BaseViewHolder, mvppLayer: MVPPLayerModel) {
        holder.setText(R.id.tvPlayerName, mvppLayer.name)
        // With this adapter helper's setGone, false hides the view and true shows it, so layDetail
        // is always hidden here.
        holder.setGone(R.id.layDetail, false)

        if (isBatting) {
            holder.setText(com.norvirex.norvirex.R.id.tvPlayerBatInfo, mvppLayer.teamName)
            holder.getView<TextView>(com.norvirex.norvirex.R.id.tvPlayerValue).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

            if (!showBowlingFigures) {
                holder.setText(com.norvirex.norvirex.R.id.tvPlayerValue, mvppLayer.runs)
                holder.setText(com.norvirex.norvirex.R.id.tvBalls, "(${mvppLayer.balls})")
                // Balls are shown only in runs mode; for example, runs 45 and balls 30 render "45"
                // next to "(30)".
                holder.setGone(com.norvirex.norvirex.R.id.tvBalls, true)
            } else {
                // The balls view is hidden here, so only the figures string fills the value slot.
                holder.setText(com.norvirex.norvirex.R.id.tvPlayerValue, bowlingFigures(mvppLayer))
                holder.setGone(com.norvirex.norvirex.R.id.tvBalls, false)
            }

        } else {
            holder.setText(com.norvirex.norvirex.R.id.tvPlayerValue, mvppLayer.total)
            holder.setText(com.norvirex.norvirex.R.id.tvPlayerBatInfo, buildRoleText(mvppLayer))
            // The four breakdown values go into a string resource that is then parsed as HTML, so
            // the resource's markup styles the numbers.
            val moreInfoText = mContext.getString(
                com.norvirex.norvirex.R.string.top_performers_more_info,
                mvppLayer.batting,
                mvppLayer.bowling,
                mvppLayer.fielding,
                mvppLayer.total
            )
            holder.setText(com.norvirex.norvirex.R.id.tvMoreInfo, Html.fromHtml(moreInfoText))
        }


        val tvViewMatch = holder.getView<TextView>(com.norvirex.norvirex.R.id.tvViewMatch)
        tvViewMatch.paintFlags =
            tvViewMatch.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Taps on the link arrive through the adapter's child-click listener, so the host tells
        // rows apart by view id and position.
        holder.addOnClickListener(com.norvirex.norvirex.R.id.tvViewMatch)
        // The View Match link is shown only for rows whose match id is above zero.
        holder.setGone(com.norvirex.norvirex.R.id.tvViewMatch, mvppLayer.matchId.toInt() > 0)

        // Ranks below 10 are shown zero-padded
        if (holder.layoutPosition < 9) {
            holder.setText(com.norvirex.norvirex.R.id.tvCount, "0${holder.layoutPosition + 1}")
        } else {
            holder.setText(com.norvirex.norvirex.R.id.tvCount, "${holder.layoutPosition + 1}")
        }
        val imgPlayer = holder.getView<CircleImageView>(R.id.img_player)
        // A placeholder is set explicitly so that a recycled holder never keeps the previous
        // player's photo.
        if (AppUtils.isEmptyString(mvppLayer.profilePhoto)) {
            imgPlayer.setImageResource(com.norvirex.norvirex.R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(
                mContext,
                mvppLayer.profilePhoto,
                imgPlayer,
                true,
                true,
                -1,
                false,
                null,
                "s",
                "user_profile/"
            )
        }
        holder.addOnClickListener(R.id.img_player)

        val tvProTag = holder.getView<TextView>(com.norvirex.norvirex.R.id.tvProTag)
        // A resource id of 0 clears the end drawable, so a recycled row drops an earlier badge.
        val drawableEnd = if (mvppLayer.isPlayerPro == 1) com.norvirex.norvirex.R.drawable.pro_badge_green_without_shadow else 0
        tvProTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableEnd, 0)

        // Both branches set a colour because cards are recycled; without the reset, a reused
        // highlighted card would stay green.
        if (highlightedPosition == holder.layoutPosition) {
            setHighlightedCardBackground(holder.convertView)
        } else {
            resetCardBackground(holder.convertView)
        }
    }

    /**
     * Joins overs, maidens, runs and wickets with dashes; for example, 4, 0, 28 and 3 give
     * "4-0-28-3".
     */
    fun bowlingFigures(mvppLayer: MVPPLayerModel): String {
        return "${mvppLayer.overs}-${mvppLayer.maiden}-${mvppLayer.runs}-${mvppLayer.wickets}"
    }


    /**
     * Joins only the non-empty parts with ", ", so role "Batter", an empty hand and a bowling type
     * "Off spin" give "Batter, Off spin". If all three are empty, the result is "".
     */
    fun buildRoleText(player: MVPPLayerModel): String {
        var text = ""

        if (!player.playerRole.isNullOrEmpty()) {
            text += player.playerRole
        }

        if (!player.battingHand.isNullOrEmpty()) {
            text += if (text.isEmpty()) player.battingHand else ", ${player.battingHand}"
        }

        if (!player.bowlingType.isNullOrEmpty()) {
            text += if (text.isEmpty()) player.bowlingType else ", ${player.bowlingType}"
        }

        return text
    }

    fun setHighlightedCardBackground(view: View) {
        // The !! makes binding fail at once if the item layout has no card_view.
        val cardView = view.findViewById<CardView>(com.norvirex.norvirex.R.id.card_view)!!
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.green_background_color))
    }

    fun resetCardBackground(view: View) {
        val cardView = view.findViewById<CardView>(com.norvirex.norvirex.R.id.card_view)!!
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
    }
}
