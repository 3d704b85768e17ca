/*
 * Handles the server's reply to the add-player request sent from AddPlayerViaContactsActivityKt.
 * It closes the progress dialog, shows a toast on error, and on success returns the added players
 * to the calling screen as an activity result.
 */
package com.norvirex.norvirex.team

import android.app.Activity
import android.app.Dialog
import android.content.Intent

import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showErrorToast

import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Player
import com.google.gson.JsonObject

import app.logging.core.Logger2

import org.json.JSONException
import org.json.JSONObject

class AddPlayerResponseCallback(
    private val dialog: Dialog,
    private val activity: AddPlayerViaContactsActivityKt
) : ApiCallback() {

    override fun onResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
        // Dismissed before any branch, so the dialog closes on error, on success and on a parse
        // failure alike.
        AppUtils.dismissDialog(dialog)
        if (err != null) {
            Logger2.debug("err $err")
            // The activity is not finished here, so the user stays on the screen and can try
            // again.
            showErrorToast(activity, err.message ?: "")
            return
        }

        val json = baseResponse!!.data as JsonObject
        Logger2.debug("JSON $json")

        try {
            // Parsed again with org.json, whose opt readers give null for a missing array and ""
            // for a missing message instead of throwing.
            val jsonObject = JSONObject(json.toString())
            val addedPlayers = jsonObject.optJSONArray("added_players")
            val notAddedPlayers = jsonObject.optJSONArray("not_added_players")
            val alreadyAddedPlayers = jsonObject.optJSONArray("already_added_players")
            val list = ArrayList<Player>()

            // Only entries in added_players become Player objects; if that array is missing or
            // empty, an empty list is sent back.
            if (addedPlayers != null && addedPlayers.length() > 0) {
                for (i in 0 until addedPlayers.length()) {
                    val playerJson = addedPlayers.optJSONObject(i)
                    list.add(Player(playerJson))
                }
            }

            val intent = Intent().apply {
                putExtra("is_from_contact", true)
                putExtra("extra_added_players", list)
                putExtra("extra_message", jsonObject.optString("message"))
            }

            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }
}
