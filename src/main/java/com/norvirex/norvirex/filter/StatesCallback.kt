/*
 * Handles the reply to the states request started in TableTopperFilterActivity.fetchStates. It
 * dismisses the progress dialog, builds a State from each element of the response's JSON array and
 * passes the list to populateStateSpinner. An error response is only logged.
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

import java.util.ArrayList

import org.json.JSONException

class StatesCallback(
    private val dialog: Dialog?,
    private val activity: TableTopperFilterActivity
) : ApiCallback() {

    override fun onResponse(iswitchError: ErrorResponse?, baseResponse: BaseResponse?) {
        // The dialog is closed before parsing, so no outcome leaves it on screen.
        AppUtils.dismissProgressDialog(dialog)
        if (iswitchError == null) {
            try {
                val jsonArray = baseResponse!!.jsonArray
                val stateList = ArrayList<State>()
                Logger2.log("getStates $jsonArray")
                val gson = Gson()
                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        stateList.add(State(jsonArray.getJSONObject(i)))
                    }
                }
                // An empty array still reaches populateStateSpinner, which then hides both the
                // state row and the city row.
                activity.populateStateSpinner(stateList)
            } catch (e: JSONException) {
                // A parse failure skips populateStateSpinner, so the state spinner keeps its
                // earlier list.
                e.printStackTrace()
            }

        } else {
            Logger2.log("getStates err $iswitchError")
        }

    }
}
