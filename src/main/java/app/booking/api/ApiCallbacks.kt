package app.booking.api

import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse

/** An ApiCallback from a lambda, for Kotlin callers that write `ApiCallback { error, result -> }`. */
fun ApiCallback(block: (ErrorResponse?, BaseResponse?) -> Unit): ApiCallback = object : ApiCallback() {
    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) = block(error, response)
}
