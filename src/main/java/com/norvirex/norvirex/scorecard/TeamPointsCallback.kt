/*
 * Handles the team points reply by closing the dialog and opening BonusPointDialogFragment with
 * the reply's JSON. An error is only logged, and no fragment is shown.
 */
package com.norvirex.norvirex.scorecard

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.util.AppUtils
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.booking.api.ApiCallback
import app.media.BonusPointDialogFragment
import app.logging.core.Logger2 as Logger
import org.json.JSONException
import org.json.JSONObject

class TeamPointsCallback(private val dialog: Dialog, private val activity: UpcomingMatchInfoActivityKt) : ApiCallback() {
    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (err != null) {
            Logger.log("err $err")
        } else {
            try {
                val data = response!!.data.toString()
                // Parsing happens first, so a reply that is not a JSON object throws here and no
                // dialog appears.
                val jsonObject = JSONObject(data)
                Logger.log("get_match_teams_points $jsonObject")

                val newFragment = BonusPointDialogFragment.newInstance()
                // Not cancelable, so pressing Back or touching outside the dialog does not dismiss
                // it.
                newFragment.isCancelable = false
                // Theme 0 lets DialogFragment pick the default theme for STYLE_NO_TITLE.
                newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

                val args = Bundle()
                // The fragment receives the full JSON as text under json_data rather than as
                // parsed values.
                args.putString("json_data", jsonObject.toString())
                newFragment.arguments = args


                val fm = activity.supportFragmentManager
                // A destroyed activity gets no dialog. After the activity has saved its state the
                // dialog is still added, allowing state loss, and shows when the screen returns.
                if (!fm.isDestroyed) {
                    fm.beginTransaction().add(newFragment, "Dialog Fragment").commitAllowingStateLoss()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }
}
