/*
 * Shows a searchable list of grounds. Each row shows the name, match count, distance and a
 * selection state taken from the Ground's isSelected flag. checkVisible is passed to every row's
 * setGone call for the check icon, and because it is a var it can change between redraws.
 * Filtering works like the city search: matches from a copy of the starting list are written back
 * into the list object passed to the constructor.
 */
package com.norvirex.norvirex.search

import android.content.Context
import android.widget.Filter
import android.widget.Filterable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Ground

class SearchGroundAdapter(
    val context: Context,
    layoutResId: Int,
    list: ArrayList<Ground>,
    var checkVisible: Boolean,
) : BaseQuickAdapter<Ground, BaseViewHolder>(layoutResId, list), Filterable {

    private var displayedGrounds: MutableList<Ground> = ArrayList()
    private var allGrounds: MutableList<Ground> = ArrayList()

    init {
        // The shown list is the constructor's own list object, while allGrounds is a copy taken
        // once. Grounds added to the passed list later are never found by the filter.
        displayedGrounds = list
        allGrounds = ArrayList(displayedGrounds)
    }

    override fun convert(holder: BaseViewHolder, item: Ground) {
        // Selection only changes the icon and the row color here. This adapter reads isSelected
        // but never sets it.
        holder.setGone(R.id.ivCheckView, checkVisible)
        holder.setImageResource(
            R.id.ivCheckView,
            if (item.isSelected) R.drawable.player_selection_active else R.drawable.player_selection
        )
        holder.setBackgroundRes(
            R.id.layMain,
            if (item.isSelected) R.color.light_green else R.color.white
        )
        holder.setText(R.id.tvName, item.groundName)
        holder.setGone(R.id.tvMatches, true)
        holder.setText(R.id.tvMatches, "${item.matchCount} Matches")
        // The distance row and its text get the same flag, taken from whether distance is null or
        // blank. A present distance is shown with " Km" appended, so "3.5" becomes "3.5 Km".
        holder.setGone(R.id.lnrDistance, !item.distance.isNullOrBlank())
        holder.setGone(R.id.tvDistance, !item.distance.isNullOrBlank())
        holder.setText(R.id.tvDistance, item.distance + " Km")
    }

    override fun getFilter(): Filter {
        return groundFilter
    }

    private val groundFilter: Filter = object : Filter() {
        // An empty query returns every ground. Otherwise the lowercased, trimmed query must appear
        // inside the lowercased ground name, so "park " matches "Central Park Oval".
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filteredGrounds: MutableList<Ground> = java.util.ArrayList()
            if (constraint.isEmpty()) {
                filteredGrounds.addAll(allGrounds)
            } else {
                val filterPattern =
                    constraint.toString().lowercase().trim { it <= ' ' }
                for (city in allGrounds) {
                    if (city.groundName.lowercase().contains(filterPattern)) {
                        filteredGrounds.add(city)
                    }
                }
            }
            val results = FilterResults()
            results.values = filteredGrounds
            return results
        }

        override fun publishResults(
            constraint: CharSequence,
            results: FilterResults
        ) {
            // This refills the same list object in place and redraws. results.values is always the
            // MutableList built in performFiltering, so the cast holds.
            displayedGrounds.clear()
            displayedGrounds.addAll(results.values as Collection<Ground>)
            notifyDataSetChanged()
        }
    }
}
