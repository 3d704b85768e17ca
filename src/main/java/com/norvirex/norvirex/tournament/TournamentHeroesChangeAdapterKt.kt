/*
 * Binds one tournament-hero row: the award title, player name, team line and photo. It also
 * registers the delete and edit icons as child clicks, so the hosting list's child-click listener
 * receives them.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Player
import app.util.AppUtils

class TournamentHeroesChangeAdapterKt(i: Int, data: List<Player>, mContext: Activity) : BaseQuickAdapter<Player, BaseViewHolder>(i, data){
    override fun convert(holder: BaseViewHolder, item: Player?) {
        holder.setText(R.id.tvHeroesTitle,item?.awardText)
        holder.setText(R.id.tvPlayerName,item?.playerName)
        holder.setVisible(R.id.lnrTournamentHeroes,true)
        holder.addOnClickListener(R.id.ivDelete)
        holder.addOnClickListener(R.id.ivEdit)

        // Sets a 6dp top margin on the row content. The layout params are changed in place on
        // every bind.
        val relativeLayoutParam=holder.getView<View>(R.id.rlMainData).layoutParams
        (relativeLayoutParam as ViewGroup.MarginLayoutParams).setMargins(0,
                AppUtils.dpToPx(mContext,6),0,0)
        // With visible set to true, setGone shows the team name, prefixed with "Team: ".
        holder.setGone(R.id.tvTeamName,true)
        holder.setText(R.id.tvTeamName, "Team: " + item?.teamName)
        val ivPlayerPhoto = holder.getView<CircleImageView>(R.id.ciPlayerPhoto)
        // An empty or missing photo shows the player placeholder instead of loading an image.
        if (AppUtils.isNullOrEmpty(item?.photo)) {
            holder.setImageResource(R.id.ciPlayerPhoto, R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(mContext, item?.photo, ivPlayerPhoto, true, true, -1, false, null, "", "")
        }
    }
}
