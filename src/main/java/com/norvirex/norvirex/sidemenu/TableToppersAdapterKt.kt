/*
 * Binds table-topper rows with a player's name, one headline statistic, the rest of their match
 * record, a since-date, a zero-padded rank, a team logo and a verified badge. The FilterModel id
 * chooses the headline: matches for MMP, wins for MMW and win percentage for HWP. The headline
 * value goes to tvPlayerValue, and the remaining six counts fill the matching HTML format string,
 * so each string lists everything except the headline. typeFilter is read on every bind.
 */
package com.norvirex.norvirex.sidemenu

import android.graphics.Paint
import android.text.Html

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.TableTopper
import com.norvirex.gcc.R

import app.util.AppUtils as Utils
import app.logging.core.Logger2 as Logger

class TableToppersAdapterKt(layout: Int, topPerformersList: List<TableTopper>, var typeFilter: FilterModel) :
    BaseQuickAdapter<TableTopper, BaseViewHolder>(layout, topPerformersList) {

    override fun convert(holder: BaseViewHolder, item: TableTopper) {
        holder.setText(R.id.tvPlayerName, item.name)
        holder.setGone(R.id.layDetail, false)

        Logger.debug("TYPE FILTER VALUE " + typeFilter.id)
        // Any id other than these three leaves tvPlayerValue and tvMoreInfo as they were last
        // bound.
        if (typeFilter.id == "MMP") {
            holder.setText(R.id.tvPlayerValue, item.matches.toString())
            holder.setText(
                R.id.tvMoreInfo, Html.fromHtml(
                    mContext.getString(
                        R.string.table_topper_more_info_mm,
                        item.won.toString(),
                        item.winPercentage.toString(),
                        item.lost.toString(),
                        item.tie.toString(),
                        item.drawn.toString(),
                        item.nr.toString()
                    )
                )
            )
        } else if (typeFilter.id == "MMW") {
            // Example: with MMW, a row's won count is the headline, and matches, winPercentage,
            // lost, tie, drawn and nr are the six format arguments in that order.
            holder.setText(R.id.tvPlayerValue, item.won.toString())
            holder.setText(
                R.id.tvMoreInfo, Html.fromHtml(
                    mContext.getString(
                        R.string.table_topper_more_info_mw,
                        item.matches.toString(),
                        item.winPercentage.toString(),
                        item.lost.toString(),
                        item.tie.toString(),
                        item.drawn.toString(),
                        item.nr.toString()
                    )
                )
            )
        } else if (typeFilter.id == "HWP") {
            holder.setText(R.id.tvPlayerValue, item.winPercentage.toString())
            holder.setText(
                R.id.tvMoreInfo, Html.fromHtml(
                    mContext.getString(
                        R.string.table_topper_more_info_pr,
                        item.matches.toString(),
                        item.won.toString(),
                        item.lost.toString(),
                        item.tie.toString(),
                        item.drawn.toString(),
                        item.nr.toString()
                    )
                )
            )
        }
        // The since-date string is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and reformatted
        // as day, short month name and year joined by dashes.
        holder.setText(
            R.id.tvPlayerBatInfo, mContext.getString(
                R.string.since_date, Utils.formatDate(
                    item.sinceDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"
                )
            )
        )
        val matchButton = holder.getView<TextView>(R.id.tvViewMatch)
        // The bitwise OR keeps any existing paint flags and adds underlining; the next call then
        // hides the view.
        matchButton.paintFlags = matchButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        holder.setGone(R.id.tvViewMatch, false)
        // Single-digit ranks are padded, so rank 7 shows as 07 and rank 12 as 12. The !! throws on
        // a null rank.
        if (item.rank!! < 10)
            holder.setText(R.id.tvCount, "0" + item.rank)
        else
            holder.setText(R.id.tvCount, item.rank.toString())

        val imageViewProfilePhoto = holder.getView<CircleImageView>(R.id.img_player)
        if (Utils.isEmptyString(item.teamLogo)) {
            imageViewProfilePhoto.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            Utils.loadImage(
                mContext,
                item.teamLogo,
                imageViewProfilePhoto,
                true,
                true,
                -1,
                false,
                null,
                "s",
                "team_logo/"
            )
        }
        holder.addOnClickListener(R.id.img_player)

        // A resource id of 0 means no drawable, so unverified rows have the start icon cleared
        // rather than left over from a recycled row.
        val tvProTag = holder.getView<TextView>(R.id.tvProTag)
        tvProTag.setCompoundDrawablesWithIntrinsicBounds(
            if (item.isVerified == 1) {
                R.drawable.ic_verified_tag
            } else {
                0
            }, 0, 0, 0
        )
    }
}
