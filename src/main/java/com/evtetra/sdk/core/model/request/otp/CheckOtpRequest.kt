/*
 * Request body sending the entered code together with phone number, reference and country code.
 * All are non-null strings under same-named JSON keys.
 */
package com.evtetra.sdk.core.model.request.otp

import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseRequest

data class CheckOtpRequest(
        @SerializedName("phoneNumber")
        val phoneNumber: String,
        @SerializedName("reference")
        val reference: String,
        @SerializedName("code")
        val code: String,
        @SerializedName("countryCode")
        val countryCode: String) : BaseRequest()
