/*
 * Request body with a phone number and country code, both nullable, unlike the other request
 * bodies in this package.
 */
package com.evtetra.sdk.core.model.request.otp

import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseRequest

data class OtpExpiredRequest(
        @SerializedName("phoneNumber")
        val phoneNumber: String?,
        @SerializedName("countryCode")
        val countryCode: String?) : BaseRequest()
