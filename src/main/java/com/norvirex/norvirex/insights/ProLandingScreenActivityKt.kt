/*
 * Drives a membership landing screen from one profile request. Setup builds the toolbar and lists,
 * then either shows a no-internet view with retry or calls loadProfile, whose JSON feeds the
 * membership, T-shirt, live-stream and ad-free renderers in turn. Upgrade buttons go through
 * startUpgrade, which fetches plan data once, caches it in proPlanData and opens a plan sheet. The
 * sheet reports back via onPlanSelected, which builds a payment request. Screens started with
 * activityResultCode trigger a fresh loadProfile when they return RESULT_OK. A profile photo
 * change runs through a permission check and the image picker; onResume then uploads the path it
 * finds in shared preferences.
 */
package com.norvirex.norvirex.insights

import android.Manifest
import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.GlobalSearchActivityV1
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.PlayerProfileActivity
import com.norvirex.norvirex.model.Device
import com.norvirex.norvirex.model.EcoSystemModel
import com.norvirex.norvirex.model.InsightPricingPlanPaymentKt
import com.norvirex.norvirex.model.InsightVideos
import com.norvirex.norvirex.model.LimitedOfferDataModel
import com.norvirex.norvirex.model.PaymentDetails
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.norvirex.model.User
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.user.ActivityChooseProPlan
import com.norvirex.norvirex.user.ClaimTShirtActivityKt
import com.norvirex.norvirex.user.UserProfileActivityKt
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import lib.anim.scroll.FragmentHelper
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToastWithTitle
import app.util.showErrorToast
import app.util.showSuccessToast
import app.core.common.view.RecyclerItemDecoration
import app.core.main.Analytics
import app.booking.ProPlanCallback
import app.media.HelpVideoPagerAdapter
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.insights.compare.AlertDialogFragment
import app.insights.compare.OfferCodeBottomSheet
import app.insights.compare.ProPlansBottomSheet
import app.emailverify.CancelMembershipDialog
import app.core.image.ImagePicker
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_pro_landing_screen.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.io.File
import java.lang.reflect.Type
import com.norvirex.norvirex.booking.EcosystemListingActivityKt

/**
 * Implements ProPlanCallback so the plan bottom sheet opened by showPlanDialog can hand the chosen
 * plan back through onPlanSelected.
 */
class ProLandingScreenActivityKt : BaseActivity(), ProPlanCallback {

    /**
     * Player whose profile and photo upload this screen targets. It comes from the "playerId"
     * extra if present, else from the logged-in user, and stays 0 when neither exists.
     */
    private var playerId = 0
    /**
     * In the shown code this is only ever set to true: either when CAMERA is already held during
     * checkStoragePermissions, or when the permission result grants it. It gates launching the
     * picker after a permission request.
     */
    private var cameraPermissionGranted = false
    /**
     * The "my_pro_membership" object from the latest profile load; onCancelSubscriptionClick reads
     * its "cancel_popup" child.
     */
    var proMembership: JSONObject? = null
    /**
     * Registered devices, filled by showMembership or by a remove-device response. The devices
     * list's click handler indexes it by adapter position, so it must match the adapter data.
     */
    var devices: List<Device>? = null
    var devicesAdapter: ProDevicesAdapterKt? = null
    var limitedOffersAdapter: LimitedOffersAdapter? = null
    /**
     * Shared by the cancel-subscription and remove-device calls, which each assign it before their
     * request and dismiss it in their callback.
     */
    var progressDialog: Dialog? = null
    /**
     * Cached plan data. After the first successful fetch, fetchProPlanAndShow reuses it instead of
     * calling the server again.
     */
    var proPlanData: InsightPricingPlanPaymentKt? = null
    private var currentUser: User? = null
    /**
     * The showcase currently on screen; showCricInsightsGuide dismisses it before building a new
     * one so only one is shown at a time.
     */
    var helpGuide: ShowcaseView? = null
    /**
     * While true, both offer click handlers return without acting.
     */
    var offersLocked = false

    /**
     * Request code matched in onRequestPermissionsResult to resume the photo-pick flow.
     */
    private val permissionRequestCode = 1

    /**
     * Shared request code for the T-shirt claim, renew and payment screens. Any of them returning
     * RESULT_OK with this code reloads the profile.
     */
    val activityResultCode = 561
    /**
     * Three states matter in onResume. Null means a new pick was requested, so the next stored
     * path is uploaded. A non-empty value is the last handled path. The initial empty string means
     * a stored path is adopted without uploading.
     */
    private var userImagePath: String? = ""
    /**
     * Sent as "plan_id" with feedback; nothing in this class changes it from 1.
     */
    var planId = 1
    private var extraText = ""
    private var fromTag = ""
    /**
     * Source tag recorded by startUpgrade and later copied into the payment request's tagForEvent,
     * so the purchase carries the button that began it.
     */
    private var upgradeSource = ""

    /**
     * Partner click handling reads this list by adapter position, so it must hold the same items
     * in the same order as the partners adapter.
     */
    var ecoSystemList = arrayListOf<EcoSystemModel>()
    /**
     * Read by position in both offer click handlers; must line up with the offers adapter data.
     */
    var limitedOfferList = arrayListOf<LimitedOfferDataModel>()

    /**
     * Order matters. Views and the playerId are set up before any load, and listeners are bound in
     * both network branches so the screen stays interactive after a later retry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_landing_screen)

        setupToolbarAndViews()

        // Without a connection, no request is made; the retry view calls onRetryClick, which runs
        // loadProfile.
        if (!AppUtils.isNetworkAvailable(this)) {
            setupNoInternetView(
                com.norvirex.gcc.R.id.layoutNoInternet,
                com.norvirex.gcc.R.id.nestedScrollView,
                { onRetryClick(it) })
        } else {
            loadProfile()
        }

        bindClickListeners()
    }

    private fun onHelpVideoClick(it: View) {
        val intent = Intent(this@ProLandingScreenActivityKt, InsightsHelpVideosActivityKt::class.java)
        startActivity(intent)
        AppUtils.setActivityTransition(this, true)
    }

    /**
     * An empty feedback box shows the hint text as a toast instead of sending an empty comment.
     */
    private fun onFeedbackSubmitClick(it: View) {
        if (edtFeedBack.text.isNullOrEmpty()) {
            showSuccessToast(
                this,
                getString(R.string._review_feedback_for_the_pro_hint)
            )
        } else {
            submitFeedback()
        }
    }

    /**
     * Switches the feedback card into edit mode, the exact reverse of what a successful
     * submitFeedback does.
     */
    private fun onEditFeedbackClick(it: View) {
        tvEditFeedBack.visibility = View.GONE
        tvFeedBack.visibility = View.GONE
        edtFeedBack.visibility = View.VISIBLE
        btnFeedBackCardSubmit.visibility = View.VISIBLE
    }

