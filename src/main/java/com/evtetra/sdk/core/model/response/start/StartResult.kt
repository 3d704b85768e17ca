/*
 * Gson-mapped start response with an optional deeplink and reference, extending BaseResult.
 */
package com.evtetra.sdk.core.model.response.start

import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseResult

data class StartResult(
    @SerializedName("deeplink")
    val deeplink: String? = null,
    @SerializedName("reference")
    val reference: String? = null
) : BaseResult()
