/*
 * Gson-mapped pair of optional localization URLs; each stays null when its JSON field is missing.
 */
package com.evtetra.sdk.core.model

import com.google.gson.annotations.SerializedName

data class LocalizationSettings(
    @SerializedName("url") val url: String? = null,
    @SerializedName("defaultUrl")
    val defaultUrl: String? = null
)
