/*
 * Holds a check response mapped from JSON by Gson: a validation date, phone number and validation
 * type, all nullable strings that default to null.
 */
package com.evtetra.sdk.core.model.response.result

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseResult

@Keep
class CheckResult(
    @SerializedName("validationDate")
    val validationDate: String? = null,
    @SerializedName("phoneNumber")
    val phoneNumber: String? = null,
    @SerializedName("validationType")
    val validationType: String? = null
) : BaseResult()
