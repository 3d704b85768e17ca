/*
 * Shows the refer-and-earn screen: on start it loads the user's reward steps from the server into
 * a vertical list and lets the user share a referral code or claim an unlocked reward.
 * fetchReferAndEarnDetails fills steps, shareMessage and referralCode. The footer share button and
 * each row's action button both read shareMessage and referralCode, and until a load succeeds both
 * hold their initial empty values. Tapping an unlocked, unredeemed step posts either a pro-plan
 * claim or a marketplace-post claim. On success each claim shows a congratulation dialog and then
 * reloads the details so the list is redrawn from the server's current steps. All three requests
 * share progressDialog, and each reassigns it when it starts.
 */
package com.norvirex.norvirex.login

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.ActivityChooseCategoryKt
import com.norvirex.norvirex.model.ReferEarnStep
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.util.AppUtils
import app.util.checkMarketplaceCountry
import app.util.showErrorToast
import app.core.main.Analytics
import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.market.promote.MarketPlaceFeedFragment
import app.market.promote.ResponseCallback
import app.logging.core.Logger2

import org.json.JSONException
import com.norvirex.norvirex.insights.PlayerInsighsActivity

/**
 * The screen's state lives in the fields below, and every network response updates it on the
 * callback passed to ApiClient2.call.
 */
class ReferAndEarnActivityKt : BaseActivity() {

