/*
 * Describes one country from the JSON country list: code, phone prefix, title, and two Boolean
 * flags, inbound and flashCall, read as-is from matching keys.
 */
package com.evtetra.sdk.core.model.response.country

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CountryModel(
        @SerializedName("countryCode")
        @Keep
        val countryCode: String,
        @SerializedName("phoneCode")
        @Keep
        val phoneCode: String,
        @SerializedName("title")
        @Keep
        val title: String,
        @SerializedName("inbound")
        @Keep
        val inbound: Boolean,
        @SerializedName("flashCall")
        @Keep
        val flashCall: Boolean
)
