/*
 * Fills the batsman score panel of a VideoYouTubePlayerActivity from an API response. The
 * response's JSON object is looked up under the key given at construction. An empty entry hides
 * the panel and any other entry shows it, and the name, score, photo and stat fields are then
 * written either way. Every view lookup is forced non-null.
 */
package com.norvirex.norvirex

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.logging.core.Logger2
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import org.json.JSONException
import org.json.JSONObject

class BatsmanScoreCallback(private val batsmanKey: String, private val activity: VideoYouTubePlayerActivity) : ApiCallback() {
    override fun onResult(aError: ErrorResponse?, aResult: BaseResponse?) {
        // An error only logs and leaves the panel as it was.
        if (aError != null) {
            Logger2.logDebug("getPlayerMatchScoreData err $aError")
            return
        }
        try {
            // Assumes a result is always present when there is no error.
            val jsonObject: JSONObject? = aResult!!.getJsonObject()
            if (jsonObject != null) {
                Logger2.logDebug("getPlayerMatchScoreData" + jsonObject)
                // A missing key or a non-object value gives null, and nothing on screen changes.
                val batsmanScore = jsonObject.optJSONObject(batsmanKey)
                if (batsmanScore != null) {
                    // An empty object serialises to "{}". In that case the panel is hidden and
                    // toggleOverlay is called with false.
                    if (batsmanScore.toString() == "{}") {
                        activity.findViewById<RelativeLayout>(R.id.layBatsmanScore)!!.visibility = View.GONE
                        VideoYouTubePlayerActivity.toggleOverlay(activity, false)
                    } else
                        activity.findViewById<RelativeLayout>(R.id.layBatsmanScore)!!.visibility = View.VISIBLE

                    activity.findViewById<com.norvirex.android.view.TextView>(R.id.tvBatsmanScorePlayerName)!!.text = batsmanScore.optString("name")
                    // optString gives "" for missing keys, so runs 45 and balls 30 show as 45(30),
                    // and missing values show as ().
                    activity.findViewById<com.norvirex.android.view.TextView>(R.id.tvBatsmanScorePlayerScore)!!.text = batsmanScore.optString("runs")+"(" + batsmanScore.optString("balls") + ")"
                    // A blank photo name shows the bundled placeholder instead of loading an
                    // image.
                    if(AppUtils.isStringEmpty(batsmanScore.optString("profile_photo"))){
                        activity.findViewById<AppCompatImageView>(R.id.imgBatsmanScorePlayerProfile)!!.setImageResource(R.drawable.ic_placeholder_player)
                    }else{
                        AppUtils.loadImage(activity, batsmanScore.optString("profile_photo"), activity.findViewById<AppCompatImageView>(R.id.imgBatsmanScorePlayerProfile)!!, true, true, -1, false, null, "m", "user_profile/")
                    }

                    activity.findViewById<com.norvirex.android.view.TextView>(R.id.tvBatsmanScorePlayerRuns)!!.text = batsmanScore.optString("runs")
                    activity.findViewById<com.norvirex.android.view.TextView>(R.id.tvBatsmanScorePlayerBalls)!!.text = batsmanScore.optString("balls")
                    activity.findViewById<com.norvirex.android.view.TextView>(R.id.tvBatsmanScorePlayerFours)!!.text = batsmanScore.optString("4s")
                    activity.findViewById<com.norvirex.android.view.TextView>(R.id.tvBatsmanScorePlayerSix)!!.text = batsmanScore.optString("6s")
                    activity.findViewById<com.norvirex.android.view.TextView>(R.id.tvBatsmanScorePlayerStrikeRate)!!.text = batsmanScore.optString("strike_rate")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
