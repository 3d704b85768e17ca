/*
 * Handles the reply to the getLimitedOffersData request from LimitedOfferListActivityKt. It closes
 * the progress dialog and logs any error. Otherwise it parses the JSON array with the shared
 * LearnMoreListType token into the activity's offers list and, on first use, attaches a
 * LimitedOffersListAdapterKt to rvList.
 */
package com.norvirex.norvirex.user

import android.app.Dialog
import app.logging.core.Logger2
import app.booking.api.ApiCallback
import app.util.AppUtils
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.user.adapter.LimitedOffersListAdapterKt
import com.google.gson.Gson
import kotlinx.android.synthetic.main.pro_what_cric_insights.*
import org.json.JSONException

class LimitedOffersCallback(
    val dialog: Dialog, val listActivity: LimitedOfferListActivityKt
) : ApiCallback() {
    override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
        // Runs before the error check, so the dialog closes whatever the outcome.
        AppUtils.dismissProgress(dialog)

        if (err != null) {
            Logger2.debug("getLimitedOffersData err $err")
            return
        }
        // A null err is taken to mean response is present; the !! throws if both are
        // null.
        Logger2.debug("getLimitedOffersData ${response!!.data}")

        try {
            val data = response.jsonArray
            if (data != null && data.length() > 0) {
                val gson = Gson()
                // The list the activity currently holds is cleared before the field is pointed at
                // the newly parsed list.
                listActivity.offers.clear()
                val listType = LearnMoreListType().type
                listActivity.offers = gson.fromJson(data.toString(), listType)
                // The adapter is created only once, over the list parsed on the first non-empty
                // reply; a null or empty array skips this whole block.
                if (listActivity.offersAdapter == null) {
                    listActivity.offersAdapter = LimitedOffersListAdapterKt(
                        R.layout.raw_limited_offer_img, listActivity.offers
                    )
                    listActivity.rvList.adapter = listActivity.offersAdapter
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
