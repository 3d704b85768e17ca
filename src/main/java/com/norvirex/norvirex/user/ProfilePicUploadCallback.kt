/*
 * Handles the reply to a profile photo upload. An error is logged and shown as a toast. On
 * success, the "url" field of the returned data is written into the current user and the
 * activity's player data, and the user is then saved both as JSON and as a row in the local store.
 */
package com.norvirex.norvirex.user

import android.app.Dialog
import app.booking.api.ApiCallback
import app.booking.database.DbContract
import app.util.AppUtils
import app.util.showErrorToast
import app.logging.core.Logger2
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject

internal class ProfilePicUploadCallback(private val dialog: Dialog, private val activity: UserProfileActivityKt) : ApiCallback() {
    override fun onResponse(error: ErrorResponse?, baseResp: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (error != null) {
            Logger2.log("err $error")
            showErrorToast(activity, error.getMessage())
        } else {
            val data = baseResp!!.data as JsonObject
            Logger2.log("uploadPlayerProfilePic $data")
            try {
                val user = NorviRex.getInstance().currentUser
                // The Gson object is parsed again through its string form with org.json, and a
                // parse failure is caught below before any field has changed.
                val object_ = JSONObject(data.toString())
                user!!.profilePhoto = object_.optString("url")
                activity.playerData?.profilePhoto = object_.optString("url")
                val currentUser = NorviRex.getInstance().currentUser
                currentUser!!.profilePhoto = object_.optString("url")

                // Both saves run after the URL is set, so the stored copies hold the new photo.
                NorviRex.getInstance().saveCurrentUser(user.toJson())
                NorviRex.getInstance().localStore.bulkInsert(DbContract.userUri, arrayOf(user.contentValue))

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
