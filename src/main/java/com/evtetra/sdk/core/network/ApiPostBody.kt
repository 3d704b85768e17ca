/*
 * JSON request body that wraps one required string under key "data".
 */
package com.evtetra.sdk.core.network

import com.google.gson.annotations.SerializedName

data class ApiPostBody(
    @SerializedName(value = "data")
    val data: String
)
