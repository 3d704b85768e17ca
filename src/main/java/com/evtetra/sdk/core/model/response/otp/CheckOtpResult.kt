/*
 * Holds the response of an OTP check, mapped from JSON by Gson, with a session id and a nullable
 * validation flag.
 */
package com.evtetra.sdk.core.model.response.otp

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseResult

@Keep
data class CheckOtpResult(

    @SerializedName("sessionId")
    @Keep
    val sessionId: String? = null,

    @SerializedName("validationStatus")
    @Keep
    val validationStatus: Boolean? = null
) : BaseResult()
