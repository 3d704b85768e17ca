/*
 * Request body pairing a phone number and country code with a reference. All three are non-null
 * strings under same-named JSON keys.
 */
package com.evtetra.sdk.core.model.request.otp

import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseRequest

data class CheckFlashCallRequest(
        @SerializedName("phoneNumber")
        val phoneNumber: String,
        @SerializedName("reference")
        val reference: String,
        @SerializedName("countryCode")
        val countryCode: String) : BaseRequest()
