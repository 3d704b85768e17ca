/*
 * Receives the filter-options response requested by loadFilterOptions. It always dismisses the
 * progress dialog first, and on error it logs and shows a toast. Otherwise the activity's current
 * insightsType picks the team or player parser, and both of those open the filter screen. A
 * JSONException from either parser is caught and printed here.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import app.booking.api.ApiCallback
import app.insights.compare.InsightsType
import app.logging.core.Logger2
import app.util.AppUtils
import app.util.showErrorToast
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import org.json.JSONException

class FilterOptionsCallback(
    private val dialog: Dialog,
    private val activity: CurrentFormViewAllActivity,
) : ApiCallback() {

    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (error != null) {
            Logger2.log("err $error")
            showErrorToast(activity, error.message)
            return
        } else {
            try {
                if (activity.insightsType!! == InsightsType.TEAM_INSIGHTS) {
                    activity.applyTeamFilterResponse(response!!)
                } else {
                    Logger2.log("get-player-filter-insights ${response?.data}")
                    activity.parseFilterResponse(response?.jsonObject)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
