/*
 * Handles the response to the claim submission. An error closes the dialog and shows the message.
 * Success marks the activity's claimSuccessful, fills the success layout from the response's
 * success_screen fields, starts a success animation, and hides the form's scroll view.
 */
package com.norvirex.norvirex.user

import android.app.Dialog
import android.text.Html
import android.view.View
import android.widget.ScrollView
import androidx.cardview.widget.CardView
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showErrorToast
import app.logging.core.Logger2

/**
 * Holds the progress dialog from submitClaim and the activity whose success layout it fills.
 */
class ClaimTShirtSubmitCallback(private val dialog: Dialog, private val activity: ClaimTShirtActivityKt) : ApiCallback() {
    override fun onResponse(error: ErrorResponse?, resp: BaseResponse?) {
        if (error != null) {
            AppUtils.dismissProgress(dialog)
            Logger2.log("addClaimTShirtData err $error")
            showErrorToast(activity, error.message)
            return
        }

        activity.setTitle(activity.getString(R.string.btn_claim_your_t_shirt))
        val jsonObject = resp?.jsonObject
        if (jsonObject != null) {
            Logger2.log("addClaimTShirtData $jsonObject")
        }

        // Set before the success layout is filled, so back and home finish the screen with
        // RESULT_OK from here on.
        activity.claimSuccessful = true
        // optString gives an empty string for a missing key, so that view shows no text.
        activity.findViewById<TextView>(R.id.tvTitle)!!.setText(jsonObject?.optString("success_screen_title"))
        activity.findViewById<TextView>(R.id.tvMessage)!!.setText(Html.fromHtml(jsonObject?.optString("success_screen_body")))
        activity.findViewById<Button>(R.id.btnPrimaryAction)!!.setText(jsonObject?.optString("success_screen_primary_button_text"))
        activity.findViewById<Button>(R.id.btnSecondaryAction)!!.setText(jsonObject?.optString("success_screen_secondary_button_text"))
        activity.findViewById<TextView>(R.id.tvShareMessage)!!.setText(Html.fromHtml(jsonObject?.optString("success_screen_share_text")))
        // Animation failures are ignored, so the success layout still appears.
        try {
            AppUtils.loadLottieAnimation(
                activity, activity.findViewById(R.id.lottieView),
                "https://media.site.example/android_resources/submit_successful.json"
            )
        } catch (e: Exception) {
        }
        // Reveals the share card and the secondary button, which the layout may hide until a claim
        // succeeds.
        activity.findViewById<CardView>(R.id.cardShare)!!.visibility = View.VISIBLE
        activity.findViewById<Button>(R.id.btnSecondaryAction)!!.visibility = View.VISIBLE
        activity. findViewById<View>(R.id.layoutSuccess)!!.visibility = View.VISIBLE

        // Hides the form's scroll view, so only the success layout remains visible.
        activity. findViewById<ScrollView>(R.id.scrollView)!!.visibility = View.GONE

        AppUtils.dismissProgress(dialog)
    }
}
