/*
 * Shows limited pro offers in rvList and routes taps by login and pro state. onCreate calls
 * initViews, which reads the intent extras, sets up the list and button, starts loadOffers and
 * logs a visit event. LimitedOffersCallback fills the public offers and offersAdapter fields from
 * the reply. The primary button and non-pro item taps both open ActivityChooseProPlan for a
 * result. A RESULT_OK coming back under requestCode 100 is passed to this activity's own caller,
 * and this activity then finishes. onStop cancels the request by the same tag that loadOffers
 * uses.
 */
package com.norvirex.norvirex.user

import com.norvirex.norvirex.insights.ProLandingScreenActivityKt
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.main.Analytics
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showWarningToast
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.ProLearnMoreData
import com.norvirex.norvirex.user.adapter.LimitedOffersListAdapterKt
import kotlinx.android.synthetic.main.pro_what_cric_insights.*

class LimitedOfferListActivityKt : BaseActivity() {

    // Public so LimitedOffersCallback can clear it and replace it with the parsed list.
    var offers: ArrayList<ProLearnMoreData> = ArrayList()
    // Sent with the ActivityChooseProPlan launch in openGoPro and matched in onActivityResult.
    private val requestCode = 100
    // Becomes null instead of "" when the intent has no extras bundle at all, because of the safe
    // call in initViews.
    private var source: String? = ""
    var offersAdapter: LimitedOffersListAdapterKt? = null
    private var hideGoPro = false
    private var shareText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pro_what_cric_insights)
        val actionBar = supportActionBar
        actionBar?.elevation = 0F
        actionBar?.setDisplayHomeAsUpEnabled(true)
        initViews()
        setupListeners()
    }

    private fun setupListeners() {

        btnPrimaryAction.setOnClickListener {
            openGoPro(it)
        }

        // A tap on the row itself is handled here; the when checks the logged-out state first, so
        // currentUser is only read for a logged-in user.
        rvList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when {
                    NorviRex.getInstance().isLoggedOut -> {
                        showWarningToast(this@LimitedOfferListActivityKt, getString(R.string.please_login_msg))
                    }

                    // A user who already has pro (isPro == 1) goes to the pro landing screen,
                    // flagged as a limited-offer entry and carrying their userId.
                    NorviRex.getInstance().currentUser.isPro == 1 -> {
                        val goProIntent =
                            Intent(this@LimitedOfferListActivityKt, ProLandingScreenActivityKt::class.java)
                        goProIntent.putExtra("pro_from_tag", "LIMITED_OFFER_CLICK")
                        goProIntent.putExtra("is_limited_offer", true)
                        goProIntent.putExtra("playerId", NorviRex.getInstance().currentUser.userId)
                        startActivity(goProIntent)
                        AppUtils.startActivityTransition(this@LimitedOfferListActivityKt, true)
                    }

                    else -> {
                        // Any other logged-in user takes the same path as the primary button,
                        // which is openGoPro.
                        btnPrimaryAction.callOnClick()
                    }
                }
            }
        })
    }

    // The progress dialog is handed to LimitedOffersCallback, which dismisses it when the reply
    // arrives.
    private fun loadOffers() {
        val dialog = AppUtils.showProgress(this@LimitedOfferListActivityKt, true)
        // The tag "getLimitedOffersData" must match the one passed to cancelCall in onStop.
        ApiClient2.call(
            "getLimitedOffersData",
            NorviRex.apiService.getLimitedOffers(
                AppUtils.getDeviceId(this@LimitedOfferListActivityKt),
                NorviRex.getInstance().accessToken2
            ), LimitedOffersCallback(dialog, this@LimitedOfferListActivityKt)
        )
    }

    private fun initViews() {
        hideGoPro = intent.getBooleanExtra("extra_hide_go_pro", false)
        source = intent.extras?.getString("isFromSource", "")
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.setPadding(0, AppUtils.dpToPx(this, 12), 0, 0)
        ViewCompat.setNestedScrollingEnabled(rvList, false)
        title = getString(R.string.offers)
        // Hidden only for a logged-in pro user; a logged-out user, or one with isPro of 0, sees
        // the become-pro button.
        btnPrimaryAction.visibility =
            if (!NorviRex.getInstance().isLoggedOut && NorviRex.getInstance().currentUser.isPro == 1) View.GONE else View.VISIBLE
        btnPrimaryAction.text = getString(R.string.btn_become_pro)
        // The load starts after the layout manager is set, so the callback can attach its adapter
        // to a ready list.
        loadOffers()

        // Analytics failures are caught and printed so that they cannot abort screen setup.
        try {
            Analytics.getInstance(this@LimitedOfferListActivityKt).logEvent(
                "ch_pro_limited_offer_visit",
                "source",
                source
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // The view argument is not read; it exists so the method fits the click-listener call in
    // setupListeners.
    fun openGoPro(view: View) {
        val intent = Intent(this@LimitedOfferListActivityKt, ActivityChooseProPlan::class.java)
        intent.putExtra("pro_from_tag", "LIMITED_OFFERS")
        // The result comes back through onActivityResult under requestCode 100.
        startActivityForResult(intent, requestCode)
        AppUtils.startActivityTransition(this@LimitedOfferListActivityKt, true)

        try {
            Analytics.getInstance(this@LimitedOfferListActivityKt)
                .logEvent("limited_offer_go_pro_click")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    // Builds the argument Bundle for ShareBottomSheetFragment, using shareText formatted into a
    // string resource as the message and the screen title as both content type and name.
    fun shareOffers() {
        try {
            val shareMessage = getString(R.string.share_monthly_scorer_contest, shareText)

            val sd = ShareBottomSheetFragment.newInstance(null)
            val arguments = Bundle()
            arguments.putString(
                "extra_share_type",
                "text/plain"
            )
            arguments.putString(
                "dialog_title",
                "Share via"
            )
            arguments.putString(
                "extra_share_text",
                shareMessage
            )
            arguments.putBoolean(
                "extra_is_share",
                true
            )
            arguments.putString(
                "extra_share_content_type",
                title as String?
            )
            arguments.putString(
                "extra_share_content_name",
                title as String?
            )

            sd.arguments = arguments
            sd.show(supportFragmentManager, sd.tag)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.action_share -> {
                // Sharing runs only when shareText holds non-blank text; the item is consumed
                // either way.
                if (!shareText.isBlank()) {
                    shareOffers()
                }
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Example: a plan screen that returns RESULT_OK for request 100 makes this activity hand
        // that same data back to its caller and close.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onBackPressed() {
        AppUtils.finishActivity(this@LimitedOfferListActivityKt)
    }

    override fun onStop() {
        // Cancelled before super.onStop(), so a reply that comes after the screen stops is not
        // delivered to the callback.
        ApiClient2.cancelCall("getLimitedOffersData")
        super.onStop()
    }
}
