/*
 * Result payload holding the country list, which Gson reads from the JSON key list.
 */
package com.evtetra.sdk.core.model.response.country

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseResult

@Keep
data class CountryResult(
        @SerializedName("list")
        @Keep
        val list: List<CountryModel>
) : BaseResult()
