/*
 * Handles the profile photo upload response by hiding the progress dialog first, then showing any
 * error message. On success it writes the returned "url" to the current user's profilePhoto, saves
 * the serialized user, and updates that user's row in the local store.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.gson.JsonObject

import app.util.AppUtils
import app.util.showErrorToast
import app.booking.api.ApiCallback
import app.booking.database.DbContract
import app.logging.core.Logger2 as Logger

import org.json.JSONException
import org.json.JSONObject

class ProfilePicUploadCallback(private val dialog: Dialog, private val activity: ProLandingScreenActivityKt) : ApiCallback() {
    override fun onResult(err: ErrorResponse?, it: BaseResponse?) {
        AppUtils.hideProgress(dialog)
        if (err != null) {
            Logger.debug("err $err")
            showErrorToast(activity, err.message.toString())
            return
        }
        // The response must be present and carry a Gson JsonObject in data; its string form is
        // reparsed into an org.json JSONObject so optString can supply "" when "url" is missing.
        val data = it!!.data as JsonObject
        Logger.debug("uploadPlayerProfilePic $data")
        try {
            val user = NorviRex.getInstance().currentUser
            val jsonObject = JSONObject(data.toString())
            user!!.profilePhoto = jsonObject.optString("url")
            // The URL is set both on the user reference read above and on the value read again
            // from currentUser, before the user is saved.
            NorviRex.getInstance().currentUser!!.profilePhoto = jsonObject.optString("url")
            NorviRex.getInstance().saveCurrentUser(user.toJson())
            // The user's content values are written to DbContract.TABLE_NAME by insertOrUpdate, so
            // the local copy also carries the new photo.
            NorviRex.getInstance().localStore.insertOrUpdate(DbContract.TABLE_NAME, arrayOf(user.contentValue))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
