/*
 * Handles the reply to a scorecard sync request, and always dismisses the progress dialog first.
 * An error is logged and shown as a toast. On success, the response JSON is logged and its
 * "message" is shown in a snackbar. The activity then closes with RESULT_OK.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.Activity
import android.app.Dialog
import app.logging.core.Logger2
import app.util.AppUtils
import app.util.showErrorToast
import app.booking.api.ApiCallback
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse

class SyncScoringDataCallback(
    private val dialog: Dialog,
    private val activity: ScoreboardEditActivityKt
) : ApiCallback() {
    override fun onResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissProgressDialog(dialog)
        if (err != null) {
            Logger2.log("syc_scoring_data err $err")
            // The error message is shown with the error-toast helper. On error the activity
            // stays open so the edit can be retried.
            showErrorToast(activity, err.message)
        } else {
            // When err is null, baseResponse must be non-null, or this throws.
            val jsonObject = baseResponse!!.jsonObject
            Logger2.log("JSON syc_scoring_data response $jsonObject")
            AppUtils.showSnackbarMessage(
                activity, jsonObject.optString("message"),
                2, false
            )
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

}
