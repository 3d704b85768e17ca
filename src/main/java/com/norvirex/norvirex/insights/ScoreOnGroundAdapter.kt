/*
 * Renders a list of score items in two layouts chosen by each item's type. List rows show the
 * score, an overs or Test-inning label and both team names with one highlighted. Grid rows host a
 * nested InsightsAdapter in a two-column grid; that grid layout manager is attached once, when the
 * holder is created, and each bind only swaps in a new adapter.
 */
package com.norvirex.norvirex.insights

import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ScoreOnGroundData

import app.util.AppUtils

class ScoreOnGroundAdapter(scoreOnGroundData: List<ScoreOnGroundData>) :
    BaseMultiItemQuickAdapter<ScoreOnGroundData, BaseViewHolder>(scoreOnGroundData) {
    val scores= scoreOnGroundData
    init {
        // Each item's type selects one of these two layouts; the type constants are read from a
        // fresh ScoreOnGroundData instance.
        addItemType(ScoreOnGroundData.newInstance().TYPE_LIST, R.layout.raw_score_on_ground)
        addItemType(ScoreOnGroundData.newInstance().TYPE_GRID, R.layout.raw_score_on_ground_grid)
    }

    override fun convert(holder: BaseViewHolder, item: ScoreOnGroundData) {
        holder.setText(com.norvirex.gcc.R.id.tvTitle, "${item.title}")
        val type = holder.itemViewType


        if (type == ScoreOnGroundData.newInstance().TYPE_LIST) {
            // The wickets are added only when overs played is not "0"; for example, 145 runs, 6
            // wickets and 20 overs show "145/6", while 0 overs show "145".
            holder.setText(com.norvirex.gcc.R.id.tvScore,"${item.totalRun}${if ("${item.overPlayed}".equals("0",true)) {
                ""
            } else{
                "/${item.totalWicket}" 
            }}")
            holder.setText(com.norvirex.gcc.R.id.tvOvers,formatOvers(item))
            var teamName: String? = ""
            // The team whose id equals highlightTeamId is highlighted within "A vs B"; if neither
            // id matches, "" is passed as the name.
            if (item.highlightTeamId == item.teamAId) {
                teamName = item.teamAName
            } else if (item.highlightTeamId == item.teamBId) {
                teamName = item.teamBName
            }
            holder.setText(com.norvirex.gcc.R.id.tvTeamName, AppUtils.getHighlightedText(mContext,"${item.teamAName} vs ${item.teamBName}",teamName))


            // Taps on the score-card link go to the adapter's child-click listener.
            holder.addOnClickListener(R.id.tvMatchScoreCard)
        } else if (holder.itemViewType == ScoreOnGroundData.newInstance().TYPE_GRID) {
            // Grid items must have non-null data, and each bind creates a new InsightsAdapter
            // flagged as a grid.
            holder.getView<RecyclerView>(R.id.rvAverageScore)?.adapter = InsightsAdapter(mContext, R.layout.raw_team_grid,item.data!!).also { it.isGrid = true }

        }
    }

    /**
     * Only 1 to 4 get a suffix; any other value or null gives "".
     */
    fun ordinalSuffix(n: Int?): String {
        return when (n) {
            1 -> "1st"
            2 -> "2nd"
            3 -> "3rd"
            4 -> "4th"
            else -> ""
        }
    }

    /**
     * With 0 overs the label is empty. Otherwise any matchInning other than 2 gives "(20 Ov )" for
     * 20 overs, and matchInning 2 with scoreInning 3 gives "(Test -3rd Inning)".
     */
    fun formatOvers(item: ScoreOnGroundData): String {
        return if ("${item.overPlayed}".equals("0",true)) {
            ""
        } else {
            if (item.matchInning!=2) {
                "(${item.overPlayed} Ov )"
            } else {
                "(Test -${ordinalSuffix(item.scoreInning)} Inning)"
            }
        }


    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        // The two-column grid manager is set only for grid holders, which RecyclerView reuses only
        // for the same view type.
        if (viewType == ScoreOnGroundData.newInstance().TYPE_GRID) {
            val recyclerView = holder.getView<RecyclerView>(R.id.rvAverageScore)
            recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        }
        return holder
    }
}
