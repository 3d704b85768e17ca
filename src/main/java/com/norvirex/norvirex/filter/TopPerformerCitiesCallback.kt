/*
 * Receives the result of the cities request started by TopPerformerFilterActivity.fetchCities. It
 * dismisses the progress dialog first in every case. On error it only logs and returns. Otherwise
 * it turns each object in the response's JSON array into a City and hands the list to the
 * activity's showCities.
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
import org.json.JSONException

class TopPerformerCitiesCallback(private val dialog: Dialog, private val activity: TopPerformerFilterActivity) :
    ApiCallback() {

    override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissProgress(dialog)

        if (error != null) {
            Logger2.log("getCities err $error")
            return
        }
        try {
            val jsonArray = baseResponse!!.getJsonArray()

            val list = arrayListOf<City>()
            Logger2.log("getCities $jsonArray")
            Gson()
            val size = jsonArray.length()
            // A JSONException from any element skips showCities, so the activity keeps its
            // previous city list.
            if (size > 0) {
                for (i in 0 until size) {
                    list.add(City(jsonArray.getJSONObject(i)))
                }
            }

            activity.showCities(list)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
