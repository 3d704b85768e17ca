/*
 * Binds top-performer rows for a story list: name, team, a pro tag and a photo, plus either
 * batting or bowling figures. bowlingMode, read on every bind, picks which. Batting shows runs
 * with balls in brackets, and bowling shows one overs-maidens-runs-wickets string from
 * formatBowlingFigures.
 */
package com.norvirex.norvirex.story

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.model.MVPPLayerModel
import com.norvirex.gcc.R

import app.util.AppUtils as Utils

class StoryCenturyFiftyFiferAdapterKt(layout: Int, topPerformersList: List<MVPPLayerModel>, var bowlingMode: Boolean) :
    BaseQuickAdapter<MVPPLayerModel, BaseViewHolder>(layout, topPerformersList) {

    override fun convert(holder: BaseViewHolder, mvppLayer: MVPPLayerModel) {
        holder.setText(R.id.tvPlayerName, mvppLayer.name)
        holder.setText(R.id.tvTeamName, mvppLayer.teamName)

        // Each branch sets visibility for all three stat views, so a recycled row that switches
        // modes hides the other mode's views.
        if (!bowlingMode) {
            holder.setGone(R.id.tvBowlingStats, false)
            holder.setGone(R.id.tvRuns, true)
            holder.setGone(R.id.tvBalls, true)
            holder.setText(R.id.tvBalls, "(" + mvppLayer.balls + ")")
            holder.setText(R.id.tvRuns, mvppLayer.runs)
        } else {
            holder.setGone(R.id.tvBowlingStats, true)
            holder.setGone(R.id.tvRuns, false)
            holder.setGone(R.id.tvBalls, false)
            holder.setText(R.id.tvBowlingStats, formatBowlingFigures(mvppLayer))
        }

        // The pro tag is visible only when isPlayerPro is exactly 1.
        holder.setGone(R.id.ivProTag, mvppLayer.isPlayerPro == 1)
        val imageViewProfilePhoto = holder.getView<SquaredImageView>(R.id.img_player)
        if (Utils.isEmptyString(mvppLayer.profilePhoto)) {
            imageViewProfilePhoto.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            Utils.loadImage(
                mContext,
                mvppLayer.profilePhoto,
                imageViewProfilePhoto,
                true,
                true,
                -1,
                false,
                null,
                "s",
                "user_profile/"
            )

        }
    }

    /**
     * Example: overs 4, maiden 1, runs 22 and wickets 3 give 4-1-22-3.
     */
    fun formatBowlingFigures(model: MVPPLayerModel) = "${model.overs}-${model.maiden}-${model.runs}-${model.wickets}"
}
