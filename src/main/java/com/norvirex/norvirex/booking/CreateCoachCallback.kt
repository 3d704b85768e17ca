/*
 * Handles the add-coach response. It always dismisses the progress dialog and shows the error
 * message on failure. On success it finishes with RESULT_OK if no photo was chosen, or starts the
 * photo upload keyed by the returned service_id.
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

class CreateCoachCallback(private val dialog: Dialog, private val activity: AddCoachActivityKt) : ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            val errorMsg = errorResponse.message
            ToastHelper.showErrorToast(activity, errorMsg)
        } else {
            val jsonObject = baseResponse!!.jsonObject
            Logger2.logDebug("Response$jsonObject")
            // optInt yields 0 when service_id is absent, so an upload would then be sent with id
            // 0.
            val serviceId = jsonObject.optInt("service_id")
            if (AppUtils.isEmptyString(activity.photoPath)) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()

            } else activity.uploadMedia(serviceId)
        }
    }
}
