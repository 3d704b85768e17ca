/*
 * Turns a server CountryModel into a CountryUiModel, copying its fields unchanged and adding a
 * flag image URL built from the country code; map exposes the same extension to Java.
 */
package com.evtetra.sdk.core.mapper

import com.evtetra.sdk.core.NetworkConstants
import com.evtetra.sdk.core.model.response.country.CountryModel
import com.evtetra.sdk.ui.uimodel.CountryUiModel

import java.util.Locale

object CountryCodeMapper {
    /** Java-style form of [toUiModel]. */
    @JvmName("map")
    fun toUiModel(model: CountryModel): CountryUiModel = model.toUiModel()

    /**
     * Maps a [CountryModel] to a [CountryUiModel].
     *
     * @return The mapped CountryUiModel.
     */
    fun CountryModel.toUiModel(): CountryUiModel {
        val countryCode = this.countryCode
        val phoneCode = this.phoneCode
        val title = this.title
        val inbound = this.inbound
        val flashCall = this.flashCall

        // Locale.ENGLISH keeps the result the same on every device: "IN" becomes "in", not the
        // dotless form a Turkish locale would give.
        val countryCodeLowerCase = countryCode.lowercase(Locale.ENGLISH)
        // "DE" yields BASE_URL_COUNTRY_FLAG + "de" + COUNTRY_FLAG_EXT.
        val countryFlagUrl = NetworkConstants.BASE_URL_COUNTRY_FLAG +
                countryCodeLowerCase +
                NetworkConstants.COUNTRY_FLAG_EXT

        return CountryUiModel(
            countryCode,
            phoneCode,
            title,
            inbound,
            flashCall,
            countryFlagUrl
        )
    }
}
