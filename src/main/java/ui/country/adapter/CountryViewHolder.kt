/*
 * Holds one country row. Its name and code views are looked up once at creation, and each bind
 * writes a CountryUiModel's name and code into them.
 */
package ui.country.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evtetra.sdk.R
import com.evtetra.sdk.ui.uimodel.CountryUiModel

class CountryViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * The !! makes a layout missing either id fail when the holder is built.
     */
    private val nameView: TextView = view.findViewById(R.id.tvCountryName)!!
    private val codeView: TextView = view.findViewById(R.id.tvCountryCode)!!

    fun bind(country: CountryUiModel) {
        nameView.text = country.name
        codeView.text = country.code
    }
}
