/*
 * Shows provider rows through view binding and passes taps to the lambda given at construction.
 * setProviders replaces the whole list and redraws every row, with no diffing.
 */
package ui.country.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evtetra.sdk.core.model.response.init.ProviderListItem
import app.databinding.ProviderItemBinding

class ProviderAdapter(private val onProviderClick: (ProviderListItem) -> Unit) :
    RecyclerView.Adapter<ProviderViewHolder>() {

    val providers = ArrayList<ProviderListItem>()

    fun setProviders(newProviderList: List<ProviderListItem>) {
        // The items are copied into the adapter's own list. Later changes to the caller's list
        // only show after setProviders is called again.
        providers.clear()
        providers.addAll(newProviderList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return providers.size
    }

    override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
        holder.bind(providers[position], onProviderClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderViewHolder {
        val binding = ProviderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProviderViewHolder(binding)
    }
}
