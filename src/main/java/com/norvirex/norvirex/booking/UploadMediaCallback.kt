/*
 * Handles the last step of a save that included a photo. It dismisses the progress dialog. On
 * error it shows the message and keeps the screen open; on success it logs the data and finishes
 * with RESULT_OK.
 */
package com.norvirex.norvirex.booking

import android.app.Activity
import android.app.Dialog
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.gson.JsonObject
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.ToastUtils as ToastHelper
import app.logging.core.Logger2

class UploadMediaCallback(private val dialog: Dialog, private val activity: AddCoachActivityKt) : ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.logDebug("err $errorResponse")
            val errorMsg = errorResponse.message
            ToastHelper.showSuccessToast(activity, errorMsg)
        } else {
            // The response data is only logged; any successful response closes the screen.
            val responseData = baseResponse?.data as JsonObject
            Logger2.logDebug("JSON $responseData")
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