    /**
     * Holds the most recently shown progress dialog; each request stores its dialog here, and its
     * callback hides whatever this field holds when the response arrives.
     */
    var progressDialog: Dialog? = null
    /**
     * Rebuilt on every details load that returns at least one step; the row click handler reads
     * rows from it by position, so it is null until the first non-empty load.
     */
    var adapter: ReferAndEarnAdapterKt? = null
    /**
     * Backing list handed to the adapter, cleared and refilled in place by each details response.
     */
    var steps = ArrayList<ReferEarnStep>()
    /**
     * Both values come from footer_content in the details response and are joined with the
     * download link whenever the user shares.
     */
    var shareMessage = ""
    var referralCode = ""
    /**
     * The default back handling runs first, then the slide transition for leaving is applied.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.finishActivitySlide(this@ReferAndEarnActivityKt)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refer_and_earn)

        // The non-null assertion throws if the activity has no action bar; the up arrow it enables
        // is routed to onBackPressed in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_refer_and_earn)

        // setupRecyclerView gives the list its layout manager before any adapter exists and also
        // starts the first load.
        setupRecyclerView()
        setupListeners()
    }

    private fun setupListeners() {

        // Child clicks arrive here only for the ids the adapter registers with addOnClickListener
        // (btnAction, lnrActiveView, btnContact); plain row clicks do nothing.
        findViewById<RecyclerView>(R.id.rvList)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {

            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                super.onItemChildClick(adapter, view, i)
                // Looks up the tapped step by position; it is null while no adapter is set, and
                // the branches below use safe calls on it, while the share branch does not read it
                // at all.
                val referEarnStep = this@ReferAndEarnActivityKt.adapter?.data?.get(i)
                // view is asserted non-null, so a null view throws before any branch is chosen.
                if (view!!.id == R.id.btnAction) {

                    // The share text is message, code and download link separated by single
                    // spaces, so message M and code C give "M C " followed by the link.
                    AppUtils.shareContent(
                        this@ReferAndEarnActivityKt,
                        null,
                        "text/plain",
                        "Share via",
                        shareMessage + " " + referralCode + " " + getString(R.string.app_download_link),
                        true,
                        "ReferAndEarn", "ReferAndEarn"
                    )
                    // Any exception while logging, such as from reading the current user, is
                    // caught and printed, so the share already started is unaffected.
                    try {
                        Analytics.getInstance(this@ReferAndEarnActivityKt)
                            .logEvent(
                                "refer_now",
                                "user_id",
                                NorviRex.getInstance().currentUser.userId.toString()
                            )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                } else if (view.id == R.id.lnrActiveView) {
                    // A reward is claimable only when it is unredeemed (isRedeem 0) and unlocked
                    // (isUnlock 1); a null step fails the first comparison.
                    if (referEarnStep?.isRedeem == 0) {

                        if (referEarnStep.isUnlock == 1) {

                            // type picks the endpoint: "pro" claims a plan and "market" claims a
                            // marketplace post, while any other type does nothing on this tap.
                            if (referEarnStep.type.equals("pro")) {
                                submitProPlan(referEarnStep)
                            } else if (referEarnStep.type.equals("market")) {
                                submitMarketPlan(referEarnStep)
                            }
                        }
                    }
                } else if (view.id == R.id.btnContact) {

                    // Only the "crictshirt" step reacts to the contact button, and only once
                    // unlocked; the message embeds the user's country code directly followed by
                    // the mobile number.
                    if (referEarnStep?.type.equals("crictshirt")) {
                        if (referEarnStep?.isUnlock == 1) {

                            AppUtils.sendContactMessage(
                                this@ReferAndEarnActivityKt, getString(
                                    R.string.cric_tshirt_contact,
                                    "${NorviRex.getInstance().currentUser.countryCode}${NorviRex.getInstance().currentUser.mobile}"
                                ),
                                getString(R.string.contact_phone_number)
                            )
                        }
                    }
                }

            }
        })

        // Footer share button: it sends the same text as the row action button but logs the event
        // as share_code instead of refer_now.
        findViewById<LinearLayout>(R.id.lnrShare)!!.setOnClickListener {

            AppUtils.shareContent(
                this@ReferAndEarnActivityKt,
                null,
                "text/plain",
                "Share via",
                shareMessage + " " + referralCode + " " + getString(R.string.app_download_link),
                true,
                "ReferAndEarn", "ReferAndEarn"
            )
            try {
                Analytics.getInstance(this@ReferAndEarnActivityKt)
                    .logEvent("share_code", "user_id", NorviRex.getInstance().currentUser.userId.toString())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }

    /**
     * Sends the step's plan id, payment id, price and expiry days to claim a pro plan; on success
     * it updates the cached user, offers the insights screen, then reloads the steps.
     */
    private fun submitProPlan(referEarnStep: ReferEarnStep?) {
        progressDialog = AppUtils.showProgress(this@ReferAndEarnActivityKt, true)

        val param = JsonObject()
        param.addProperty("plan_id", referEarnStep?.planId)
        param.addProperty("payment_id", referEarnStep?.paymentId)
        param.addProperty("price", referEarnStep?.price)
        param.addProperty("expire_day", referEarnStep?.expireDay)

        ApiClient2.call(
            "makeReferAndEarnPro",
            NorviRex.apiClient.makeReferAndEarnPro(
                AppUtils.getDeviceId(this@ReferAndEarnActivityKt),
                NorviRex.getInstance().getAccessToken2(),
                param
            ),
            object : ApiCallback {
                override fun handleResult(
                    error: ErrorResponse?,
                    success: BaseResponse?
                ) {
                    // The dialog is hidden before the branches so an error response does not leave
                    // it showing.
                    AppUtils.hideProgress(progressDialog)
                    if (error != null) {
                        Logger2.log("makeReferAndEarnPro err$error")
                        showErrorToast(
                            this@ReferAndEarnActivityKt,
                            "",
                            error.message
                        )
                        return
                    }

                    Logger2.log("makeReferAndEarnPro" + success?.jsonObject)
                    success?.let {
                        val jsonObject = it.jsonObject
                        // The cached user is flagged as pro with a valid device and saved through
                        // saveCurrentUser, so the stored user carries the new flags.
                        val user = NorviRex.getInstance().currentUser!!
                        user.isPro = 1
                        user.isValidDevice = 1
                        NorviRex.getInstance().saveCurrentUser(user.toJson())
                        // The dialog text is the server's message field; optString gives an empty
                        // string when it is absent.
                        promptInsights(jsonObject.optString("message"))

                        fetchReferAndEarnDetails()

                    }
                }

            })
    }

