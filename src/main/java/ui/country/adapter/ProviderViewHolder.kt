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
     * Recycled rows keep the previous background tint when bgColour is null, because it is only
     * set when present.
     */
    fun bind(provider: ProviderListItem, doOnClick: (ProviderListItem) -> Unit) {
        binding.tvProviderName.text = provider.text
        itemView.setOnClickListener {
            doOnClick.invoke(provider)
        }

        provider.bgColour?.let { bgColour ->
            binding.root.setBackgroundTint(bgColour)
        }

        // textColour is prefixed with "#"; Color.parseColor throws IllegalArgumentException if the
        // result is not a valid colour string.
        binding.tvProviderName.setTextColor(Color.parseColor("#${provider.textColour}"))

        binding.ivProviderIcon.load(provider.iconUrl)
    }
}