    /**
     * Insights open only for a user whose isValidDevice is 1. Otherwise an alert dialog fragment
     * is shown, guarded by isFinishing so no fragment transaction runs on an activity that is
     * closing.
     */
    private fun onMyInsightsClick(it: View) {
        val user = NorviRex.getInstance().currentUser
        if (user != null && user.isValidDevice == 1) {
            val intent = Intent(this, PlayerInsighsActivity::class.java)
            intent.putExtra(
                "pro_from_tag",
                UserProfileActivityKt::class.java.simpleName
            )
            intent.putExtra("playerId", user.userId)
            startActivity(intent)
            AppUtils.setActivityTransition(this, true)

            // Analytics is wrapped so a logging failure never stops the navigation that already
            // happened above.
            try {
                Analytics.from(this)
                    .logEvent(
                        "pro_landing_screen", "insights",
                        btnMyInsights.text.toString()
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (!isFinishing) {
                val ft = supportFragmentManager
                val newFragment = AlertDialogFragment.newInstance()
                newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                newFragment.isCancelable = true
                newFragment.show(ft, "fragment_alert")
            }
        }
    }

    /**
     * Delegates to the button so the card and the button share one device check and one analytics
     * event.
     */
    private fun onMyInsightsCardClick(it: View) {
        btnMyInsights.callOnClick()
    }

    private fun onHistoryClick(it: View) {
        startActivity(Intent(this, InsightsHistoryActivityKt::class.java))
        AppUtils.setActivityTransition(this, true)

        try {
            Analytics.from(this)
                .logEvent(
                    "my_profile_activity", "buttonName",
                    btnHistory.text.toString()
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Started for result so a successful claim returns RESULT_OK with activityResultCode and the
     * profile is reloaded.
     */
    private fun onClaimTShirtClick(it: View) {
        startActivityForResult(
            Intent(
                this@ProLandingScreenActivityKt,
                ClaimTShirtActivityKt::class.java
            ), activityResultCode
        )
        AppUtils.setActivityTransition(this, true)
        try {
            Analytics.from(this)
                .logEvent(
                    "my_profile_activity", "buttonName",
                    btnClaimTShirt.text.toString()
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onLiveStreamingClick(it: View) {
        // Opens the news feed with a deep-link Uri as intent data rather than with extras.
        val intent = Intent(this, NewsFeedActivity::class.java)
        intent.data = Uri.parse("https://app-link.example/my-cricket/my-matches")
        startActivity(intent)
        AppUtils.setActivityTransition(this, true)

        try {
            Analytics.from(this@ProLandingScreenActivityKt)
                .logEvent(
                    "my_profile_activity", "buttonName",
                    btnLiveStreaming.text.toString()
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each upgrade entry point differs only by the source tag it passes; startUpgrade logs it and
     * keeps it for the payment request.
     */
    private fun onBottomUpgradeClick(it: View) {
        startUpgrade("PRO_PROFILE_BOTTOM_UPGRADE")
    }

    private fun onHeaderUpgradeClick(it: View) {
        startUpgrade("PRO_PROFILE_UPGRADE")
    }

    private fun onRetryClick(it: View) {
        loadProfile()
    }

    /**
     * The first argument receives the tracker id from confirmRemoveDevice. Only the dialog's
     * btnAction removes the device; any other button id falls through and does nothing.
     */
    private fun onRemoveDeviceClick(position: Int, view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnAction -> {
                removeDevice(position)
            }
        }
    }

    /**
     * The view is looked up at call time, one second after the scroll was posted. If it is
     * missing, no guide is shown.
     */
    private fun scrollToCricInsightsGuide() {
        if (findViewById<RelativeLayout>(R.id.rtlCricInsights) != null) {
            showCricInsightsGuide(
                findViewById<RelativeLayout>(R.id.rtlCricInsights)
            )
        }
    }

    /**
     * playerId precedence is the intent extra first, then the logged-in user's id; a logged-out
     * user with no extra keeps 0.
     */
    fun setupToolbarAndViews() {

        val toolbar = this.findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.elevation = 0.0f

        if (!NorviRex.getInstance().isLoggedOut) {
            tvPlayerName.text = NorviRex.getInstance().currentUser.name
        }
        if (intent.hasExtra("playerId")) {
            playerId = intent.getIntExtra("playerId", 0)
        } else if (!NorviRex.getInstance().isLoggedOut) {
            playerId = NorviRex.getInstance().currentUser.userId
        }
        rvDevices.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        if (intent.hasExtra("pro_from_tag")) {
            fromTag = intent.extras?.getString("pro_from_tag") ?: ""
        }
        GridLayoutManager(this, 2)
        // Partners and limited offers both scroll horizontally; the device list is vertical.
        rvPartners.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvLimitedOffers.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Offers scroll inside the outer nested scroll view, so nested scrolling is turned off and
        // the fling listener is cleared before the item decoration is attached.
        rvLimitedOffers.isNestedScrollingEnabled = false
        rvLimitedOffers.onFlingListener = null
        RecyclerItemDecoration(Gravity.START, false).attachToRecyclerView(rvLimitedOffers)
    }

    /**
     * Collapses the app bar first, then animates the nested scroll view to the view's top offset
     * over 500 ms.
     */
    private fun scrollToView(view: View) {
        appBarLayout.setExpanded(false, true)

        val scrollAnimation = FragmentHelper.of(nestedScrollView).scrollY(view.top).build()

        val animSet = AnimatorSet()
        animSet.play(scrollAnimation)
        animSet.duration = 500
        animSet.start()
    }

    /**
     * Hands the cancel popup content to the dialog as a JSON string. If proMembership or its
     * "cancel_popup" is missing, Kotlin's toString on null puts the text "null" in the bundle.
     */
    private fun onCancelSubscriptionClick(it: View) {
        val cancelMembershipDialog = CancelMembershipDialog.newInstance()
        cancelMembershipDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("extra_popup_data", proMembership?.optJSONObject("cancel_popup").toString())

        cancelMembershipDialog.arguments = bundle
        cancelMembershipDialog.isCancelable = true
        val ft = supportFragmentManager
        cancelMembershipDialog.show(ft, "fragment_alert")
    }

    /**
     * Opens the profile screen in own-profile mode for this screen's playerId, using explicit
     * enter and exit animations instead of the shared transition helper.
     */
    private fun onMyCricketProfileClick(it: View) {
        val intent = Intent(this@ProLandingScreenActivityKt, PlayerProfileActivity::class.java)
        intent.putExtra("myProfile", true)
        intent.putExtra("playerId", playerId)
        startActivity(intent)
        overridePendingTransition(
            R.anim.activity_start_in,
            R.anim.activity_start_out
        )

        try {
            Analytics.from(this)
                .logEvent(
                    "pro_landing_screen",
                    "buttonName",
                    tvMyCricketProfile.text.toString()
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onPartnerUpgradeClick(it: View) {
        startUpgrade("PARTNER_UPGRADE")
    }

    private fun onTShirtUpgradeClick(it: View) {
        startUpgrade("TSHIRT_UPGRADE")
    }

    private fun onOffersUpgradeClick(it: View) {
        startUpgrade("OFFERS_UPGRADE")
    }

    private fun onLivestreamUpgradeClick(it: View) {
        startUpgrade("LIVESTREAM_UPGRADE")
    }

    private fun onAdFreeUpgradeClick(it: View) {
        startUpgrade("ADFREE_UPGRADE")
    }

    /**
     * The renew flag tells the plan chooser this is a renewal. It starts for result so a completed
     * renewal reloads the profile.
     */
    private fun onRenewClick(it: View) {
        val intent = Intent(this, ActivityChooseProPlan::class.java)
        intent.putExtra("is_renew_plan", true)
        startActivityForResult(intent, activityResultCode)
        AppUtils.setActivityTransition(this, true)
        try {
            Analytics.from(this)
                .logEvent(
                    "my_profile_activity", "buttonName",
                    btnRenew.text.toString()
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Delegates to btnRenew so the header link and the card button behave and log identically.
     */
    private fun onHeaderRenewClick(it: View) {
        btnRenew.callOnClick()
    }

    /**
     * Each insights card opens global search in the "cricInsights" mode with its own selected-tab
     * value and logs its kind ("player", "match", "team", "tournament" or "ground").
     */
    private fun onPlayerInsightsClick(it: View) {
        val intent = Intent(this, GlobalSearchActivityV1::class.java)
        intent.putExtra("extra_search_type", "cricInsights")
        intent.putExtra("extra_selected_tab_name", "2")
        startActivity(intent)
        AppUtils.setActivityTransitionSlide(this, true)
        try {
            Analytics.from(this)
                .logEvent(
                    "pro_landing_screen",
                    "insights",
                    "player"
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onMatchInsightsClick(it: View) {
        val intent = Intent(this, GlobalSearchActivityV1::class.java)
        intent.putExtra("extra_search_type", "cricInsights")
        intent.putExtra("extra_selected_tab_name", "4")
        startActivity(intent)
        AppUtils.setActivityTransitionSlide(this, true)

        try {
            Analytics.from(this)
                .logEvent(
                    "pro_landing_screen",
                    "insights",
                    "match"
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onTeamInsightsClick(it: View) {
        val intent = Intent(this, GlobalSearchActivityV1::class.java)
        intent.putExtra("extra_search_type", "cricInsights")
        intent.putExtra("extra_selected_tab_name", "1")
        startActivity(intent)
        AppUtils.setActivityTransitionSlide(this, true)
        try {
            Analytics.from(this)
                .logEvent(
                    "pro_landing_screen",
                    "insights", "team"
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing the path marks that a new pick was requested, so onResume uploads the next stored
     * path even if it equals an earlier one.
     */
    private fun onProfileImageClick(it: View) {
        userImagePath = null
        initImagePickerIfPermitted()
    }

    private fun onTournamentInsightsClick(it: View) {
        val intent = Intent(this, GlobalSearchActivityV1::class.java)
        intent.putExtra("extra_search_type", "cricInsights")
        intent.putExtra("extra_selected_tab_name", "3")
        startActivity(intent)
        AppUtils.setActivityTransitionSlide(this, true)
        try {
            Analytics.from(this)
                .logEvent(
                    "pro_landing_screen",
                    "insights",
                    "tournament"
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onGroundInsightsClick(it: View) {
        val intent = Intent(this, GlobalSearchActivityV1::class.java)
        intent.putExtra("extra_search_type", "cricInsights")
        intent.putExtra("extra_selected_tab_name", "8")
        startActivity(intent)
        AppUtils.setActivityTransitionSlide(this, true)
        try {
            Analytics.from(this)
                .logEvent(
                    "pro_landing_screen",
                    "insights",
                    "ground"
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The stored path is cleared before the picker starts. onResume only acts on a non-empty
     * value, so an old path is not uploaded again unless a new one has been written.
     */
    fun launchImagePicker() {
        val prefs = SharedPrefs.getPrefs(this, AppConstants.cameraPref)!!
        prefs.putString(AppConstants.profileImagePathPref, "")
        ImagePicker.getInstance().start(this)
    }

    fun onCancelSubscription() {
        callCancelSubscriptionApi()
    }

    /**
     * On success the billing block is hidden and the server's "message" is shown. On error only a
     * toast appears and the layout is unchanged. The progress dialog is dismissed on both paths.
     */
    fun callCancelSubscriptionApi() {

        val call = NorviRex.apiClient.cancelSubscription(AppUtils.getAccessKey(this), NorviRex.getInstance().accessToken2)
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("cancelSubscription", call, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, body: BaseResponse?) {
                AppUtils.dismissDialog(progressDialog)
                if (err != null) {
                    Logger2.log("err $err")
                    showSuccessToast(this@ProLandingScreenActivityKt, err.message)
                    return
                }

                layBilling.visibility = View.GONE
                showErrorToastWithTitle(this@ProLandingScreenActivityKt, "", body!!.jsonObject.optString("message"))
            }
        })
    }

    /**
     * Below API 23 this returns true straight away. Otherwise it collects each missing permission,
     * requests them together and returns false; the flow then continues in
     * onRequestPermissionsResult. For example, with storage granted and camera missing, it
     * requests only CAMERA and returns false.
     */
    fun checkStoragePermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val storagePermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val storageReadPermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            val cameraPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            val listPermissionsNeeded = ArrayList<String>()
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (storageReadPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA)
            } else {
                cameraPermissionGranted = true
            }
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(
                    listPermissionsNeeded.toTypedArray(),
                    permissionRequestCode
                )
                return false
            }
        }
        return true
    }

    /**
     * A null plan is ignored, which happens when the plan fetch has not yet produced data.
     */
    fun showPlanDialog(data: InsightPricingPlanPaymentKt?) {
        if (data == null) {
            return
        }
        val proPlansBottomSheet =
            ProPlansBottomSheet.newInstance(data, 0)

        val f = supportFragmentManager

        proPlansBottomSheet.show(f, proPlansBottomSheet.tag)
    }

    /**
     * The confirm dialog's click routes into onRemoveDeviceClick with the tracker id, not a list
     * position.
     */
    fun confirmRemoveDevice(trackerId: Int) {

        val onClickListener = View.OnClickListener { v ->
            onRemoveDeviceClick(trackerId, v)
        }
        AppUtils.showConfirmDialog(this,
            getString(R.string.remove),
            getString(R.string.alert_msg_confirmed_remove_device),
            "",
            true,
            1,
            getString(R.string.btn_remove),
            getString(R.string.btn_cancel),
            onClickListener, false
        )
    }

    /**
     * The source is stored before fetching, so it is already set when the user later picks a plan
     * and startUpgradePayment copies it.
     */
    private fun startUpgrade(source: String) {
        upgradeSource = source
        fetchProPlanAndShow()

        try {
            Analytics.from(this)
                .logEvent(
                    "pro_landing_screen",
                    "upgrade",
                    source
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Despite its name, the argument is a tracker id. On success the device list is replaced from
     * the response, and the current user is marked with isValidDevice 1 and saved, so
     * onMyInsightsClick lets them through afterwards. The adapter is rebuilt from the new list,
     * an empty one too.
     */
    fun removeDevice(position: Int) {

        val call = NorviRex.apiClient.removeRegisteredDevice(
            AppUtils.getAccessKey(
                this
            ), NorviRex.getInstance().accessToken2, position
        )
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("removeRegisteredDevice", call, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, body: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err $err")
                    showSuccessToast(this@ProLandingScreenActivityKt, err.message)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }
                val jsonElement = body!!.data as JsonObject

                Logger2.log("getUserPaymentDetails $jsonElement")
                try {
                    val details = Gson().fromJson(
                        jsonElement.toString(),
                        PaymentDetails::class.java
                    )
                    devices = details!!.devices
                    val user = NorviRex.getInstance().currentUser
                    user.isValidDevice = 1
                    NorviRex.getInstance().saveCurrentUser(user.toJson())
                    showErrorToastWithTitle(
                        this@ProLandingScreenActivityKt,
                        "",
                        getString(R.string.device_remove_successfully)
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if (devices != null) {
                    devicesAdapter =
                        ProDevicesAdapterKt(R.layout.raw_pro_device, devices, this@ProLandingScreenActivityKt)
                    rvDevices.adapter = devicesAdapter
                }

                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    /**
     * A boolean preference makes the guide appear once per install. The flag is saved right after
     * the delayed guide is posted, so if the guide fails to appear later it is not retried.
     */
    fun showCricInsightsGuideOnce() {
        val key = "key_pro_landing_cric_insights"
        val prefs = SharedPrefs.getPrefs(this, AppConstants.norvirexPref)!!
        if (prefs.getBoolean(key, false)) {
            return
        }
        try {
            nestedScrollView.smoothScrollTo(0, rtlCricInsights.top)
            // The guide is built one second after the scroll request, once the target has been
            // brought into view.
            Handler().postDelayed({
                scrollToCricInsightsGuide()
            }, 1000)

            invalidateOptionsMenu()

            SharedPrefs.getPrefs(this, AppConstants.norvirexPref)
                .putBoolean(key, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the picker at once if every permission is already held; otherwise the permission
     * result path decides.
     */
    fun initImagePickerIfPermitted() {
        if (checkStoragePermissions()) {
            launchImagePicker()
        }
    }

    /**
     * Posts scrollToView 700 ms later on a new Handler.
     */
    private fun scrollToViewDelayed(viewToScroll: View) {
        Handler().postDelayed({
            scrollToView(viewToScroll)
        }, 700)
    }

    /**
     * Called by the plan bottom sheet with the chosen plan; null plans are dropped inside
     * startUpgradePayment.
     */
    override fun onPlanSelected(data: ProPlanItem) {
        startUpgradePayment(data)
    }

    // ---- Ad-free card ----
    private fun showAdFreeSection(matchStreamList: JSONObject) {
        // The card is made visible only when "ad_free_section" exists; otherwise it is left as it
        // is. optString returns an empty string for missing keys, so a missing footer hides it and
        // a missing media_url skips the image load.
        val adFreeObj = matchStreamList.optJSONObject("ad_free_section")
        if (adFreeObj != null) {
            lnrCardAdsFree.visibility = View.VISIBLE
            tvAdsFreeCardTitle.text = adFreeObj.optString("title")
            tvAdsFreeCardDesc.text = adFreeObj.optString("description")

            tvAdsFreeCardFooter.text = adFreeObj.optString("footer_text")
            tvAdsFreeCardFooter.visibility =
                if (adFreeObj.optString("footer_text").isNullOrBlank()) View.GONE else View.VISIBLE

            if (!adFreeObj.optString("media_url").isNullOrBlank()) {
                AppUtils.loadImage(
                    this,
                    adFreeObj.optString("media_url"), imgAdsFree,
                    true,
                    false,
                    -1,
                    false,
                    null,
                    "",
                    ""
                )
            }
        }
    }

    /**
     * Sends plan_id and the typed comment. On success the typed text is copied into the read-only
     * view and the card returns to display mode; on error the edit box stays open with its text.
     */
    fun submitFeedback() {
        val data = JsonObject()
        data.addProperty("plan_id", planId)
        data.addProperty("comment", edtFeedBack.text.toString())

        Logger2.log("setInsightsReviewFeedbackData data $data")

        val dialog = AppUtils.showProgressDialog(this, true)

        val call = NorviRex.apiClient.setInsightsReviewFeedbackData(
            AppUtils.getAccessKey(this),
            NorviRex.getInstance().accessToken2,
            data
        )

        ApiClient2.call("setInsightsReviewFeedbackData", call, object : ApiCallback {
            override fun handleResult(error: ErrorResponse?, body: BaseResponse?) {
                // The callback can arrive after the screen closed, so it stops before touching
                // views; the dialog is not dismissed in that case.
                if (isFinishing)
                    return

                AppUtils.dismissDialog(dialog)

                if (error != null) {
                    Logger2.log("setInsightsReviewFeedbackData err $error")
                    AppUtils.showErrorMessage(
                        this@ProLandingScreenActivityKt,
                        error.message, 1, false
                    )
                    return
                }

                Logger2.log("setInsightsReviewFeedbackData JSON ${body?.data}")
                tvFeedBack.text = edtFeedBack.text
                tvEditFeedBack.visibility = View.VISIBLE
                tvFeedBack.visibility = View.VISIBLE
                edtFeedBack.visibility = View.GONE
                btnFeedBackCardSubmit.visibility = View.GONE
            }
        })
    }

    /**
     * PlayerProfileCallback fills the screen from the answer. Section order matters: the T-shirt
     * section runs before showMembership, which then sets proMembership and btnClaimTShirt
     * visibility. A JSONException at any step skips all later sections, including the guide.
     */
    fun loadProfile() {
        val progressDialog = AppUtils.showProgressDialog(this@ProLandingScreenActivityKt, true)
        val call = NorviRex.apiClient.getPlayerProfile(AppUtils.getAccessKey(this@ProLandingScreenActivityKt), NorviRex.getInstance().accessToken2)
        ApiClient2.call("get_player_profile", call, PlayerProfileCallback(progressDialog, this))
    }

    // ---- Live Stream card ----
    private fun showLiveStreamSection(matchStreamList: JSONObject) {
        // Works like the ad-free card. The button and footer are hidden when their texts are
        // blank, so an absent "button_text" leaves no empty button, and nothing is hidden when the
        // section is absent.
        val liveStreamObj = matchStreamList.optJSONObject("live_stream_section")
        if (liveStreamObj != null) {
            lnrCardLiveStreaming.visibility = View.VISIBLE

            tvLiveStreamingCardTitle.text = liveStreamObj.optString("title")
            tvLiveStreamingCardDesc.text = liveStreamObj.optString("description")

            btnLiveStreaming.text = liveStreamObj.optString("button_text")
            btnLiveStreaming.visibility =
                if (liveStreamObj.optString("button_text").isNullOrBlank()) View.GONE else View.VISIBLE

            tvLiveStreamingCardFooter.text = liveStreamObj.optString("footer_text")
            tvLiveStreamingCardFooter.visibility =
                if (liveStreamObj.optString("footer_text").isNullOrBlank()) View.GONE else View.VISIBLE

            if (!liveStreamObj.optString("media_url").isNullOrBlank()) {
                AppUtils.loadImage(
                    this,
                    liveStreamObj.optString("media_url"), imgLiveStreaming,
                    true,
                    false,
                    -1,
                    false,
                    null,
                    "",
                    ""
                )
            }
        }
    }

    /**
     * Serves the cached plan data when present. Otherwise it fetches once, passing 0 to the plan
     * endpoint, stores the parsed result and shows the sheet. On error only a toast is shown and
     * the cache stays empty, so the next tap tries again.
     */
    fun fetchProPlanAndShow() {
        if (proPlanData != null) {
            showPlanDialog(proPlanData)
            return
        }

        val call = NorviRex.apiClient.getProDrawerPlanData(
            AppUtils.getAccessKey(this),
            NorviRex.getInstance().accessToken2,
            0
        )

        ApiClient2.call("getProDrawerPlanData", call, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, body: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err $err")
                    showSuccessToast(this@ProLandingScreenActivityKt, err.message)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }
                val jsonElement = body!!.data as JsonObject

                Logger2.log("getProDrawerPlanData $jsonElement")
                try {
                    val gson = Gson()
                    proPlanData = gson.fromJson(
                        jsonElement.toString(),
                        InsightPricingPlanPaymentKt::class.java
                    )

                    showPlanDialog(proPlanData)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Renders the membership card, then branches on the current user's isPro flag. Pro users get
     * dates, billing, upgrade and renew controls and the device list; everyone else gets the
     * become-pro card.
     */
    private fun showMembership(myProObj: JSONObject) {
        proMembership = myProObj.optJSONObject("my_pro_membership")
        tvGoProCardTitle.text = proMembership?.optString("title")
        val prices: JSONArray? = proMembership?.optJSONArray("prices")
        // Two or more prices fill both price/unit pairs with a "/" prefix; for example, amounts
        // "99" and "999" with units "month" and "year" show "99 /month or 999 /year". With fewer
        // than two, the second pair and the "or" label are hidden and the flat "price" string is
        // used.
        if (prices != null && prices.length() > 1) {
            tvGoProCardPrice1.text = prices.optJSONObject(0).optString("amount")
            tvGoProCardUnit1.text = "/" + prices.optJSONObject(0).optString("unit")
            tvGoProCardPrice2.text = prices.optJSONObject(1).optString("amount")
            tvGoProCardUnit2.text = "/" + prices.optJSONObject(1).optString("unit")
        } else {
            tvOr.visibility = View.GONE
            tvGoProCardPrice2.visibility = View.GONE
            tvGoProCardUnit2.visibility = View.GONE
            tvGoProCardPrice1.text = proMembership?.optString("price")
        }

        tvProCardDescription.text = proMembership?.optString("description")
        // The my-insights card is always hidden here, whatever the membership state.
        cardMyInsights.visibility = View.GONE

        val cu = NorviRex.getInstance().currentUser
        if (cu != null && cu.isPro == 1) {
            rltGoPro.visibility = View.VISIBLE
            cardBecomePro.visibility = View.GONE

            lnrProButtons.visibility = View.VISIBLE
            btnHistory.visibility = View.VISIBLE
            layGoProCardPrice.visibility = View.GONE
            imgDivider.visibility = View.VISIBLE
            tvActiveDevices.visibility = View.VISIBLE
            rvDevices.visibility = View.VISIBLE
            tvDeviceNote.visibility = View.VISIBLE
            val card = proMembership?.optJSONObject("data")
            // The membership "data" object is parsed with Gson into PaymentDetails for devices,
            // the device note and renew info; the raw JSON card drives the remaining flags below.
            val details = Gson().fromJson(
                card?.toString() ?: "{}",
                PaymentDetails::class.java
            )!!
            devices = details.devices

            if (card != null) {
                // Billing date and the cancel button are shown only for an active subscription
                // (is_subscribe 1) that has not been cancelled (is_cancel 0).
                if (card.optInt("is_cancel") == 0 && card.optInt("is_subscribe") == 1) {
                    layBilling.visibility = View.VISIBLE

                    tvBillingDate.text = getString(
                        R.string.billing_date, AppUtils.formatDate(
                            card.optString("plan_expiry_date"),
                            "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy"
                        )
                    )

                    btnCancelSubscription.setOnClickListener {
                        onCancelSubscriptionClick(it)
                    }

                } else {
                    layBilling.visibility = View.GONE
                }

                // Both date keys must exist. A blank expiry date shows a fixed symbol instead of a
                // formatted date; otherwise dates are converted from the ISO-like server format to
                // day/month/year.
                if (card.has("plan_activated_date") && card.has("plan_expiry_date")) {
                    lnrProDateDetails.visibility = View.VISIBLE
                    tvActivatedDate.text = AppUtils.formatDate(
                        card.optString("plan_activated_date"), "yyyy-MM-dd'T'HH:mm:ss",
                        "dd/MM/yyyy"
                    )

                    if (!card.optString("plan_expiry_date").isNullOrBlank()) {
                        tvExpiryDate.text = AppUtils.formatDate(
                            card.optString("plan_expiry_date"), "yyyy-MM-dd'T'HH:mm:ss",
                            "dd/MM/yyyy"
                        )

                    } else {
                        tvExpiryDate.text = "\u221e"
                    }
                } else {
                    lnrProDateDetails.visibility = View.GONE
                }

                // Upgrade links show only when the server allows them and the user has no live
                // subscription. For example, is_display_upgrade 1 with is_subscribe 1 and
                // is_cancel 0 hides the header button and every card-level upgrade link.
                if (card.optInt("is_display_upgrade") == 1 && (card.optInt("is_subscribe") == 0 || card.optInt("is_cancel") == 1)) {
                    btnHeaderUpgrade.visibility = View.VISIBLE
                    btnUpgrade.text = card.optString("upgrade_button_text")
                } else {
                    btnHeaderUpgrade.visibility = View.GONE
                    tvPartnerCardUpgrade.visibility = View.GONE
                    tvClaimTShirtCardUpgrade.visibility = View.GONE
                    tvLimitedOfferUpgrade.visibility = View.GONE
                    tvLiveStreamingCardUpgrade.visibility = View.GONE
                    tvAdsFreeCardUpgrade.visibility = View.GONE
                }

                // Visibility comes from is_claim_tshirt, but showTShirtSection runs afterwards and
                // may change it again.
                btnClaimTShirt.visibility =
                    if (card.optInt("is_claim_tshirt") == 1) View.VISIBLE else View.GONE
            } else {
                lnrProDateDetails.visibility = View.GONE
            }

            tvDeviceNote.text = "*" + details.deviceNote

            // The renew card, header link and renew text all follow the same rule: a non-null
            // isRenew equal to 1.
            cardRenew.visibility =
                if (details.isRenew != null && details.isRenew == 1) View.VISIBLE else View.GONE

            if (details.isRenew != null && details.isRenew == 1) {
                tvRenewText.text = details.renewText
                tvHeaderRenew.visibility = View.VISIBLE
                tvRenewText.visibility = View.VISIBLE
            } else {
                tvHeaderRenew.visibility = View.GONE
                tvRenewText.visibility = View.GONE
            }

            // An empty device list leaves the previous adapter, if any, in place.
            if (!devices.isNullOrEmpty()) {
                devicesAdapter = ProDevicesAdapterKt(R.layout.raw_pro_device,
                    devices,this)
                rvDevices.adapter = devicesAdapter
            }

        } else {
            // Non-pro users see only the become-pro card, labelled from "footer_button_1_text",
            // with all pro-only rows hidden.
            lnrProButtons.visibility = View.GONE
            btnHistory.visibility = View.GONE
            imgDivider.visibility = View.GONE
            tvActiveDevices.visibility = View.GONE
            rvDevices.visibility = View.GONE
            tvDeviceNote.visibility = View.GONE
            cardBecomePro.visibility = View.VISIBLE
            btnBecomePro.text = proMembership?.optString("footer_button_1_text")
            lnrProDateDetails.visibility = View.GONE
            rltGoPro.visibility = View.VISIBLE
        }
    }

    // ---- T-Shirt card ----
    private fun showTShirtSection(matchStreamList: JSONObject) {
        // With "is_display" set to 1, the card is filled. Any "media_list" entries are parsed into
        // InsightVideos for a pager with an indicator. An absent section changes nothing; any
        // other is_display value hides the card.
        val tShirtObj = matchStreamList.optJSONObject("t_shirt_section")

        if (tShirtObj != null) {
            val isDisplayTShirtCard = tShirtObj.optInt("is_display")
            if(isDisplayTShirtCard == 1) {
                lnrCardClaimTShirt.visibility = View.VISIBLE

                tvClaimTShirtCardTitle.text = tShirtObj.optString("title")
                tvClaimTShirtCardDesc.text = tShirtObj.optString("description")

                btnClaimTShirt.text = tShirtObj.optString("button_text")
                tvClaimTShirtCardFooter.text = tShirtObj.optString("footer_note")

                if (!(tShirtObj.optJSONArray("media_list") == null || tShirtObj.optJSONArray("media_list").length() <= 0)) {
                    val gson = Gson()
                    val listType: Type = object : TypeToken<ArrayList<InsightVideos>>() {}.type
                    val mediaList: ArrayList<InsightVideos> =
                        gson.fromJson(
                            tShirtObj.optJSONArray("media_list").toString(), listType
                        )
                    val adapter = HelpVideoPagerAdapter(mediaList, this, false)
                    viewPagerTshirt.adapter = adapter
                    // The off-screen limit equals the media count, so every page is kept alive at
                    // once.
                    viewPagerTshirt.offscreenPageLimit = mediaList.size
                    viewPagerTshirt.clipToPadding = false
                    viewPagerTshirt.visibility = View.VISIBLE
                    pagerTshirtIndicator.visibility = View.VISIBLE
                    pagerTshirtIndicator.setViewPager(viewPagerTshirt)
                }

                val isUserCanClaim = tShirtObj.optInt("is_user_can_claim")
                val alreadyClaimed = tShirtObj.optInt("is_already_claimed")
                // Claiming is offered only to a user who can claim and has not claimed yet; for
                // example, is_user_can_claim 1 with is_already_claimed 1 hides the button and
                // shows the claimed badge.
                btnClaimTShirt.visibility =
                    if (isUserCanClaim == 1 && alreadyClaimed == 0) View.VISIBLE else View.GONE

                tvClaimTShirtCardFooter.visibility =
                    if (tShirtObj.optString("footer_note").isNullOrBlank()) View.GONE else View.VISIBLE

                imgClaimed.visibility = if (alreadyClaimed == 1) View.VISIBLE else View.GONE
            } else {
                lnrCardClaimTShirt.visibility = View.GONE
            }
        }
    }

    /**
     * Runs on every resume so the name and photo reflect the latest saved user; a blank photo
     * falls back to the placeholder drawable.
     */
    fun loadUserProfile() {
        val user = NorviRex.getInstance().currentUser
        currentUser = user
        if (user != null) {
            tvPlayerName.text = user.name
            if (AppUtils.isEmptyString(user.profilePhoto)) {
                imgPlayer.setImageResource(R.drawable.ic_placeholder_player)
            } else {
                AppUtils.loadImage(
                    this@ProLandingScreenActivityKt,
                    user.profilePhoto,
                    imgPlayer,
                    false,
                    false,
                    -1,
                    false,
                    null,
                    "m",
                    "user_profile/"
                )
            }
        }
    }

    /**
     * A null target is ignored. The listener below reads helpGuide when clicked, and the field is
     * assigned before show, so it is set by then.
     */
    fun showCricInsightsGuide(viewGuide: View?) {
        if (viewGuide == null) {
            return
        }

        // Closing the guide on its own target; the language option switches language and shows it again
        val itemConfig =
            ShowcaseListener { guideId: Int, _: View? ->
                if (guideId == viewGuide.id) {
                    helpGuide!!.dismiss()
                } else if (guideId == R.id.tvShowCaseLanguage) {
                    AppUtils.switchGuideLanguage(this)
                    helpGuide!!.dismiss()
                    showCricInsightsGuide(findViewById<RelativeLayout>(R.id.rtlCricInsights))
                }
            }

        // Any earlier guide is removed first so a language switch does not stack two overlays.
        helpGuide?.dismiss()

        helpGuide = ShowcaseView(this, viewGuide)
        helpGuide!!.setFocusShape(1)
            .setTitle(
                AppUtils.getStringFromRes(this, R.string.cric_insights_landing_page_title_help)
            )
            .setDescription(
                AppUtils.getStringFromRes(this, R.string.cric_insights_landing_page_help)
            )
            .setLanguageText(AppUtils.getStringFromRes(this, R.string.guide_language))
            .setOnGuideClickListener(viewGuide.id, itemConfig)
            .setFocusOffset(AppUtils.dpToPx(this, -4))
        helpGuide!!.show()
    }

    /**
     * Overlays a plan-specific style on the base theme, matching "monthly", "yearly" or "infinity"
     * case-insensitively. Any other plan type keeps the base theme.
     */
    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()
        val proPlanType = NorviRex.getInstance().currentUser.proPlanType

        when {
            proPlanType.equals("monthly", true) -> {
                theme.applyStyle(R.style.ProMoonTheme, true)
            }
            proPlanType.equals("yearly", true) -> {
                theme.applyStyle(R.style.ProAnnumTheme, true)
            }
            proPlanType.equals("infinity", true) -> {
                theme.applyStyle(R.style.ProInfinityTheme, true)
            }
        }

        return theme
    }

    /**
     * Builds the payment request from the chosen plan. Plan types beginning with "ANNUM_TSHIRT"
     * use the type as the title with each underscore turned into " + ", so "ANNUM_TSHIRT" becomes
     * "ANNUM + TSHIRT"; others use the plan title. The price is the discounted price, the coupon
     * starts empty, and upgradeSource tags the event.
     */
    fun startUpgradePayment(plans: ProPlanItem?) {
        if (plans == null) return
        val paymentRequestDetails = PaymentRequestDetails()
        val title =
            if (plans.planType.orEmpty().startsWith("ANNUM_TSHIRT")) plans.planType?.replace("_", " + ") else plans.title
        paymentRequestDetails.title = title
        paymentRequestDetails.paymentFor = "go_pro"
        paymentRequestDetails.planNote = plans.note
        paymentRequestDetails.planId = plans.planId
        paymentRequestDetails.price = plans.discountedPrice
        paymentRequestDetails.currency = plans.currency
        paymentRequestDetails.couponCode = ""
        paymentRequestDetails.tagForEvent = upgradeSource
        paymentRequestDetails.upgradePlan = 1
        paymentRequestDetails.paymentSuccessFullEventName = "upgrade_pro_purchase_successful"
        paymentRequestDetails.paymentCancelEventName = "upgrade_pro_cancel_subscription"
        paymentRequestDetails.paymentGatewaySelectionEventName = "upgrade_payment_gateway"

        val intent = Intent(this@ProLandingScreenActivityKt, MakePaymentActivityKt::class.java)
        intent.putExtra("extra_payment_details", paymentRequestDetails)
        // Started for result so a completed payment returns RESULT_OK and the profile reloads.
        startActivityForResult(intent, activityResultCode)
        AppUtils.setActivityTransition(this, true)
    }

    /**
     * Requires userImagePath to be set; onResume assigns it right before calling. A logged-out
     * user uploads with a null access token. The response is only logged; the preview already came
     * from the local file.
     */
    fun uploadProfileImage() {
        val file = File(userImagePath!!)
        val body = ProgressRequestBody.createMultipartBodyPart(file, null)
        var accessToken: String? = null

        val progressDialog = AppUtils.showProgressDialog(this@ProLandingScreenActivityKt, true)

        val cric: NorviRex = NorviRex.getInstance()

        if (!cric.isLoggedOut) {
            val user = cric.currentUser!!
            accessToken = user.accessToken
        }

        val call = NorviRex.apiClient.uploadMedia(
            AppUtils.getAccessKey(
                this
            ), accessToken, playerId, null,
            null, null, null, null, null, null, null, null, null,
            null, body
        )
        ApiClient2.call("upload_media", call, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                AppUtils.dismissDialog(progressDialog)
                if (err != null) {
                    Logger2.log("upload_media err $err")
                    showSuccessToast(this@ProLandingScreenActivityKt, err.message)
                    return
                }
                Logger2.log("upload_media ${result?.data}")
            }
        })
    }

    /**
     * Binds every click handler in one pass. The list listeners resolve items by position against
     * ecoSystemList, limitedOfferList and devices, so those lists must be filled in step with
     * their adapters.
     */
    fun bindClickListeners() {
        tvMyCricketProfile.setOnClickListener { onMyCricketProfileClick(it) }
        imgPlayer.setOnClickListener { onProfileImageClick(it) }
        btnMyInsights.setOnClickListener { onMyInsightsClick(it) }
        cardMyInsight.setOnClickListener { onMyInsightsCardClick(it) }
        btnHistory.setOnClickListener { onHistoryClick(it) }
        btnClaimTShirt.setOnClickListener { onClaimTShirtClick(it) }
        btnLiveStreaming.setOnClickListener { onLiveStreamingClick(it) }
        btnBottomUpgradePro.setOnClickListener { onBottomUpgradeClick(it) }
        btnHeaderUpgrade.setOnClickListener { onHeaderUpgradeClick(it) }

        tvPartnerCardUpgrade.setOnClickListener { onPartnerUpgradeClick(it) }
        tvClaimTShirtCardUpgrade.setOnClickListener { onTShirtUpgradeClick(it) }
        tvLimitedOfferUpgrade.setOnClickListener { onOffersUpgradeClick(it) }
        tvLiveStreamingCardUpgrade.setOnClickListener { onLivestreamUpgradeClick(it) }
        tvAdsFreeCardUpgrade.setOnClickListener { onAdFreeUpgradeClick(it) }
        btnRenew.setOnClickListener { onRenewClick(it) }
        tvHeaderRenew.setOnClickListener { onHeaderRenewClick(it) }

        rvPartners.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val model: EcoSystemModel = ecoSystemList[position]

                // Every listed partner type opens the same listing screen with its typeText. A
                // type not in this list opens nothing, but the analytics event below is still
                // logged.
                when {
                    model.type.equals("ACADEMY", true) -> {
                        val intent = Intent(this@ProLandingScreenActivityKt, EcosystemListingActivityKt::class.java)
                        intent.putExtra("ecosystemType", model.typeText)
                        this@ProLandingScreenActivityKt.startActivity(intent)
                        AppUtils.setActivityTransition(this@ProLandingScreenActivityKt, true)
                    }
                    model.type.equals("GROUND", true) -> {
                        val intent = Intent(this@ProLandingScreenActivityKt, EcosystemListingActivityKt::class.java)
                        intent.putExtra("ecosystemType", model.typeText)
                        this@ProLandingScreenActivityKt.startActivity(intent)
                        AppUtils.setActivityTransition(this@ProLandingScreenActivityKt, true)
                    }
                    model.type.equals("SHOP", true) -> {
                        val intent = Intent(this@ProLandingScreenActivityKt, EcosystemListingActivityKt::class.java)
                        intent.putExtra("ecosystemType", model.typeText)
                        this@ProLandingScreenActivityKt.startActivity(intent)
                        AppUtils.setActivityTransition(this@ProLandingScreenActivityKt, true)
                    }
                    model.type.equals("SCORER", true) -> {
                        val intent = Intent(this@ProLandingScreenActivityKt, EcosystemListingActivityKt::class.java)
                        intent.putExtra("ecosystemType", model.typeText)
                        this@ProLandingScreenActivityKt.startActivity(intent)
                        AppUtils.setActivityTransition(this@ProLandingScreenActivityKt, true)
                    }
                    model.type.equals("COMMENTATOR", true) -> {
                        val intent = Intent(this@ProLandingScreenActivityKt, EcosystemListingActivityKt::class.java)
                        intent.putExtra("ecosystemType", model.typeText)
                        this@ProLandingScreenActivityKt.startActivity(intent)
                        AppUtils.setActivityTransition(this@ProLandingScreenActivityKt, true)
                    }
                    model.type.equals("UMPIRE", true) -> {
                        val intent = Intent(this@ProLandingScreenActivityKt, EcosystemListingActivityKt::class.java)
                        intent.putExtra("ecosystemType", model.typeText)
                        this@ProLandingScreenActivityKt.startActivity(intent)
                        AppUtils.setActivityTransition(this@ProLandingScreenActivityKt, true)
                    }
                    model.type.equals("ORGANISER", true) -> {
                        val intent = Intent(this@ProLandingScreenActivityKt, EcosystemListingActivityKt::class.java)
                        intent.putExtra("ecosystemType", model.typeText)
                        this@ProLandingScreenActivityKt.startActivity(intent)
                        AppUtils.setActivityTransition(this@ProLandingScreenActivityKt, true)
                    }
                    model.type.equals("LIVE_STREAM_PROVIDER", true) -> {
                        val intent = Intent(this@ProLandingScreenActivityKt, EcosystemListingActivityKt::class.java)
                        intent.putExtra("ecosystemType", model.typeText)
                        this@ProLandingScreenActivityKt.startActivity(intent)
                        AppUtils.setActivityTransition(this@ProLandingScreenActivityKt, true)
                    }
                    model.type.equals("OTHER_SERVICE_PROVIDER", true) -> {
                        val intent = Intent(this@ProLandingScreenActivityKt, EcosystemListingActivityKt::class.java)
                        intent.putExtra("ecosystemType", model.typeText)
                        this@ProLandingScreenActivityKt.startActivity(intent)
                        AppUtils.setActivityTransition(this@ProLandingScreenActivityKt, true)
                    }
                }

                try {
                    Analytics.from(this@ProLandingScreenActivityKt)
                        .logEvent(
                            "pro_landing_screen",
                            "partners",
                            model.typeText
                        )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        rvLimitedOffers.addOnItemTouchListener(object : OnItemClickListener() {
            // Child clicks come only from the two buttons the offers adapter registers for text
            // offers: the promo-code button opens the code sheet, and the more button opens the
            // redirection URL and logs the company.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                if (!offersLocked) {
                    val model: LimitedOfferDataModel = limitedOfferList[position]

                    if (view != null && view.id == R.id.btnPromoCode) {

                        val bottomSheet = OfferCodeBottomSheet.newInstance(model)
                        val f = supportFragmentManager
                        bottomSheet.show(f, bottomSheet.tag)

                    } else if (view != null && view.id == R.id.btnMore) {
                        openWebUrl(model.redirectionUrl)

                        try {
                            Analytics.from(this@ProLandingScreenActivityKt)
                                .logEvent(
                                    "pro_landing_screen",
                                    "offers",
                                    model.companyName
                                )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // A tap on the whole card opens the URL for image offers and the code sheet for text
            // offers, then logs the company name.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (!offersLocked) {
                    val model: LimitedOfferDataModel = limitedOfferList[position]

                    if (model.isContainImage == 1) {
                        openWebUrl(model.redirectionUrl)
                    } else {
                        val bottomSheet = OfferCodeBottomSheet.newInstance(model)
                        val f = supportFragmentManager
                        bottomSheet.show(f, bottomSheet.tag)
                    }

                    try {
                        Analytics.from(this@ProLandingScreenActivityKt)
                            .logEvent(
                                "pro_landing_screen",
                                "offers",
                                model.companyName
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        cardPlayerInsights.setOnClickListener { onPlayerInsightsClick(it) }
        cardMatchInsights.setOnClickListener { onMatchInsightsClick(it) }
        cardTeamInsights.setOnClickListener { onTeamInsightsClick(it) }
        cardTournamentInsights.setOnClickListener { onTournamentInsightsClick(it) }
        cardGroundInsights.setOnClickListener { onGroundInsightsClick(it) }

        rvDevices.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Only btnRemove acts. It passes the tracker id of the device at that position
                // into the confirm dialog.
                when (view!!.id) {
                    R.id.btnRemove -> {
                        confirmRemoveDevice(devices!![position].trackerId!!)
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }
        })
        tvHelpVideo.setOnClickListener { onHelpVideoClick(it) }
        btnFeedBackCardSubmit.setOnClickListener { onFeedbackSubmitClick(it) }
        tvEditFeedBack.setOnClickListener { onEditFeedbackClick(it) }
    }

    /**
     * Any child screen started with activityResultCode that returns RESULT_OK refreshes the whole
     * profile; other results are ignored.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == activityResultCode) {
            loadProfile()
        }
    }

    /**
     * Always reports RESULT_OK so the caller can refresh, then finishes with the app's exit
     * animation.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        AppUtils.finishWithAnimation(this)
    }

    /**
     * The home button runs navigateUp and then the same finish path as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.navigateUp(this)
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // For the photo flow, each grant is logged and the camera grant sets
        // cameraPermissionGranted. The picker then launches if the camera flag is true, even when
        // a storage permission was refused.
        when (requestCode) {
            permissionRequestCode -> {
                if (grantResults.isNotEmpty()) {
                    for (i in permissions.indices) {
                        if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.info("msg", "storage granted")
                            }
                        } else if (permissions[i] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.info("msg", "READ granted")
                            }
                        } else if (permissions[i] == Manifest.permission.CAMERA) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.info("msg", "CAMERA granted")
                                cameraPermissionGranted = true
                            }
                        }
                    }
                }
                if (cameraPermissionGranted) {
                    launchImagePicker()
                } else {
                    userImagePath = ""
                }
            }
            // For request code 102, only a toast is shown when write-storage permission is still
            // missing; no further action follows.
            102 ->
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    showErrorToast(
                        this,
                        getString(R.string.permission_not_granted)
                    )
                }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Uploads a newly picked photo. For example, after onProfileImageClick sets userImagePath to
     * null, a stored path "a.jpg" is uploaded and previewed, then remembered; a later resume with
     * the same path does nothing. A different non-empty path is uploaded too. With the initial
     * empty value, a leftover path is adopted without upload.
     */
    override fun onResume() {
        super.onResume()
        loadUserProfile()

        val mSharedPreference = SharedPrefs.getPrefs(this, AppConstants.cameraPref)!!
        val filePath = mSharedPreference.getString(AppConstants.profileImagePathPref)

        if (!filePath.equals("", ignoreCase = true)) {
            Logger2.info("filePath= $filePath")
            if (!AppUtils.isEmptyString(filePath)) {
                val mediaPath = File(filePath)

                if (userImagePath == null) {
                    Logger2.info("userImagePath null= $filePath")
                    userImagePath = filePath
                    uploadProfileImage()
                    AppUtils.loadImage(this, "", imgPlayer, false, false, -1, true, mediaPath, "", "")
                } else if (!AppUtils.isEmptyString(userImagePath) && !userImagePath.equals(
                        filePath,
                        ignoreCase = true
                    )
                ) {
                    userImagePath = filePath
                    uploadProfileImage()
                    AppUtils.loadImage(this, "", imgPlayer, false, false, -1, true, mediaPath, "", "")
                }

                userImagePath = filePath
            }
        }
    }

    // The profile answer's sections, the upgrade and the scroll, as PlayerProfileCallback calls them
    fun onMembershipData(data: JSONObject) = showMembership(data)
    fun onTShirtSectionData(data: JSONObject) = showTShirtSection(data)
    fun onLiveStreamSectionData(data: JSONObject) = showLiveStreamSection(data)
    fun onAdFreeSectionData(data: JSONObject) = showAdFreeSection(data)
    fun onUpgradeSelected(source: String) = startUpgrade(source)
    fun onScrollToViewClick(view: View) = scrollToViewDelayed(view)

    /**
     * Renders limited offers either as a full image card or as a text card built from colours,
     * logo, title, code and button text, chosen per item by isContainImage.
     */
    inner class LimitedOffersAdapter(
        layoutResId: Int,
        data: ArrayList<LimitedOfferDataModel>,
        val overlayVisible: Boolean
    ) : BaseQuickAdapter<LimitedOfferDataModel, BaseViewHolder>(layoutResId, data) {
        /**
         * Each card takes 90% of the screen width, for example 972 px on a 1080 px wide screen, so
         * part of the next card shows.
         */
        var cardWidth = resources.displayMetrics.widthPixels * 90 / 100

        override fun convert(holder: BaseViewHolder, item: LimitedOfferDataModel?) {
            val cardView = holder.getView<CardView>(com.norvirex.gcc.R.id.cardView)
            cardView.layoutParams.width = cardWidth
            // Both visibility flags follow isContainImage, so only one of the data layout and the
            // offer image is shown per card.
            holder.setGone(com.norvirex.gcc.R.id.lnrData, item?.isContainImage == 0)
            holder.setGone(R.id.imgOffer, item?.isContainImage == 1)
            holder.setGone(R.id.lnrOverLay, overlayVisible)
            if (item?.isContainImage == 1) {
                if (!item.image.isNullOrEmpty()) {
                    AppUtils.loadImage(
                        mContext, item.image, holder.getView<View>(R.id.imgOffer) as ImageView,
                        false, false, -1, false, null, "", ""
                    )
                }
            } else {
                // The background colour is applied only when the string parses as a colour, so a
                // bad value leaves the default card colour.
                if (AppUtils.isValidColor(item?.backGroundColor)) {
                    cardView.setCardBackgroundColor(Color.parseColor(item?.backGroundColor))
                }
                if (!item?.logo.isNullOrEmpty()) {
                    AppUtils.loadImage(
                        mContext, item?.logo, holder.getView<View>(R.id.imgBrandIcon) as ImageView,
                        false, false, -1, false, null, "", ""
                    )
                }
                // Title and description are rendered as HTML, so server markup in them is
                // displayed as formatted text.
                holder.setText(com.norvirex.gcc.R.id.tvTitle, Html.fromHtml(item?.title))
                holder.setText(R.id.btnPromoCode, item?.code)
                holder.setText(com.norvirex.gcc.R.id.tvDescription, Html.fromHtml(item?.description))
                holder.setText(R.id.btnMore, item?.buttonText)

                // Child clicks are registered only for text offers, so onItemChildClick never
                // fires for image offers.
                holder.addOnClickListener(R.id.btnPromoCode)
                holder.addOnClickListener(R.id.btnMore)
            }
        }
    }
}
