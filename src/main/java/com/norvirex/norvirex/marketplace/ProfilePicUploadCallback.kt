/*
 * Receives the result of a profile picture upload. The progress dialog passed in is closed first,
 * so it goes away on both outcomes; an error is logged and its message shown as an error toast,
 * and on success the payload is logged.
 */
package com.norvirex.norvirex.marketplace

import android.app.Dialog
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.gson.JsonObject
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showErrorToast
import app.logging.core.Logger2
import org.json.JSONException

class ProfilePicUploadCallback(private val dialog:Dialog,private val activity:SellerProfileActivityKt):ApiCallback(){
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.hideProgress(dialog)
        if (errorResponse != null) {
            Logger2.log("err $errorResponse")
            showErrorToast(activity,errorResponse.getMessage())
            return
        }
        // Assumes that a response without an error always carries a JSON object payload.
        val jsonResult = baseResponse!!.data as JsonObject
        Logger2.log("uploadPlayerProfilePic $jsonResult")
        try {
            NorviRex.getInstance().currentUser
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

}
