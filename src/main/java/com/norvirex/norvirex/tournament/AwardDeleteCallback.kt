/*
 * Handles the server reply to an award update sent from the tournament awards screen. The progress
 * dialog is always closed first. An error shows its message as a toast and leaves the list as it
 * is. A success removes the row at the stored position from the activity's award adapter and
 * animates the removal.
 */
package com.norvirex.norvirex.tournament

import android.app.Dialog

import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse

import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showErrorToast

import app.logging.core.Logger2

class AwardDeleteCallback(
    private val dialog: Dialog,
    private val activity: TournamentHeroesChangeActivityKt,
    private val position: Int
) : ApiCallback() {
    override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissProgressDialog(dialog)
        if (errorResponse != null) {
            Logger2.debug("err $errorResponse")
            showErrorToast(activity, errorResponse.getMessage())
            return
        }
        // A null baseResponse or a failing adapter call throws here. The catch prints the
        // exception, so the row then stays on screen.
        try {
            Logger2.debug("JSON DATA:" + baseResponse!!.getData().toString())

            (activity.awardAdapter)?.remove(position)
            (activity.awardAdapter)?.notifyItemRemoved(position)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    }
