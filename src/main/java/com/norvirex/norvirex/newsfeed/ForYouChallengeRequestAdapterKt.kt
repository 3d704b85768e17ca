/*
 * Binds each ArrangeMatchTeamData to a tile that shows its team name and logo. The logo is loaded
 * through AppUtils.loadImage with the "m" and "team_logo/" arguments passed as given, using the
 * adapter's mContext. When the logo string is empty, the default_player drawable is set. The teams
 * field holds the same list object that the constructor passed to the base adapter.
 */
package com.norvirex.norvirex.newsfeed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.norvirex.model.ArrangeMatchTeamData
import com.norvirex.gcc.R

import app.util.AppUtils

class ForYouChallengeRequestAdapterKt(layoutResId: Int, data: MutableList<ArrangeMatchTeamData>) :
    BaseQuickAdapter<ArrangeMatchTeamData, BaseViewHolder>(layoutResId, data) {

    var teams: MutableList<ArrangeMatchTeamData> = data

    override fun convert(helper: BaseViewHolder, tournamentModel: ArrangeMatchTeamData) {
        helper.setText(R.id.tvName, tournamentModel.teamName)

        val ivPlayer = helper.getView<CircleImageView>(com.norvirex.norvirex.R.id.ivPlayer)

        // Setting the fallback image in the else branch keeps a recycled tile from showing the
        // logo of a team bound earlier.
        if (!AppUtils.isEmptyString(tournamentModel.logo)) {
            AppUtils.loadImage(
                mContext,
                tournamentModel.logo,
                ivPlayer,
                true,
                true,
                -1,
                false,
                null,
                "m",
                "team_logo/"
            )
        } else {
            helper.setImageResource(com.norvirex.norvirex.R.id.ivPlayer, com.norvirex.norvirex.R.drawable.default_player)
        }
    }
}
