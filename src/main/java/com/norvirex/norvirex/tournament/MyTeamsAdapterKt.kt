/*
 * Renders team cards with a name and a logo, using a fixed drawable when the logo URL is null.
 * When selectable, each card's style follows the team's isSelected flag. toggleSelection flips
 * that flag, keeps selectedTeams in step, and rebinds only that row. Optional modes turn row 0
 * into an add tile and force every card to teamWidth.
 */
package com.norvirex.norvirex.tournament

import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.model.Team
import com.norvirex.gcc.R

class MyTeamsAdapterKt(layoutResId: Int, data: List<Team>,val selectable:Boolean) : BaseQuickAdapter<Team, BaseViewHolder>(layoutResId, data) {

     var isFixedWidthEnabled = false
    var teamWidth = 0
    var showAddButton:Boolean = false

    /**
     * Holds the teams switched on through toggleSelection, in the order they were picked; flags
     * already set on the data are not added here.
     */
    var selectedTeams : MutableList<Team> = ArrayList()
    override fun convert(helper: BaseViewHolder, team: Team) {
        helper.setText(R.id.tvTeamName, team.name)

        // team logo
        if(team.teamLogoUrl!=null){
            val imgTeamLogo = helper.getView<SquaredImageView>(com.norvirex.norvirex.R.id.imgTeamLogo)
            AppUtils.loadImage(mContext, team.teamLogoUrl, imgTeamLogo, true, true, -1, false, null, "m", "team_logo/")
        }else{
            helper.setImageResource(com.norvirex.norvirex.R.id.imgTeamLogo, com.norvirex.norvirex.R.drawable.about)
        }
        if(selectable){
            // Both branches apply a style, so a recycled card never keeps another team's
            // highlight.
            if(data[helper.adapterPosition].isSelected){
                setSelectedStyle(helper)
            }else{
                setUnselectedStyle(helper)
            }

        }
        // Row 0 becomes an add tile: its delete button is hidden, its logo is replaced with an add
        // icon, and it is drawn unselected, overriding the selection step above.
        if(showAddButton && helper.layoutPosition == 0){
            helper.setGone(R.id.btnDelete, false)
            helper.setImageResource(com.norvirex.norvirex.R.id.imgTeamLogo, com.norvirex.norvirex.R.drawable.add_icon_square)
            setUnselectedStyle(helper)
        }

        if (isFixedWidthEnabled) {
            val cardView = helper.getView<CardView>(com.norvirex.norvirex.R.id.card_view)
            // The width goes on the inner card_view, while the selection styling works on
            // itemView.
            cardView.layoutParams.width = teamWidth
        }

    }

    fun setUnselectedStyle(helper: BaseViewHolder) {
        // The cast requires the row's root view to be a CardView.
        val cardView = helper.itemView as CardView
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.raw_background))
        helper.getView<View>(com.norvirex.norvirex.R.id.imgSelected).visibility= View.GONE
        helper.getView<View>(com.norvirex.norvirex.R.id.cvSelectedBackground).visibility= View.GONE
        cardView.cardElevation=4F
    }

    fun setSelectedStyle(helper: BaseViewHolder) {
        val cardView = helper.itemView as CardView
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.green_background_color))
        helper.getView<View>(com.norvirex.norvirex.R.id.imgSelected).visibility= View.VISIBLE
        helper.getView<View>(com.norvirex.norvirex.R.id.cvSelectedBackground).visibility= View.VISIBLE
        cardView.cardElevation=10F
    }
    fun toggleSelection(position: Int,team : Team) {
        if(data[position].isSelected){
            data[position].isSelected = false
            selectedTeams.remove(team)
        } else {
            data[position].isSelected =true
            selectedTeams.add(team)
        }

        notifyItemChanged(position)
    }
}
