/*
 * Shows the live contests screen, with two banner cards that open the invite-and-win and monthly
 * scorer contests and a button that dials a contact number. onCreate wires the clicks and calls
 * loadLiveContentData. The reply arrives in LiveContentCallback, which writes the two flags on the
 * activity and hides each section whose flag is off. onStop cancels the request by the same tag
 * used to start it, and both back and the home arrow finish with RESULT_OK.
 */
package com.norvirex.norvirex.livecontests

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showSuccessToast
import app.logging.core.Logger2
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.ReferAndEarnActivityKt
import com.norvirex.norvirex.premium.PremiumFeaturePaymentDetailsActivity
import org.json.JSONException

class LiveContentsLandingActivity : BaseActivity() {

    /**
     * Both flags are nullable only in type: the callback always assigns true or false before
     * reading them with !!.
     */
    private var isReferAndEarnStart: Boolean? = false
    private var isSqs: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_contest_list)
        title = getString(R.string.menu_live_contests)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        AppUtils.loadImage(this@LiveContentsLandingActivity, "https://media.sportsapp.example/android_resources/invite_win_contest_banner.png", findViewById<View>(
                R.id.imgReferAndEarn) as ImageView, false, false,
            -1, false, null, "", "")
        AppUtils.loadImage(this@LiveContentsLandingActivity, "https://media.sportsapp.example/android_resources/monthly_scorer_contest_banner.png", findViewById<View>(
                R.id.imgMonthlyScorer) as ImageView, false, false,
            -1, false, null, "", "")
        // The reply arrives later in LiveContentCallback, which may hide some of the sections
        // wired below; until then every section stays visible.
        loadLiveContentData()

        findViewById<CardView>(R.id.cardReferAndEarn)!!.setOnClickListener {
            startActivity(Intent(this@LiveContentsLandingActivity, ReferAndEarnActivityKt::class.java))
            AppUtils.applyForwardTransition(this@LiveContentsLandingActivity, true)
            // Analytics errors are caught and printed, so a logging failure never undoes the
            // navigation already started above.
            try {
                Analytics.getInstance(this@LiveContentsLandingActivity).logEvent("invite_and_win_contest")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<CardView>(R.id.cardMonthlyScorer)!!.setOnClickListener {
            startActivity(Intent(this@LiveContentsLandingActivity, MonthlyScorerContestActivity::class.java))
            AppUtils.applyForwardTransition(this@LiveContentsLandingActivity, true)
            try {
                Analytics.getInstance(this@LiveContentsLandingActivity).logEvent("scoring_contest")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<TextView>(R.id.btn_contact)!!.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed; if no app handles it, the exception is caught and the unsupported-device
            // toast is shown.
            try {
                startActivity(Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:" + getString(R.string.cric_contact))
                ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
            } catch (e: Exception) {
                e.printStackTrace()
                showSuccessToast(this@LiveContentsLandingActivity, getString(R.string.error_device_not_supported))
            }
        }
        try {
            Analytics.getInstance(this@LiveContentsLandingActivity).logEvent("live_contests_page_visit")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Returns RESULT_OK to any caller that started this screen for a result, the same as the
        // home-arrow path in onOptionsItemSelected.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The progress dialog is handed to the callback, which dismisses it on both success and error;
     * the "getLiveContentData" tag is what onStop cancels.
     */
    fun loadLiveContentData() {
        val progressDialog = AppUtils.showProgressDialog(this@LiveContentsLandingActivity, true)
        ApiClient2.call(
            "getLiveContentData", NorviRex.apiService.getLiveContentData(
                AppUtils.getUserId(
                    this@LiveContentsLandingActivity
                ), NorviRex.getInstance().accessToken2
            ), LiveContentCallback(progressDialog, this)
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_payment_details -> {
                startActivity(Intent(this@LiveContentsLandingActivity, PremiumFeaturePaymentDetailsActivity::class.java))
                AppUtils.applyForwardTransition(this@LiveContentsLandingActivity, true)
                true
            }

            android.R.id.home -> {
                setResult(Activity.RESULT_OK)
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStop() {
        ApiClient2.cancel("getLiveContentData")
        super.onStop()
    }

    /**
     * A nested, non-inner class, so it reaches the activity only through the reference it is
     * given, and it writes the activity's private flags directly.
     */
    class LiveContentCallback(
        private val dialog: Dialog,
        private val activity: LiveContentsLandingActivity
    ) : ApiCallback() {
        override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissProgressDialog(dialog)
            if (error != null) {
                // Any API error closes the whole screen, not just the contest sections.
                activity.finish()
                return
            }
            try {
                val jsonObject = response?.jsonObject
                Logger2.log("getLiveContentData $jsonObject")
                // optInt returns 0 for a missing key, so only an explicit 1 turns a section on;
                // for example {"is_refer_and_earn_start":1,"is_sqs":0} keeps the player section
                // and hides the monthly scorer card and its title, and a null jsonObject hides
                // both.
                activity.isReferAndEarnStart =
                    jsonObject != null && jsonObject.optInt("is_refer_and_earn_start") == 1
                activity.isSqs = jsonObject != null && jsonObject.optInt("is_sqs") == 1
                // Hide the sections of contests that are not running
                if (!activity.isReferAndEarnStart!!) {
                    activity.findViewById<View>(R.id.layPlayer)!!.visibility = View.GONE
                    activity.findViewById<View>(R.id.tvPlayerTitle)!!.visibility = View.GONE
                }
                if (!activity.isSqs!!) {
                    activity.findViewById<View>(R.id.cardMonthlyScorer)!!.visibility = View.GONE
                    activity.findViewById<View>(R.id.tvScorerTitle)!!.visibility = View.GONE
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
