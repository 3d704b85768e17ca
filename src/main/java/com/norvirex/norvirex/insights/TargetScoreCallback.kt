/*
 * Handles the target score response by parsing its graph_config into activity.targetScoreConfig
 * and showing that config's name in tvTargetScore.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.GraphConfig
import com.google.gson.Gson
import app.util.AppUtils as Utils
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as LogHelper

class TargetScoreCallback(
    private val dialog: Dialog,
    private val activity: LiveMatchInsightsActivityKt
) : ApiCallback() {
    override fun onResponse(
        errorResponse: ErrorResponse?,
        response: BaseResponse?
    ) {
        Utils.dismissDialog(dialog)
        // Errors are only logged. Unlike the bowling order callback, no view is hidden.
        if (errorResponse != null) {
            LogHelper.log("err $errorResponse")
            return
        }
        activity.gson = Gson()

        val data = response?.jsonObject
        LogHelper.log("get_target_score$data")
        // A null response leaves both the config and the text unchanged.
        data?.let {
            // graph_config must exist in the response, or the !! throws.
            activity.targetScoreConfig = activity.gson.fromJson(
                data.optJSONObject("graph_config")!!.toString(),
                GraphConfig::class.java
            )

            activity.findViewById<TextView>(R.id.tvTargetScore)!!.text =
                activity.targetScoreConfig.name

        }
    }
}