    /**
     * Only the positive button acts: it opens the player insights screen for the current user, and
     * only when that user has isValidDevice 1.
     */
    private fun promptInsights(message: String) {
        AppUtils.showImageDialog(
            this,
            R.drawable.modal_graphic,
            getString(R.string.congratulations),
            message,
            getString(R.string.my_insights),
            getString(R.string.not_now),
            { view ->
                if (view.id == R.id.btnPositive) {
                    val user = NorviRex.getInstance().currentUser
                    if (user?.isValidDevice == 1) {
                        val intent = Intent(this@ReferAndEarnActivityKt, PlayerInsighsActivity::class.java)
                        intent.putExtra("playerId", user.userId)
                        // pro_from_tag passes this screen's simple class name to the insights
                        // screen as the source.
                        intent.putExtra("pro_from_tag", ReferAndEarnActivityKt::class.java.simpleName)
                        startActivity(intent)
                        AppUtils.startActivitySlide(this@ReferAndEarnActivityKt, true)
                    }
                }
            })
    }

    /**
     * Follows the same flow as submitProPlan against the marketplace-post endpoint, except that
     * price is sent under the key amount and the cached user is left unchanged.
     */
    private fun submitMarketPlan(referEarnStep: ReferEarnStep?) {
        progressDialog = AppUtils.showProgress(this@ReferAndEarnActivityKt, true)

        val param = JsonObject()
        param.addProperty("plan_id", referEarnStep?.planId)
        param.addProperty("payment_id", referEarnStep?.paymentId)
        param.addProperty("amount", referEarnStep?.price)
        param.addProperty("expire_day", referEarnStep?.expireDay)

        ApiClient2.call(
            "makeReferAndEarnMarketPost",
            NorviRex.apiClient.makeReferAndEarnMarketPost(
                AppUtils.getDeviceId(this@ReferAndEarnActivityKt),
                NorviRex.getInstance().getAccessToken2(),
                param
            ),
            object : ApiCallback {
                override fun handleResult(
                    error: ErrorResponse?,
                    success: BaseResponse?
                ) {
                    AppUtils.hideProgress(progressDialog)
                    if (error != null) {
                        Logger2.log("makeReferAndEarnMarketPost err$error")
                        showErrorToast(
                            this@ReferAndEarnActivityKt,
                            "",
                            error.message
                        )
                        return
                    }

                    Logger2.log("makeReferAndEarnMarketPost" + success?.jsonObject)
                    success?.let {
                        val jsonObject = it.jsonObject
                        // The message shown comes from the response, and the reload after it
                        // redraws the list.
                        promptPost(jsonObject.optString("message"))

                        fetchReferAndEarnDetails()
                    }
                }

            })
    }

