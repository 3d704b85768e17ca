/*
 * Only logs: errors are written with Logger2.d, and the JSON body of a successful reply is passed
 * to Logger2.json.
 */
package com.norvirex.norvirex.marketplace

import app.booking.api.ApiCallback
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.logging.core.Logger2
import org.json.JSONException

class LogResponseCallback : ApiCallback() {
    override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
        if (error != null) {
            Logger2.d("err $error")
            return
        }
        try {
            // A null response or body reaches the logger as the text "null".
            Logger2.json(response?.jsonObject.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
