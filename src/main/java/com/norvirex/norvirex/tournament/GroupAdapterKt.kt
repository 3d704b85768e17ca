/*
 * Renders each group as a card with its round and group names and a nested horizontal list of its
 * teams, each team card forced to teamWidth. editMode and selectedPosition drive the styling.
 * Outside edit mode the delete and edit icons are shown with click listeners and every card is
 * unselected. In edit mode the icons are hidden and only the card at selectedPosition is
 * highlighted. toggleSelection updates the position and the item's isSelected flag, then rebinds
 * the whole list.
 */
package com.norvirex.norvirex.tournament

import android.view.Gravity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.GroupsModelKt
import com.norvirex.gcc.R
import app.core.common.view.RecyclerItemDecoration

class GroupAdapterKt(layoutResId: Int, data: MutableList<GroupsModelKt>,private var teamWidth: Int) : BaseQuickAdapter<GroupsModelKt, BaseViewHolder>(layoutResId, data) {

    /**
     * -1 means no card is selected; any other value is compared against the holder's adapter
     * position while binding.
     */
    var selectedPosition = -1
    var editMode = false
    override fun convert(helper: BaseViewHolder, item: GroupsModelKt) {
        helper.setText(R.id.tvRoundName, item.roundName)
        helper.setText(com.norvirex.norvirex.R.id.tvGroupName, item.groupName)

        val linearLayoutManagerKt = LinearLayoutManager(mContext)
        linearLayoutManagerKt.orientation = LinearLayoutManager.HORIZONTAL

        val recyclerView: RecyclerView = helper.getView(R.id.rvTeams)
        recyclerView.layoutManager = linearLayoutManagerKt
        recyclerView.onFlingListener = null

        RecyclerItemDecoration(Gravity.START, false).attachTo(recyclerView)

        // grid data
        val adapter = MyTeamsAdapterKt(com.norvirex.norvirex.R.layout.raw_team_data_grid_activity, item.teams,true)
        adapter.isFixedWidthEnabled = true
        adapter.teamWidth = teamWidth

        recyclerView.adapter = adapter

        if(editMode){
            helper.setGone(com.norvirex.norvirex.R.id.ivDelete, false)
            helper.setGone(com.norvirex.norvirex.R.id.ivEdit, false)
        }else{
            helper.setGone(com.norvirex.norvirex.R.id.ivDelete, true)
            helper.setGone(com.norvirex.norvirex.R.id.ivEdit, true)
            helper.addOnClickListener(com.norvirex.norvirex.R.id.ivDelete)
            helper.addOnClickListener(com.norvirex.norvirex.R.id.ivEdit)
        }
        if (!editMode) {
            setUnselectedStyle(helper)
            return
        }
        if (selectedPosition < 0) {
            setUnselectedStyle(helper)
        } else if (selectedPosition == helper.adapterPosition) {
            setSelectedStyle(helper)
        } else {
            setUnselectedStyle(helper)
        }

    }

    fun setUnselectedStyle(helper: BaseViewHolder) {
        val cardView = helper.getView<CardView>(com.norvirex.norvirex.R.id.card_view)
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
        cardView.cardElevation=4F
    }

    fun setSelectedStyle(helper: BaseViewHolder) {
        val cardView = helper.getView<CardView>(com.norvirex.norvirex.R.id.card_view)
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.green_background_color))
        cardView.cardElevation=10F

    }
    fun toggleSelection(position: Int) {
        selectedPosition = position
        // Requires the item's isSelected to be non-null; the flag flips on its own, so choosing
        // another card leaves the previous item's flag as it was.
        data[position].isSelected = !data[position].isSelected!!
        // A full refresh is needed because the previously selected card must also be rebound to
        // lose its highlight.
        notifyDataSetChanged()
    }
}
