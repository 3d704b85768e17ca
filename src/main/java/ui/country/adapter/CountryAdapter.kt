/*
 * Shows countries in a RecyclerView, inflating each row from a fixed layout and filling it through
 * CountryViewHolder. submitList diffs the new list against the current one so only changed rows
 * are redrawn. Taps go to the optional listener with the row view, item and current position.
 */
package ui.country.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evtetra.sdk.R
import com.evtetra.sdk.ui.uimodel.CountryUiModel

class CountryAdapter : RecyclerView.Adapter<CountryViewHolder>() {

    var countries: List<CountryUiModel> = emptyList()
    val layoutRes = R.layout.vk_item_country

    var listener: OnCountryClickListener? = null

    fun submitList(newList: List<CountryUiModel>) {
        // The diff runs on the calling thread against the list still held. For example, old [A, B]
        // and new [A, C] with different ids gives one removal and one insertion, not a full
        // refresh.
        val diffResult = DiffUtil.calculateDiff(CountryDiffCallback(countries, newList))
        diffResult.dispatchUpdatesTo(this)
        countries = newList
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        holder.bind(countries[position])
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind, because the row may
            // have moved since it was bound. NO_POSITION (for example, while the row is being
            // removed) drops the tap.
            val clickedPosition = holder.adapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            listener?.onCountryClick(
                holder.itemView, countries[clickedPosition], clickedPosition
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutRes, parent, false)

        return CountryViewHolder(view)
    }
}
