/*
 * Shows a searchable list of cities, each row with the city name and a fixed location icon. Text
 * filtering searches a copy of the starting list and writes the matches back into the list object
 * passed to the constructor, so that object changes with every filter.
 */
package com.norvirex.norvirex.search

import android.content.Context
import android.widget.Filter
import android.widget.Filterable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.City
import com.norvirex.gcc.R

class SearchCityAdapter(
    val context: Context, layoutResId: Int,
    list: ArrayList<City>
) : BaseQuickAdapter<City, BaseViewHolder>(layoutResId, list), Filterable {

    private var displayedCities: MutableList<City> = ArrayList()
    private var allCities: MutableList<City> = ArrayList()

    init {
        // displayedCities is the constructor's own list object, while allCities is a separate
        // copy. Filtering can therefore shrink the shown list and still restore every city later,
        // but cities added to the passed list afterwards are never searched.
        displayedCities = list
        allCities = ArrayList(displayedCities)
    }

    override fun convert(holder: BaseViewHolder, item: City) {
        holder.setText(R.id.tvName, item.cityName)
        holder.setImageResource(R.id.ivIcon, R.drawable.ic_location_icon)
    }


    override fun getFilter(): Filter {
        return cityFilter
    }

    private val cityFilter: Filter = object : Filter() {
        // Android's Filter runs this off the main thread. An empty query returns every city;
        // otherwise the query is lowercased, trimmed of spaces and control characters, and matched
        // as a substring, so "  Har " becomes "har" and matches "Harbor Town".
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filteredCities: MutableList<City> = java.util.ArrayList()
            if (constraint.isEmpty()) {
                filteredCities.addAll(allCities)
            } else {
                val filterPattern =
                    constraint.toString().lowercase().trim { it <= ' ' }
                for (city in allCities) {
                    if (city.cityName.lowercase().contains(filterPattern)) {
                        filteredCities.add(city)
                    }
                }
            }
            val results = FilterResults()
            results.values = filteredCities
            return results
        }

        override fun publishResults(
            constraint: CharSequence,
            results: FilterResults
        ) {
            // This runs on the main thread. Clearing and refilling in place keeps the same list
            // object rather than replacing it.
            displayedCities.clear()
            displayedCities.addAll(results.values as Collection<City>)
            notifyDataSetChanged()
        }
    }
}
