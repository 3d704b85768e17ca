/*
 * Gson-mapped base URL and file extension for country flag images.
 */
package com.evtetra.sdk.core.model.response.init

import com.google.gson.annotations.SerializedName

data class CountryFlagOptions(
    @SerializedName("url") val countryFlagsBaseUrl: String,
    @SerializedName("extension") val imageExtension: String
)
