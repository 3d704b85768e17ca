/*
 * Request body with a country code and app value; Gson writes validationApp under the JSON key
 * app.
 */
package com.evtetra.sdk.core.model.request.start

import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseRequest

internal data class StartRequest(
        @SerializedName("countryCode")
        val countryCode: String,
        @SerializedName("app")
        val validationApp: String
) : BaseRequest()
