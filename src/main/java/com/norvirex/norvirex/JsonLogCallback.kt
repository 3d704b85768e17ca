/*
 * Logs an API error at debug level, or otherwise the result's JSON object at info level. The
 * result is forced non-null when there is no error, and a JSONException is only printed.
 */
package com.norvirex.norvirex

import app.booking.api.ApiCallback
import app.logging.core.Logger2
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import org.json.JSONException

class JsonLogCallback : ApiCallback() {
    override fun onResult(aError: ErrorResponse?, aResult: BaseResponse?) {
        if (aError != null) {
            Logger2.logDebug("err $aError")
            return
        }
        try {
            val jsonObject = aResult!!.getJsonObject()
            Logger2.logInfo(jsonObject.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
