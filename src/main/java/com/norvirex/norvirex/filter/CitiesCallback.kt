/*
 * Handles the reply to the cities request started in TableTopperFilterActivity.fetchCities. It
 * dismisses the progress dialog, builds a City from each element of the response's JSON array and
 * passes the list to populateCitySpinner. An error response is only logged.
 */
package com.norvirex.norvirex.filter

import android.app.Dialog

import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.City
import com.google.gson.Gson

import app.util.AppUtils
import app.booking.api.ApiCallback
import app.logging.core.Logger2

import java.util.ArrayList

import org.json.JSONException

class CitiesCallback(
    private val dialog: Dialog?,
    private val activity: TableTopperFilterActivity
) : ApiCallback() {

    override fun onResponse(iswitchError: ErrorResponse?, baseResponse: BaseResponse?) {
        // The dialog is closed first, so it closes on success, on an error response and on a parse
        // failure alike.
        AppUtils.dismissProgressDialog(dialog)
        if (iswitchError == null) {
            try {
                val jsonArray = baseResponse!!.jsonArray
                val cityList = ArrayList<City>()
                Logger2.log("getCities $jsonArray")
                val gson = Gson()
                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        cityList.add(City(jsonArray.getJSONObject(i)))
                    }
                }
                // An empty array still reaches populateCitySpinner, which then hides the city row.
                activity.populateCitySpinner(cityList)
            } catch (e: JSONException) {
                // A JSONException from any element ends the loop, so populateCitySpinner is not
                // called and the city spinner keeps what it showed before.
                e.printStackTrace()
            }

        } else {
            Logger2.log("getCities err $iswitchError")
        }

    }
}
