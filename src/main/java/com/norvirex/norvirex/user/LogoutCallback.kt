/*
 * Handles the server's reply to a logout request. Whatever the reply, it dismisses the progress
 * dialog and drops the current user. It then shows the server's error or message as a toast, wipes
 * the stored preferences and starts the sign-up screen as a fresh task.
 */
package com.norvirex.norvirex.user

import android.app.ProgressDialog
import android.content.Intent
import app.booking.api.ApiCallback
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToastWithTitle
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.SignUpActivity

internal class LogoutCallback(private val progressDialog: ProgressDialog, private val activity: UserProfileActivityKt) : ApiCallback() {
    override fun onResponse(error: ErrorResponse?, baseResp: BaseResponse?) {
        AppUtils.dismissDialog(progressDialog)
        NorviRex.getInstance().clearCurrentUser()
        if (error != null) {
            showErrorToastWithTitle(activity, "", error.message)
        } else {
            // When error is null, baseResp is taken to be present, and the toast shows its
            // "message" field, which is blank if the field is missing.
            val jsonObject = baseResp!!.jsonObject
            showErrorToastWithTitle(activity, "", jsonObject.optString("message"))
        }

        val sharedPrefs = SharedPrefs.getPrefs(activity, AppConstants.norvirexPref)
        // The whole store is cleared first, so the blank values written below land in an emptied
        // store.
        sharedPrefs.clear()

        val cameraPref = SharedPrefs.getPrefs(activity, AppConstants.cameraPref)
        cameraPref.putString(AppConstants.profileImagePathPref, "")

        SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).putString("pref_news_feed_data", "")
        SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).putString("key_app_version", "")
        SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).putInt("key_eco_system_city_id", 0)
        SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).remove("sync_date_time")

        NorviRex.getInstance().logout()

        val intent = Intent(activity, SignUpActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the activities of the existing task, so Back
        // cannot return to the profile after logout.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
    }
}
