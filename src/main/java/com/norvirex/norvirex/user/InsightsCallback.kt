/*
 * Handles the reply to the getInsightsWhatYouGetData request started by
 * ProLearnMoreABTestingActivityKt. It closes the progress dialog, logs and stops on an error, and
 * otherwise parses the JSON array with Gson into the activity's offers list. It writes straight
 * into the activity's public offers and learnMoreAdapter fields and its rvList view.
 */
package com.norvirex.norvirex.user

import android.app.Dialog
import app.logging.core.Logger2
import app.booking.api.ApiCallback
import app.util.AppUtils
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.LearnMoreABTestingAdapter
import com.google.gson.Gson
import kotlinx.android.synthetic.main.pro_what_cric_insights.*
import org.json.JSONException

class InsightsCallback(
    val dialog: Dialog, val listActivity: ProLearnMoreABTestingActivityKt
) : ApiCallback() {
    override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
        // Dismissed before the error check, so the dialog closes on both the error path and the
        // success path.
        AppUtils.dismissProgress(dialog)

        if (err != null) {
            Logger2.debug("getInsightsWhatYouGetData err $err")
            return
        }
        Logger2.debug("getInsightsWhatYouGetData ${response!!.data}")

        try {
            val data = response.jsonArray
            if (data != null && data.length() > 0) {
                val gson = Gson()
                listActivity.offers.clear()
                val listType = LearnMoreListType().type
                listActivity.offers = gson.fromJson(data.toString(), listType)
                // The adapter is built and attached only on the first non-empty reply; a null or
                // empty array leaves the list and adapter untouched.
                if (listActivity.learnMoreAdapter == null) {
                    listActivity.learnMoreAdapter = LearnMoreABTestingAdapter(
                        listActivity,
                        R.layout.raw_learnmore_main_ab_testing,
                        listActivity.offers
                    )
                    listActivity.rvList.adapter = listActivity.learnMoreAdapter
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
