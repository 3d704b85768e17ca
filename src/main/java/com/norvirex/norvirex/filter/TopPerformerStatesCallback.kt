/*
 * Handles the states request. It closes the progress dialog first, then builds one State for each
 * JSON object in the response array and passes the list to the activity's showStates. An error
 * response or a JSON parse failure only logs, and showStates is not called.
 */
package com.norvirex.norvirex.filter

import android.app.Dialog
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.State
import com.google.gson.Gson
import app.util.AppUtils
import app.booking.api.ApiCallback
import app.logging.core.Logger2
import org.json.JSONException

/**
 * Closes the progress dialog from fetchStates and passes the parsed states to showStates.
 */
class TopPerformerStatesCallback(private val dialog: Dialog, private val activity: TopPerformerFilterActivity) : ApiCallback() {
    override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
        // The dialog is closed before any branch, so it closes on errors as well.
        AppUtils.dismissProgress(dialog)

        // On an error the dialog closes but the state row stays hidden.
        if (error != null) {
            Logger2.log("getStates err $error")
            return
        }
        try {
            // A null response without an error throws here, and that exception is not a
            // JSONException, so the catch below does not handle it.
            val jsonArray = baseResponse!!.getJsonArray()

            val list = arrayListOf<State>()
            Logger2.log("getStates $jsonArray")
            Gson()
            val size = jsonArray.length()
            // An empty array still calls showStates, with an empty list.
            if (size > 0) {
                for (i in 0 until size) {
                    list.add(State(jsonArray.getJSONObject(i)))
                }
            }

            activity.showStates(list)

        } catch (e: JSONException) {
            // If any object fails to parse, none of the states are passed on.
            e.printStackTrace()
        }

    }
}
