/*
 * Binds leaderboard rows for a RecyclerView through BaseQuickAdapter. Each row's name, city,
 * detail HTML, rank, photo and badges come from a LeaderBoardModel. convert applies two separate
 * highlights: the logged-in user's row gets a green header, and the row at selectedPosition gets a
 * green card. Callers move the selection with setSelectedPosition, which rebinds every row so the
 * old highlight is cleared.
 */
package com.norvirex.norvirex.sidemenu

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.LeaderBoardModel

import app.util.AppUtils as Utils
import shared.common.app.stats.StatType

/**
 * statType is a public var read on every bind, so changing it affects only rows bound afterwards
 * unless the list is refreshed.
 */
class GlobalLeaderBoardAdapter(layoutResId: Int, data: List<LeaderBoardModel>?, var statType: StatType?)
    :
    BaseQuickAdapter<LeaderBoardModel, BaseViewHolder>(layoutResId, data) {
    var currentUserId = -1

    @JvmField
    var selectedPosition = -1

    /**
     * The user id is captured once, at construction. When logged out it stays -1, so no row
     * matches in convert unless a playerId is -1.
     */
    init {
        if (!NorviRex.getInstance().isLoggedOut)
            currentUserId = NorviRex.getInstance().currentUser.userId
    }

    override fun convert(holder: BaseViewHolder, item: LeaderBoardModel) {
        holder.setText(R.id.txt_name, item.name)
        // setGone shows the view when the flag is true, so the city label appears only for a
        // non-blank city name.
        holder.setGone(R.id.txt_team, !item.cityName.isNullOrBlank())
        holder.setText(R.id.txt_team, "(" + item.cityName + ")")
        holder.setText(R.id.txt_detail, Html.fromHtml(item.detail))
        holder.setText(R.id.txt_more_detail, Html.fromHtml(item.moreDetails))
        holder.setText(R.id.txt_count, "" + item.rank)
        val txtCount = holder.getView<TextView>(R.id.txt_count)
        // Selecting a long rank lets it scroll within the view
        if (item.rank.toString().length > 3)
            txtCount.isSelected = true

        val llMainHeader = holder.getView<LinearLayout>(R.id.llMainHeader)
        // Marks the logged-in user's own row. The else branch is needed because a recycled row
        // must drop an earlier green header.
        if (currentUserId == item.playerId) {
            llMainHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_green))
        } else
            llMainHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))

        val imgPlayer = holder.getView<CircleImageView>(R.id.img_player)
        holder.addOnClickListener(R.id.img_player)
        if (Utils.isEmptyString(item.profilePhoto))
            imgPlayer.setImageResource(R.drawable.ic_placeholder_player)
        else
            Utils.loadImage(mContext, item.profilePhoto, imgPlayer,
                true,
                true,
                -1,
                false,
                null,
                "s",
                "user_profile/"
            )

        // A selectedPosition of -1 matches no row. Both branches are required, since a recycled
        // card would otherwise keep an earlier highlight.
        if (selectedPosition == holder.layoutPosition) {
            highlightCard(holder.convertView)
        } else {
            resetCardBackground(holder.convertView)
        }

        if (item.isPlayerPro == 1) {
            holder.setGone(R.id.tvProTag, true)
            holder.getView<ImageView>(R.id.tvProTag)
                .setImageDrawable(mContext.resources.getDrawable(R.drawable.pro_badge_green_without_shadow))
        } else
            holder.setGone(R.id.tvProTag, false)

        if (!Utils.isEmptyString(item.associationTag)) {
            holder.setText(R.id.tvAssociationTag, item.associationTag)
            holder.setGone(R.id.tvAssociationTag, true)
        } else {
            holder.setText(R.id.tvAssociationTag, item.associationTag)
            holder.setGone(R.id.tvAssociationTag, false)
        }

        holder.setGone(R.id.layMoreDetail, false)
        holder.setProgress(R.id.progressLeaderboard, 0)
        // Sets the rank colour: primary for batting, orange for fielding, and win_team for every
        // other type, including a null statType.
        when (statType) {
            StatType.BATTING -> {
                holder.setTextColor(
                    R.id.txt_count,
                    ContextCompat.getColor(
                        mContext,
                        R.color.colorPrimary
                    )
                )
            }

            StatType.FIELDING -> {
                holder.setTextColor(R.id.txt_count, ContextCompat.getColor(mContext, R.color.orange_light))
            }

            else -> {
                holder.setTextColor(R.id.txt_count, ContextCompat.getColor(mContext, R.color.win_team))
            }
        }
    }

    fun resetCardBackground(convertView: View) {
        val cardView = convertView.findViewById<CardView>(R.id.card_view)
        // The !! throws if the row layout has no card_view.
        cardView!!.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
    }

    fun highlightCard(convertView: View) {
        val cardView = convertView.findViewById<CardView>(R.id.card_view)
        cardView!!.setCardBackgroundColor(
            ContextCompat.getColor(
                mContext,
                R.color.green_background_color
            )
        )
    }

    /**
     * Set selected position
     */
    fun setSelectedPosition(position: Int) {
        // notifyDataSetChanged rebinds all rows, so convert paints the new position and resets the
        // previous one.
        this.selectedPosition = position
        notifyDataSetChanged()
    }

}
