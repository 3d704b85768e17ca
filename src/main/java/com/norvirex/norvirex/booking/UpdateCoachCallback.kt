/*
 * Handles the update-coach response. It dismisses the progress dialog and shows any error message;
 * on success it shows the server message, then finishes with RESULT_OK or uploads the chosen
 * photo.
 */
package com.norvirex.norvirex.booking

import android.app.Activity
import android.app.Dialog
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.ToastUtils as ToastHelper
import app.logging.core.Logger2

class UpdateCoachCallback(private val dialog: Dialog, private val activity: AddCoachActivityKt) : ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            val errorMsg = errorResponse.message
            ToastHelper.showErrorToast(activity, errorMsg)
        } else {
            val jsonObject = baseResponse!!.jsonObject
            Logger2.logDebug("Response$jsonObject")
            AppUtils.showMessage(activity,jsonObject.optString("message"), 2,false)
            if (AppUtils.isEmptyString(activity.photoPath)) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()

            } else activity.uploadMedia(activity.coach!!.playerId)
        }
    }
}
