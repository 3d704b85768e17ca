/*
 * Binds one provider row: its name, a click callback, a background tint, a text colour and an icon
 * loaded from a URL with Coil.
 */
package ui.country.adapter

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.evtetra.sdk.core.model.response.init.ProviderListItem
import app.databinding.ProviderItemBinding
import app.ui.extensions.setBackgroundTint

class ProviderViewHolder(val binding: ProviderItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * This is captured at creation, before any bind changes it. A recycled row that earlier got a
     * provider colour can then be reset to the layout's own tint.
     */
    private val defaultBackgroundTint = binding.root.backgroundTintList

    /**
     * Rows without a bgColour fall back to the layout's original background tint.
     */
    fun bind(provider: ProviderListItem, doOnClick: (ProviderListItem) -> Unit) {
        binding.tvProviderName.text = provider.text
        // The listener is replaced on every bind, so a recycled row reports its current provider.
        itemView.setOnClickListener {
            doOnClick.invoke(provider)
        }

        val bgColour = provider.bgColour
        if (bgColour != null) {
            binding.root.setBackgroundTint(bgColour)
        } else {
            binding.root.backgroundTintList = defaultBackgroundTint
        }

        // The colour is stored without a leading hash, so "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        binding.tvProviderName.setTextColor(Color.parseColor("#${provider.textColour}"))

        binding.ivProviderIcon.load(provider.iconUrl)
    }
}
