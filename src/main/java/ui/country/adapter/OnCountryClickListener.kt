/*
 * Callback for a tapped country row, given its view, item and position.
 */
package ui.country.adapter

import android.view.View
import com.evtetra.sdk.ui.uimodel.CountryUiModel

interface  OnCountryClickListener{
    fun onCountryClick(view: View, country: CountryUiModel, position: Int)
}
