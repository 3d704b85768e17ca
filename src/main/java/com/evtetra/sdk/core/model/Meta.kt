package com.evtetra.sdk.core.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Represents metadata in a server response.
 *
 * @property requestId ID associated with the API request.
 * @property httpStatusCode HTTP status code of the response.
 * @property errorMessage Error message associated with the response.
 * @property errorCode Error code associated with the response.
 */
@Keep
data class Meta(
    @Keep @SerializedName("requestId") val requestId: String? = null,
    @Keep @SerializedName("httpStatusCode") val httpStatusCode: Int? = null,
    @Keep @SerializedName("errorMessage") val errorMessage: String? = null,
    @Keep @SerializedName("errorCode") val errorCode: Int? = null
)
