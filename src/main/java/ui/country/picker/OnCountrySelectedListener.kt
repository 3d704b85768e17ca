/*
 * Receives the country chosen in CountryPickerFragment, just before the picker closes.
 */
package ui.country.picker

import com.evtetra.sdk.ui.uimodel.CountryUiModel

interface OnCountrySelectedListener {
    fun onCountrySelected(country: CountryUiModel)
}
