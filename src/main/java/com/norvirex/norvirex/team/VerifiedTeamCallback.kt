/*
 * Handles the verified-team details response for BecomeVerifiedTeamActivityKt. It dismisses the
 * progress dialog first on every path. An error shows its message as a toast. A success fills the
 * heading, note and both button labels, swaps the static image for a Lottie animation loaded from
 * "media", and builds a step list from "content". Any exception in the success path is only
 * printed, so views updated before it keep their new values and the rest stay as they were.
 */
package com.norvirex.norvirex.team

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showSuccessToast
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.BecomeCertifiedStepsAdapter
import app.logging.core.Logger2

/**
 * kt is the activity whose views are written, so its layout must already be set.
 */
class VerifiedTeamCallback(val dialog: Dialog, val kt: BecomeVerifiedTeamActivityKt) :
    ApiCallback() {

    override fun handleResult(error: ErrorResponse?, result: BaseResponse?) {
        AppUtils.dismissProgressDialog(dialog)
        if (error != null) {
            Logger2.d("getNorviRexVerifiedTeamDetails err " + error)
            kt.showSuccessToast(error.getMessage())
        } else {
            try {
                // If both error and result are null, result!! throws and the catch below handles
                // it.
                val jsonResponse = result!!.jsonObject
                Logger2.d("getNorviRexVerifiedTeamDetails :" + jsonResponse)

                // optString returns a default instead of throwing when a key is missing.
                kt.findViewById<TextView>(R.id.tvHeading)!!
                    .setText(jsonResponse.optString("header_title"))
                kt.findViewById<TextView>(R.id.tvNote)!!.setText(jsonResponse.optString("note"))
                kt.findViewById<Button>(R.id.btnSecondary)!!
                    .setText(jsonResponse.optString("secondary_button_text"))
                kt.findViewById<Button>(R.id.btnPrimary)!!
                    .setText(jsonResponse.optString("primary_button_text"))

                // Shows the note and the animation view and hides the ivUmpire image.
                kt.findViewById<TextView>(R.id.tvNote)!!.visibility = View.VISIBLE
                kt.findViewById<LottieAnimationView>(R.id.lottie)!!.visibility = View.VISIBLE
                kt.findViewById<AppCompatImageView>(R.id.ivUmpire)!!.visibility = View.GONE

                AppUtils.loadLottieAnimation(
                    kt,
                    kt.findViewById<LottieAnimationView>(R.id.lottie)!!,
                    jsonResponse.optString("media")
                )

                // Each element is converted with toString(), so non-string entries appear as their
                // JSON text. If "content" is missing or not an array, no adapter is set. An empty
                // array gets an adapter with no rows.
                val steps = jsonResponse.optJSONArray("content")
                val stringList: ArrayList<String> = arrayListOf()
                if (steps != null) {
                    val len = steps.length()
                    if (len > 0) {
                        for (i in 0 until len) {
                            stringList.add(steps.get(i).toString())
                        }
                    }
                    val adapter = BecomeCertifiedStepsAdapter(
                        R.layout.raw_become_service_provider_steps,
                        stringList
                    )
                    kt.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
