/*
 * Binds each TournamentModel to a tile that shows its name and logo. The logo is loaded through
 * AppUtils.loadImage with the "m" and "tournament_logo/" arguments passed as given. When the logo
 * string is empty, the default_player drawable is set instead. Images load through the context
 * passed to the constructor, not the adapter's own mContext.
 */
package com.norvirex.norvirex.newsfeed

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.gcc.R

import app.util.AppUtils

class FeaturedTournamentAdapterKt(layoutResId: Int, var context: Context, data: List<TournamentModel>) :
    BaseQuickAdapter<TournamentModel, BaseViewHolder>(layoutResId, data) {

    var tournaments: List<TournamentModel> = data

    override fun convert(helper: BaseViewHolder, tournamentModel: TournamentModel) {
        helper.setText(R.id.tvName, tournamentModel.name)

        val ivPlayer = helper.getView<CircleImageView>(com.norvirex.norvirex.R.id.ivPlayer)

        // The else branch matters for recycled tiles: without it, a tournament with no logo would
        // show the previous item's image.
        if (!AppUtils.isEmptyString(tournamentModel.logo)) {
            AppUtils.loadImage(
                context,
                tournamentModel.logo,
                ivPlayer,
                true,
                true,
                -1,
                false,
                null,
                "m",
                "tournament_logo/"
            )
        } else {
            helper.setImageResource(com.norvirex.norvirex.R.id.ivPlayer, com.norvirex.norvirex.R.drawable.default_player)
        }
    }
}
