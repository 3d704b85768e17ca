/*
 * Request body with country code, phone number, mnc and mcc, all non-null strings under same-named
 * JSON keys. Its fields match SendCallRequest.
 */
package com.evtetra.sdk.core.model.request.otp

import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseRequest

data class SendOtpRequest(
        @SerializedName("countryCode")
        val countryCode: String,
        @SerializedName("phoneNumber")
        val phoneNumber: String,
        @SerializedName("mnc")
        val mnc: String,
        @SerializedName("mcc")
        val mcc: String) : BaseRequest()
