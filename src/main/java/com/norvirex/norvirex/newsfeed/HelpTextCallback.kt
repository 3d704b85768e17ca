/*
 * Handles the reply to the help-text request started by the leaderboard activity. It always
 * dismisses the loader first. On error it logs and toasts the message and returns, so the pager is
 * never built. On success it parses the JSON into the help model, stores it, sets the upper-cased
 * title and only then builds the tabs.
 */
package com.norvirex.norvirex.newsfeed

import android.app.Dialog
import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.api.ApiCallback
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.CalvaLixHelpModel
import com.google.gson.Gson
import app.logging.core.Logger2
import org.json.JSONException
import java.util.Locale

class HelpTextCallback(private val dialog : Dialog, private val activity: CenturyFiftyFiferLeaderBoardActivityKt) : ApiCallback() {
    override fun handleResult(errorResponse: ErrorResponse?, response: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.d("err $errorResponse")
            activity.showSuccessToast(errorResponse.message)
            return
        }
        try {
            val dataObject = response!!.jsonObject
            Logger2.d("getCalvaLixHelpText: $dataObject")

            val gson = Gson()
            activity.setHelpModel(gson.fromJson(dataObject.toString(), CalvaLixHelpModel::class.java))
            // Upper-casing follows the device's default locale.
            activity.title = activity.getHelpModel()?.title?.uppercase(Locale.getDefault())
            activity.setupTabsAndPager()

        } catch (e: JSONException) {
            // Only JSONException is caught here.
            e.printStackTrace()
        }
    }
}
