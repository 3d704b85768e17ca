/*
 * Gson-mapped country entry holding a country code, a dialing phone code and a display name; any
 * field may be absent.
 */
package com.evtetra.sdk.core.model.response.start

import com.google.gson.annotations.SerializedName

internal data class CountryList(
    @SerializedName(value = "countryCode")
    val countryCode: String? = null,
    @SerializedName(value = "phoneCode")
    val phoneCode: String? = null,
    @SerializedName(value = "countryName")
    val countryName: String? = null
)
