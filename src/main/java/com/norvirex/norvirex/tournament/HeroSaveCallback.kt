/*
 * Handles the server reply to the batch submission of new awards. The progress dialog is closed
 * first. An error shows a toast and keeps the screen open. A success marks the activity's result
 * as RESULT_OK and finishes it.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.app.Dialog

import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.gson.JsonObject

import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showErrorToast

import app.logging.core.Logger2

class HeroSaveCallback(
    private val dialog: Dialog,
    private val activity: TournamentHeroesChangeActivityKt
) : ApiCallback() {
override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissProgressDialog(dialog)
        if (errorResponse != null) {
        Logger2.debug("err $errorResponse")
        showErrorToast(activity, errorResponse.getMessage())

        return
        }
        try {
        // If the data is null or not a JsonObject, the cast throws and the catch below prints it.
        // The activity then stays open with no result set.
        val jsonObject = baseResponse!!.getData() as JsonObject
        Logger2.debug("JSON DATA:$jsonObject")
        activity.setResult(Activity.RESULT_OK)
        activity.finish()

        } catch (e: Exception) {
        e.printStackTrace()
        }
        }
    }
