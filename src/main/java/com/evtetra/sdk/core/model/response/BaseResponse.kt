/*
 * Generic response envelope; Gson fills meta and a result of type T from the matching JSON keys.
 */
package com.evtetra.sdk.core.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.model.Meta
import com.evtetra.sdk.core.network.BaseResult

@Keep
open class BaseResponse<T : BaseResult> {
    @SerializedName(value = "meta")
    @Keep
    var meta: Meta? = null
        private set

    @SerializedName(value = "result")
    @Keep
    lateinit var result: T
}