    /**
     * The positive button first runs checkMarketplaceCountry; only its onResponse opens category
     * selection for a new post with REQUEST_MARKET_POST as the request code, and onFailure does
     * nothing.
     */
    private fun promptPost(message: String) {
        AppUtils.showImageDialog(
            this@ReferAndEarnActivityKt,
            R.drawable.modal_graphic,
            getString(R.string.congratulations),
            message,
            getString(R.string.post),
            getString(R.string.not_now),
            { view ->
                if (view.id == R.id.btnPositive) {
                    checkMarketplaceCountry(this@ReferAndEarnActivityKt, object : ResponseCallback {
                        override fun onResponse(obj: Any?) {

                            val intent = Intent(this@ReferAndEarnActivityKt, ActivityChooseCategoryKt::class.java)
                            startActivityForResult(intent, MarketPlaceFeedFragment.REQUEST_MARKET_POST)
                            AppUtils.startActivitySlide(this@ReferAndEarnActivityKt, true)
                        }

                        override fun onFailure(error: Any?) {

                        }
                    }, false)
                }
            })
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The home (up) item behaves like back, and the event still falls through to the superclass
     * for its return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * set no data layout visibility
     * @param isVisible, boolean
     * @param text, String
     */
    private fun setDataVisible(isVisible: Boolean, text: String) {
        // isVisible true sets lnrViewData to GONE, and false sets it to VISIBLE.
        if (isVisible) {
            findViewById<LinearLayout>(R.id.lnrViewData)!!.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lnrViewData)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Loads the steps and footer for the current user and redraws the screen; it returns at once
     * when the user is logged out, so no request and no progress dialog start.
     */
    private fun fetchReferAndEarnDetails() {
        if (NorviRex.getInstance().isLoggedOut)
            return

        val call = NorviRex.apiClient.referAndEarnDetails(
            AppUtils.getDeviceId(this@ReferAndEarnActivityKt),
            NorviRex.getInstance().accessToken2,
            NorviRex.getInstance().currentUser.userId
        )
        // The request is built before the dialog is shown, and handleResult hides the dialog on
        // both the error and success paths.
        progressDialog = AppUtils.showProgress(this@ReferAndEarnActivityKt, true)
        ApiClient2.call(
            "referAndEarnDetails",
            call, object : ApiCallback {
                override fun handleResult(
                    error: ErrorResponse?,
                    success: BaseResponse?
                ) {

                    if (error != null) {
                        Logger2.log("err $error")
                        AppUtils.hideProgress(progressDialog)
                        setDataVisible(true, error.message)
                    } else {
                        // The success path asserts a non-null response before reading its JSON.
                        val jsonObject = success!!.jsonObject
                        Logger2.log("referAndEarnDetails $jsonObject")
                        try {
                            val gson = Gson()
                            // Each element of the steps array is turned back into a string and
                            // parsed by Gson into a ReferEarnStep, keeping server order.
                            val jsonArray = jsonObject.optJSONArray("steps")
                            steps.clear()
                            val count = jsonArray.length()
                            if (count > 0) {
                                for (i in 0 until count) {

                                    val joEntity = gson.fromJson(
                                        jsonArray.get(i).toString(),
                                        ReferEarnStep::class.java
                                    )
                                    steps.add(joEntity)
                                }
                            }

                            // The header takes description, and the code line reads as the footer
                            // text, a space, then the code.
                            findViewById<TextView>(R.id.tvReferAndEarnTitle)!!.text = jsonObject.optString("description")
                            val footerContent = jsonObject.optJSONObject("footer_content")
                            findViewById<TextView>(R.id.tvReferralCode)!!.text =
                                footerContent.optString("text") + " " + footerContent.optString("code")
                            findViewById<TextView>(R.id.tvShare)!!.text = footerContent.optString("button_text")
                            // These two fields feed both share handlers.
                            shareMessage = footerContent.optString("share_message")
                            referralCode = footerContent.optString("code")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        // Only a non-empty list builds a new adapter over steps and makes
                        // lnrViewData visible.
                        if (steps.size > 0) {

                            adapter =
                                ReferAndEarnAdapterKt(
                                    R.layout.raw_refer_and_earn,
                                    steps
                                )
                            findViewById<RecyclerView>(R.id.rvList)!!.adapter = adapter

                            setDataVisible(false, "")
                        }

                        AppUtils.hideProgress(progressDialog)
                    }
                }
            })
    }


    /**
     * The list is vertical and not reversed; without a network it shows the no-internet layout for
     * lnrViewData and passes a callback that calls fetchReferAndEarnDetails.
     */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rvList)!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        if (AppUtils.isNetworkAvailable(this@ReferAndEarnActivityKt)) {
            fetchReferAndEarnDetails()
        } else {//show no internet layout
            showNoInternetLayout(
                R.id.layoutNoInternet,
                R.id.lnrViewData,
                {

                    fetchReferAndEarnDetails()

                })
        }
    }
}
