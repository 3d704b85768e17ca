package com.norvirex.norvirex.user

import android.app.Dialog
import app.data.api.ApiCallback
import app.util.AppUtils
import app.util.showErrorToast
import com.google.gson.Gson
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.PlayerData

/** Fills the user's own profile screen from the player-profile answer: player fields, connections and stories. */
internal class PlayerProfileCallback(private val dialog: Dialog, private val activity: UserProfileActivityKt) : ApiCallback {
    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
        AppUtils.dismissProgress(dialog)
        if (error != null) {
            showErrorToast(activity, error.message)
            return
        }
        val data = response!!.jsonObject ?: return
        activity.profileJson = data
        activity.playerData = Gson().fromJson(data.toString(), PlayerData::class.java)
        activity.updateProfileData(activity.playerData, data)
        activity.savePlayerPrefs()
        activity.updateProfileViews()
        if (data.optJSONObject("my_connections") != null) activity.populateConnections(data)
        activity.populateStories(data)
        activity.fetchPlayerProgress(false)
    }
}
