package com.evtetra.sdk.core.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.EvteTra

@Keep
open class BaseRequest {
    /**
     * Read from EvteTra.p when the request object is constructed, not when it is serialized.
     */
    @Keep
    @SerializedName(value = "bundleId")
    val bundleId: String = EvteTra.getP()
}
