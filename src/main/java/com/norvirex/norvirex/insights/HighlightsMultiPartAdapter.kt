/*
 * Shows a tournament's highlight sections in one list. Every item type from 0 to
 * TYPE_TEAM_FASTEST_CENTURY shares one row layout. convert decides what to show from the item's
 * type: a section heading, player, pair or team text, and which insight links appear. Whether a
 * row starts a section is found by comparing its itemTypeName with the previous row's.
 */
package com.norvirex.norvirex.insights

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.GraphConfig
import com.norvirex.norvirex.model.HighlightsPlayerData

/** A tournament's highlights, section by section: each section's title above its first row, then player, pair or team rows by type. */
class HighlightsMultiPartAdapter(data: List<HighlightsPlayerData>, val graphConfig: GraphConfig) :
    BaseMultiItemQuickAdapter<HighlightsPlayerData, BaseViewHolder>(data) {
    /**
     * An instance used only to read the type constants.
     */
    private val types = HighlightsPlayerData()

    init {
        // Every type shares one layout, so this range must cover every itemTypeId that appears in
        // the data.
        for (type in 0..types.TYPE_TEAM_FASTEST_CENTURY) addItemType(type, R.layout.raw_highlights_player)
    }

    override fun convert(holder: BaseViewHolder, item: HighlightsPlayerData) {
        // The position is found by searching the data, not taken from the holder.
        val position = data.indexOf(item)
        // A row starts a section when it is the first row or the row above has a different
        // itemTypeName; for names A, A, B, rows 0 and 2 show the title.
        val first = position <= 0 || data[position - 1].itemTypeName != item.itemTypeName
        // With setGone, true means visible, so only a section's first row shows its title.
        holder.setGone(R.id.tvHighlightTitle, first).setText(R.id.tvHighlightTitle, item.title ?: "")
        // The note shows only on a section's first row, and only when it has text.
        holder.setGone(R.id.tvHighlightNote, first && !item.extraNote.isNullOrBlank()).setText(R.id.tvHighlightNote, item.extraNote ?: "")
        // Treats every type id from TYPE_TEAM_MOST_RUNS_SCORED upward as a team row.
        val team = item.itemTypeId >= types.TYPE_TEAM_MOST_RUNS_SCORED
        val bowling = item.itemTypeId == types.TYPE_BOWLING || item.itemTypeId == types.TYPE_MOST_RUNS_GIVEN
        // Pair rows show both names, team rows the team name, and all other rows the player's
        // name.
        holder.setText(R.id.tvPlayerName, when {
            item.itemTypeId == types.TYPE_DUO -> "${item.playerAName} & ${item.playerBName}"
            team -> item.teamName ?: ""
            else -> item.name ?: ""
        })
        // For example, a bowling row reads "3-24 (4)", a pair row "85 (60) 3rd wicket", a team row
        // "180 (20)" and a batting row "52 (31)". trim removes the trailing space when the pair
        // row has no wicket.
        holder.setText(R.id.tvPlayerStat, when {
            bowling -> "${item.wickets ?: 0}-${item.runs ?: 0} (${item.overs ?: "0"})"
            item.itemTypeId == types.TYPE_DUO -> "${item.runs ?: 0} (${item.balls ?: 0}) ${item.forWicket ?: ""}".trim()
            team -> "${item.runs ?: 0} (${item.overs ?: "0"})"
            else -> "${item.runs ?: 0} (${item.balls ?: 0})"
        })
        // Team rows show the two sides of the match, and other rows show the player's team.
        holder.setText(R.id.tvTeamName, if (team) "${item.teamAName ?: ""} vs ${item.teamBName ?: ""}" else item.teamName ?: "")
        // A batting row leads to the player's wagon wheel, a bowling row to the types of wickets.
        val wagonWheel = !bowling && item.itemTypeId != types.TYPE_DUO
        // Pair rows hide both links; batting rows show only the wagon wheel.
        holder.setGone(R.id.tvTopPlayerWagonWheel, wagonWheel).setGone(R.id.ivTopPlayerWagonWheel, wagonWheel)
        // Only bowling rows show the types-of-wickets link.
        holder.setGone(R.id.tvTopPlayerTypesOfWickets, bowling).setGone(R.id.ivTopPlayerTypesOfWickets, bowling)
        // All four views report child clicks, including hidden ones, so the host tells them apart
        // by view id.
        holder.addOnClickListener(R.id.tvTopPlayerWagonWheel, R.id.ivTopPlayerWagonWheel, R.id.tvTopPlayerTypesOfWickets, R.id.ivTopPlayerTypesOfWickets)
    }
}
