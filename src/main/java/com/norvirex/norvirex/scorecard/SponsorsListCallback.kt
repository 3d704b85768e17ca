/*
 * Callback for the sponsor list request that only logs an error; a successful response is never
 * read.
 */
package com.norvirex.norvirex.scorecard

import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as Logger

class SponsorsListCallback : ApiCallback() {
    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
        if (err != null) {
            Logger.log("getSponsorsList err $err")
        }
    }
}
