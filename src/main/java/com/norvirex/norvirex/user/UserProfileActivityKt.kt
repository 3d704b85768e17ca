/*
 * Drives a player profile screen. It reads the cached current user to fill the on-screen fields
 * and the QR card, and asks the server for the profile, completion progress, pro plans and device
 * list. It also handles photo upload, logout, PIN reset by one-time code, device removal and
 * clearing app data. setupViews must run before fetchPlayerProfile, because it settles playerId,
 * which every profile request sends. Server work goes through ApiClient2 under string tags; onStop
 * cancels five of them by tag. Several fields are shared between steps: userImagePath links the
 * photo editor to onResume's upload check, and pricingPlan and goProContent act as per-instance
 * caches.
 */
package com.norvirex.norvirex.user

import com.norvirex.norvirex.insights.ProLandingScreenActivityKt
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.MakePaymentActivityKt
import com.norvirex.norvirex.notification.NotificationCategoriesActivityKt
import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.view.Window

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.insights.compare.AlertDialogFragment
import app.insights.compare.ProPlansBottomSheet as ProDrawerFragment
import app.emailverify.FilterDialogFragment
import app.emailverify.EmailVerifyDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.request.ResendOtpRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.badges.BadgesActivity
import com.norvirex.norvirex.insights.InsightsHistoryActivityKt
import com.norvirex.norvirex.insights.ProDevicesAdapterKt
import com.norvirex.norvirex.insights.UserProfileConnectionsAdapter
import com.norvirex.norvirex.login.PlayerProfileActivity
import com.norvirex.norvirex.login.SignUpActivity
import com.norvirex.norvirex.login.VerificationActivity
import com.norvirex.norvirex.model.Device
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.GoProContent
import com.norvirex.norvirex.model.InsightPricingPlanPaymentKt
import com.norvirex.norvirex.model.PaymentDetails
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerData
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.norvirex.model.StoryHome
import com.norvirex.norvirex.model.User
import com.norvirex.norvirex.story.StoryAvatarAdapterKt
import com.norvirex.squarecamera.stickercamera.app.camera.ui.PhotoProcessActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.core.common.view.GridSpacingItemDecoration
import app.core.common.text.style.CustomTypefaceSpan2
import app.util.AppConstants
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import app.core.android.utils.ProgressAnimation
import app.util.SharedPrefs
import app.util.AppUtils as Utils
import app.core.image.ImagePicker
import app.camera.StickerCameraManager
import com.norvirex.squarecamera.stickercamera.app.model.PhotoItem
import app.core.main.Analytics
import app.booking.InsightsHost
import app.booking.ProPlanCallback
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.database.DbContract
import app.booking.database.TeamTable as TeamContract
import app.booking.database.TeamPlayerMappingContract
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_user_profile.*

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

import java.io.File
import com.norvirex.norvirex.insights.PlayerInsighsActivity

/**
 * Implements ProPlanCallback so that a plan chosen in the pro drawer comes back through
 * onPlanSelected. Each button handler below takes the activity as a parameter, and
 * setupClickListeners always passes this.
 */
class UserProfileActivityKt : BaseActivity(), InsightsHost, ProPlanCallback {
    /**
     * Written by the two upgrade handlers just before the plan drawer opens, then copied into
     * PaymentRequestDetails.tagForEvent by startUpgradePayment. A plan that reaches
     * startUpgradePayment before any upgrade tap carries the initial empty string.
     */
    var eventTag = ""
    private var sourceName = ""
    /**
     * Taken from the "playerId" extra, otherwise from the logged-in user, otherwise left at 0.
     * fetchPlayerProfile, uploadProfilePhoto and the followers and profile handlers all send it
     * unchanged.
     */
    private var playerId: Int = 0
    private var page = 1

    /**
     * Nothing in this class assigns it. openProfilePhotoEditor and savePlayerPrefs only read it,
     * and both treat null as having no server photo or no data.
     */
    var playerData: PlayerData? = null
    /**
     * Refreshed from the app's current user on every updateProfileViews call, so it is only as
     * fresh as the last onResume.
     */
    private var user: User? = null
    /**
     * Completion percentage from get_player_progress, read with optInt, so a missing key gives 0.
     * The value 100 is what triggers the check animation and the collapse of the progress layout.
     */
    var profileProgress = 0
    /**
     * Shared by cancelSubscription, removeRegisteredDevice and fetchGoProContent. Each of these
     * overwrites it, so a later dismissProgress acts on whichever dialog was stored last.
     */
    var progressDialog: Dialog? = null
        private set
    /**
     * Only ever set to true, either when checkStoragePermissions finds CAMERA already granted or
     * when a grant arrives in onRequestPermissionsResult. After that it stays true for the life of
     * this activity instance.
     */
    private var cameraPermissionGranted = false
    /**
     * Request code for the combined write/read/camera request made by checkStoragePermissions. The
     * share flow uses the separate code 102, so onRequestPermissionsResult can tell the two apart.
     */
    private val storagePermissionRequestCode = 1
    var devicesAdapter: ProDevicesAdapterKt? = null
    /**
     * Must be the same list that backs rvDevices, because the remove-button listener indexes it by
     * adapter position.
     */
    var devices: List<Device>? = null
    /**
     * Per-instance cache. Once set, fetchProDrawerPlan opens the drawer without a network call.
     * fetchPricingPlans also writes it, so either endpoint's result can serve later drawer
     * openings.
     */
    var pricingPlan: InsightPricingPlanPaymentKt? = null
    /**
     * Passed to the Go Pro and payment screens. Returning with RESULT_OK reloads the profile in
     * onActivityResult.
     */
    val paymentRequestCode = 561
    /**
     * Passed to the edit-profile screen. A RESULT_OK return reloads the profile, just as the
     * payment code does.
     */
    val editProfileRequestCode = 562
    /**
     * Cache for fetchGoProContent. When it is non-null, the content request is skipped and
     * showGoProDialog is called at once.
     */
    var goProContent: GoProContent? = null
    /**
     * Holds three states. It starts as empty, becomes null when the user asks to change the photo,
     * and holds a path once onResume has taken one. onResume only uploads from the null state, or
     * when it holds a different non-empty path.
     */
    private var userImagePath: String? = ""
    /**
     * Built by applyTitleSpan. onAppBarOffsetChanged shows it as the toolbar title only while the
     * app bar is nearly collapsed.
     */
    private var titleSpan: SpannableString? = null
    var profileJson: JSONObject? = null
    var proFromTag: String = ""
        private set
    // The camera's photo goes on to the photo editor, whose saved path onResume uploads.
    private val imagePicker by lazy {
        // Being lazy, the picker is created on first use, and onActivityResult forwards every
        // result to it. The listener stamps each photo with the current time before handing it to
        // the sticker camera manager.
        ImagePicker(this).apply { setListener { path -> StickerCameraManager.getInstance().addPhoto(this@UserProfileActivityKt, PhotoItem(path, System.currentTimeMillis())) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)

        // Must come first, because it sets playerId, which fetchPlayerProfile reads.
        setupViews()

        // Without a network, the no-internet layout replaces the scroll view. Its retry button
        // calls fetchPlayerProfile again through onRetryClick.
        if (Utils.isNetworkAvailable(this)) {
            fetchPlayerProfile()
        } else {
            showNoInternetLayout(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.nestedScrollView) {
                onRetryClick(this, it)
            }
        }

        setupClickListeners()
        // Turns off nested scrolling for the connections list, so its scrolling is not passed up
        // as nested scroll to the enclosing scroll view.
        rvConnections.isNestedScrollingEnabled = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker sees every result before any request code is checked, so it must ignore codes
        // it did not issue itself.
        imagePicker.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Payment and edit-profile results are handled the same way. Only RESULT_OK reloads; a
            // cancelled screen leaves the current data showing.
            if (requestCode == paymentRequestCode) {
                fetchPlayerProfile()
            } else if (requestCode == editProfileRequestCode) {
                fetchPlayerProfile()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the screen, but super is still called, so the base class also sees the
        // event.
        if (item.itemId == android.R.id.home) {
            Utils.hideKeyboard(this)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun setupClickListeners() {
        // Sets the compound drawables in code before the listeners are wired up: a share icon at
        // the start of the scan-tag text, and arrows at the end of two rows.
        tvShareScanTag.setCompoundDrawablesRelativeWithIntrinsicBounds(Utils.getDrawableCompat(R.drawable.share_green_18, this), null, null, null)
        tvMyCricketProfile.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, Utils.getDrawableCompat(R.drawable.ic_right_arrow_white, this), null)
        tvNotiPref.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, Utils.getDrawableCompat(R.drawable.ic_right_arrow_gray, this), null)
        tvNotiPref.setOnClickListener {
            onNotiPrefClick(this, it)
        }

        tvEditProfile.setOnClickListener {
            onEditProfileClick(this, it)
        }

        tvCompletedProfile.setOnClickListener {
            onCompletedProfileClick(this, it)
        }

        lnrFollowing.setOnClickListener {
            onFollowingClick(this, it)
        }

        lnrFollowers.setOnClickListener {
            onFollowersClick(this, it)
        }

        btnGotoMyCricketProfile.setOnClickListener {
            onMyCricketProfileButtonClick(this, it)
        }

        tvMyCricketProfile.setOnClickListener {
            onMyCricketProfileTextClick(this, it)
        }

        ivNoConnections.setOnClickListener {
            onNoConnectionsClick(this, it)
        }

        tvAddFriends.setOnClickListener {
            onAddFriendsClick(this, it)
        }

        rltConnection.setOnClickListener {
            onConnectionsClick(this, it)
        }
        // A tap on any connection avatar opens the full connections screen, whatever the position.
        // The analytics label is tvAddFriends' text, which populateConnections sets from
        // header_button_1_text.
        rvConnections.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(this@UserProfileActivityKt, ConnectionsActivityKt::class.java)
                intent.putExtra("isFromSource", "My Profile")
                startActivity(intent)
                overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
                try {
                    Analytics.getInstance(this@UserProfileActivityKt).logEvent("my_profile_activity", "buttonName", tvAddFriends.text.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        btnBecomePro.setOnClickListener {
            onBecomeProClick(this, it)
        }

        btnGoPro.setOnClickListener {
            onGoProClick(this, it)
        }

        btnMyInsights.setOnClickListener {
            onMyInsightsClick(this, it)
        }

        btnHistory.setOnClickListener {
            onHistoryClick(this, it)
        }

        btnClaimTShirt.setOnClickListener {
            onClaimTShirtClick(this, it)
        }

        tvProCardUpgrade.setOnClickListener {
            onProUpgradeClick(this, it)
        }

        btnTopUpgrade.setOnClickListener {
            onGeneralUpgradeClick(this, it)
        }

        btnUpgrade.setOnClickListener {
        }

        ivFullScreenTag.setOnClickListener {
            onFullScreenTagClick(this, it)
        }

        tvTapToView.setOnClickListener {
            onTapToViewClick(this, it)
        }

        cardQrCode.setOnClickListener {
            onQrCardClick(this, it)
        }

        ivCamera.setOnClickListener {
            onCameraClick(this, it)
        }

        imgPlayer.setOnClickListener {
            onPlayerImageClick(this, it)
        }

        btnSetPin.setOnClickListener {
            onSetPinClick(this, it)
        }

        tvShareScanTag.setOnClickListener {
            onShareScanTagClick(this, it)
        }

        tvLogout.setOnClickListener {
            onLogoutClick(this, it)
        }

        tvClearData.setOnClickListener {
            onClearDataClick(this, it)
        }

        // Only the remove button's child click acts. devices and the tracker id are
        // force-unwrapped, so the list must be loaded before a row can be tapped.
        rvDevices.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.btnRemove) {
                    // Passes the trackerId, not the row position. That id travels unchanged
                    // through confirmRemoveDevice and onRemoveDeviceConfirm into
                    // removeRegisteredDevice.
                    confirmRemoveDevice(devices!![position].trackerId!!)
                }
            }
        })
        btnRenew.setOnClickListener {
            onRenewClick(this, it)
        }

        lnrBadges.setOnClickListener {
            onBadgesClick(this, it)
        }

        btnAllBadges.setOnClickListener {
            onAllBadgesClick(this, it)
        }

        btnProLanding.setOnClickListener {
            onProLandingClick(this, it)
        }
    }

    fun setupViews() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f

        // An explicit extra wins even for a logged-in user. Example: a logged-in user with id 7
        // opening this screen with extra playerId=12 loads player 12. Logged out with no extra,
        // playerId stays 0.
        if (intent.hasExtra("playerId")) {
            playerId = intent.getIntExtra("playerId", 0)
        } else if (!NorviRex.getInstance().isLoggedOut) {
            val user = NorviRex.getInstance().currentUser
            playerId = user!!.userId
        }

        // A single space is the same blank title that onAppBarOffsetChanged restores while the app
        // bar is expanded.
        collapsingToolbar.title = " "
        showVersionName()
        // The devices list is vertical. Its adapter is only attached once removeRegisteredDevice
        // returns a list.
        rvDevices.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        if (intent.hasExtra("pro_from_tag")) {
            proFromTag = intent.extras?.getString("pro_from_tag") ?: ""
        }

        Utils.setImageFromUrl(this, "https://media.example/android_resources/badges_section_image.png", ivBadges, true, false,
                -1, false, null, "", "")
    }

    /**
     * Navigation starts before analytics is logged. The logging sits in try/catch, so a failure
     * there is printed and cannot undo the screen change; the same pattern repeats in the handlers
     * below.
     */
    private fun onAddFriendsClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, ConnectionsActivityKt::class.java)
        intent.putExtra("isFromSource", "My Profile")
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", tvAddFriends.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onConnectionsClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, ConnectionsActivityKt::class.java)
        intent.putExtra("isFromSource", "My Profile")
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", tvAddFriends.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the logged-in user's id, not playerId, as isProFromTypeId. It starts the screen with
     * paymentRequestCode, so a successful purchase reloads the profile.
     */
    private fun onBecomeProClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, GoProActivityKt::class.java)
        intent.putExtra("pro_from_tag", "PLAYER_PROFILE_BECOME_A_PRO")
        intent.putExtra("isProFromType", "player")
        intent.putExtra("isProFromTypeId", NorviRex.getInstance().currentUser.userId)
        activity.startActivityForResult(intent, activity.paymentRequestCode)
        Utils.transitionOut(activity, true)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", btnBecomePro.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as onBecomeProClick. Only the pro_from_tag value and the logged label differ.
     */
    private fun onGoProClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, GoProActivityKt::class.java)
        intent.putExtra("pro_from_tag", "PLAYER_PROFILE_GO_PRO")
        intent.putExtra("isProFromType", "player")
        intent.putExtra("isProFromTypeId", NorviRex.getInstance().currentUser.userId)
        activity.startActivityForResult(intent, activity.paymentRequestCode)
        Utils.transitionOut(activity, true)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", btnGoPro.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onRetryClick(activity: UserProfileActivityKt, view: View) {
        activity.fetchPlayerProfile()
    }

    /**
     * Insights open only when the current user is marked with isValidDevice == 1, a flag that
     * removeRegisteredDevice sets. Any other case, including a null user, shows the alert fragment
     * instead.
     */
    private fun onMyInsightsClick(activity: UserProfileActivityKt, view: View) {
        val user = NorviRex.getInstance().currentUser
        if (user != null && user.isValidDevice == 1) {
            val intent = Intent(activity, PlayerInsighsActivity::class.java)
            intent.putExtra("pro_from_tag", UserProfileActivityKt::class.java.simpleName)
            intent.putExtra("playerId", user.userId)
            activity.startActivity(intent)
            Utils.transitionOut(activity, true)
            try {
                Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", btnMyInsights.text.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Skips the dialog when the activity is already finishing, so no fragment is added to
            // a screen that is going away.
            if (!activity.isFinishing) {
                val userDevicesFce = AlertDialogFragment.newInstance()
                userDevicesFce.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                userDevicesFce.isCancelable = true
                userDevicesFce.show(activity.supportFragmentManager, "fragment_alert")
            }
        }
    }

    private fun onHistoryClick(activity: UserProfileActivityKt, view: View) {
        activity.startActivity(Intent(activity, InsightsHistoryActivityKt::class.java))
        Utils.transitionOut(activity, true)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", btnHistory.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onClaimTShirtClick(activity: UserProfileActivityKt, view: View) {
        activity.startActivity(Intent(activity, ClaimTShirtActivityKt::class.java))
        Utils.transitionOut(activity, true)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", btnClaimTShirt.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * eventTag must be set before fetchProDrawerPlan, because with a cached plan the drawer opens
     * at once. The tag is read later in startUpgradePayment, when onPlanSelected fires.
     */
    private fun onProUpgradeClick(activity: UserProfileActivityKt, view: View) {
        activity.eventTag = "MY_PROFILE_UPGRADE"
        activity.fetchProDrawerPlan()
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", tvProCardUpgrade.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Differs from onProUpgradeClick only in the event tag it stores before opening the plan
     * drawer.
     */
    private fun onGeneralUpgradeClick(activity: UserProfileActivityKt, view: View) {
        activity.eventTag = "GENERAL_PROFILE_UPGRADE"
        activity.fetchProDrawerPlan()
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", tvProCardUpgrade.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The full-screen tag icon, the tap-to-view text and the QR card all open the same scan-tag
     * viewer, with the zoom transition and the same analytics label.
     */
    private fun onFullScreenTagClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, ViewScanTagActivityKt::class.java)
        intent.putExtra("barcodeScanType", "player")
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", "Scan Tag")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onTapToViewClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, ViewScanTagActivityKt::class.java)
        intent.putExtra("barcodeScanType", "player")
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", "Scan Tag")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onQrCardClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, ViewScanTagActivityKt::class.java)
        intent.putExtra("barcodeScanType", "player")
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", "Scan Tag")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Setting userImagePath to null tells onResume to upload whatever path the editor saves next,
     * even if it matches an earlier one.
     */
    private fun onCameraClick(activity: UserProfileActivityKt, view: View) {
        activity.userImagePath = null
        activity.checkAndOpenPhotoEditor()
    }

    /**
     * Same as onCameraClick, plus an analytics event. The editor opens only after
     * checkStoragePermissions passes; otherwise the permission result continues the flow.
     */
    private fun onPlayerImageClick(activity: UserProfileActivityKt, view: View) {
        activity.userImagePath = null
        activity.checkAndOpenPhotoEditor()
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", "Update Profile Photo")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A logged-in user with no PIN saved goes to set one. Everyone else, whether a PIN is already
     * set or the user is logged out, gets the confirm-contact dialog, which sends a reset code.
     */
    private fun onSetPinClick(activity: UserProfileActivityKt, view: View) {
        if (!NorviRex.getInstance().isLoggedOut) {
            val appPrefs = SharedPrefs.getPrefs(activity, AppConstants.appPref)!!
            if (!appPrefs.getBoolean("pref_is_set_pin", false)) {
                activity.openSetPin()
                return
            }
        }

        activity.showConfirmContactDialog()
    }

    private fun onShareScanTagClick(activity: UserProfileActivityKt, view: View) {
        activity.requestStoragePermissionAndShare()
    }

    /**
     * Builds a two-option picker: index 0 is this device and is preselected, index 1 is all
     * devices. The chosen index comes back through onFilterSelected into onLogoutOptionSelected.
     */
    private fun onLogoutClick(activity: UserProfileActivityKt, view: View) {
        val data = ArrayList<FilterModel>()
        data.add(FilterModel(activity.getString(R.string.logout_from_this_device), true))
        data.add(FilterModel(activity.getString(R.string.logout_from_all_devices), false))
        val filterDialogFragment = FilterDialogFragment.newInstance()
        filterDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", activity.getString(R.string.logout_title))
        bundle.putString("filterType", "")
        bundle.putString("filterExtraNote", activity.getString(R.string.info_logout_msg))
        bundle.putParcelableArrayList("filter_data", data)
        bundle.putInt("selectedFilter", 0)
        filterDialogFragment.arguments = bundle
        filterDialogFragment.isCancelable = true
        filterDialogFragment.show(activity.supportFragmentManager, "fragment_alert")
    }

    /**
     * The listener is handed to the confirmation dialog. onClearDataConfirm only proceeds when the
     * clicked view is the action button, so other clicks on it do nothing.
     */
    private fun onClearDataClick(activity: UserProfileActivityKt, view: View) {
        val btnClickListener = View.OnClickListener {
            onClearDataConfirm(activity, it)
        }
        Utils.showConfirmationDialog(activity, activity.getString(R.string.clear_data_title), activity.getString(R.string.clear_data_msg), "",
                true, 3, activity.getString(R.string.yes_i_am_sure), activity.getString(R.string.btn_cancel), btnClickListener, false)
    }

    /**
     * The language code is fixed as "en". fetchGoProContent then chains to fetchPricingPlans,
     * unless the content is already cached.
     */
    private fun onRenewClick(activity: UserProfileActivityKt, view: View) {
        activity.fetchGoProContent("en")
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", btnRenew.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onBadgesClick(activity: UserProfileActivityKt, view: View) {
        activity.startActivity(Intent(activity, BadgesActivity::class.java))
        Utils.transitionOut(activity, true)
    }

    private fun onAllBadgesClick(activity: UserProfileActivityKt, view: View) {
        activity.startActivity(Intent(activity, BadgesActivity::class.java))
        Utils.transitionOut(activity, true)
    }

    /**
     * The dialog is not cancellable, so it must close itself. Like the other dialogs here, it is
     * skipped on a finishing activity.
     */
    private fun onVerifyEmailClick(activity: UserProfileActivityKt, view: View) {
        if (!activity.isFinishing) {
            val dialogEmailVerify = EmailVerifyDialog.newInstance(1, "")
            dialogEmailVerify.isCancelable = false
            dialogEmailVerify.show(activity.supportFragmentManager, "fragment_alert")
            try {
                Analytics.getInstance(activity).logEvent("verify_email", "source", "my_profile")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onProLandingClick(activity: UserProfileActivityKt, view: View) {
        activity.startActivity(Intent(activity, ProLandingScreenActivityKt::class.java))
        Utils.transitionOut(activity, true)
    }

    /**
     * The edit and completed-profile entries both use editProfileRequestCode, so saving there
     * reloads this screen through onActivityResult.
     */
    private fun onEditProfileClick(activity: UserProfileActivityKt, view: View) {
        activity.startActivityForResult(Intent(activity, EditUserProfileActivityKt::class.java), activity.editProfileRequestCode)
        activity.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", tvEditProfile.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onCompletedProfileClick(activity: UserProfileActivityKt, view: View) {
        activity.startActivityForResult(Intent(activity, EditUserProfileActivityKt::class.java), activity.editProfileRequestCode)
        activity.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
    }

    private fun onNotiPrefClick(activity: UserProfileActivityKt, view: View) {
        activity.startActivity(Intent(activity, NotificationCategoriesActivityKt::class.java))
        Utils.transitionOut(activity, true)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", tvNotiPref.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onFollowingClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, ViewScanTagActivityKt::class.java)
        intent.putExtra("barcodeScanType", "player")
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out)
    }

    /**
     * Sends this screen's playerId, not the logged-in user's id, along with the fixed position
     * extras.
     */
    private fun onFollowersClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, PlayerProfileActivity::class.java)
        intent.putExtra("myProfile", true)
        intent.putExtra("position", 6)
        intent.putExtra("connection_position", 1)
        intent.putExtra("playerId", activity.playerId)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", "Followers")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The button and the text row open the same player profile. They differ only in which view's
     * text is logged.
     */
    private fun onMyCricketProfileButtonClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, PlayerProfileActivity::class.java)
        intent.putExtra("myProfile", true)
        intent.putExtra("playerId", activity.playerId)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", btnGotoMyCricketProfile.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onMyCricketProfileTextClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, PlayerProfileActivity::class.java)
        intent.putExtra("myProfile", true)
        intent.putExtra("playerId", activity.playerId)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", tvMyCricketProfile.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onNoConnectionsClick(activity: UserProfileActivityKt, view: View) {
        val intent = Intent(activity, ConnectionsActivityKt::class.java)
        intent.putExtra("isFromSource", "My Profile")
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
        try {
            Analytics.getInstance(activity).logEvent("my_profile_activity", "buttonName", tvAddFriends.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onClearDataConfirm(activity: UserProfileActivityKt, view: View) {
        // Only the dialog's action button confirms. Any other view id reaching this listener is
        // ignored.
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            activity.clearAppData()
        }
    }

    private fun onStoragePermissionConfirm(activity: UserProfileActivityKt, view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            // Uses request code 102, which onRequestPermissionsResult answers by sharing the scan
            // tag if write access is now granted.
            activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
        }
    }

    private fun showCompletedCheck(activity: UserProfileActivityKt) {
        activity.tvPercentage.visibility = View.GONE
        activity.check.visibility = View.VISIBLE
        (activity.check.drawable as Animatable).start()
    }

    private fun hideProgressLayout(activity: UserProfileActivityKt) {
        Utils.collapse(activity.layProgress)
    }

    /**
     * Collapses the app bar first, then scrolls. view.top is relative to the view's parent, so the
     * target is exact only when that parent is the scroll view's content.
     */
    private fun scrollToView(activity: UserProfileActivityKt, view: View) {
        activity.appBarLayout.setExpanded(false, true)
        activity.nestedScrollView.smoothScrollTo(0, view.top)
    }

    private fun onAppBarOffsetChanged(activity: UserProfileActivityKt, appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset is 0 when the app bar is fully expanded and -totalScrollRange when it is
        // fully collapsed. Example: with a range of 500 and a toolbar of 56, the threshold is
        // -444, so -450 shows the name and -400 shows the blank title.
        if (verticalOffset <= -appBarLayout.totalScrollRange + activity.toolbar.height) {
            activity.collapsingToolbar.title = activity.titleSpan
            val typeface = Typeface.createFromAsset(activity.assets, activity.getString(R.string.font_roboto_slab_regular))
            activity.collapsingToolbar.setCollapsedTitleTypeface(typeface)
        } else {
            activity.collapsingToolbar.title = " "
        }
    }

    /**
     * Entry point for the logout picker's choice. The position is passed through as the option
     * index.
     */
    override fun onFilterSelected(position: Int?, label: String?) = onLogoutOptionSelected(position, label)

    fun onLogoutOptionSelected(id: Int?, tag: String?) {
        // Case by case: 0 logs out this device, 1 logs out all devices, and null or any other
        // index shows an error toast and does nothing else.
        if (id == null || id != 0) {
            if (id != null && id == 1) {
                logout(true)
                try {
                    Analytics.getInstance(this).logEvent("log_out", "item_name", "all_devices")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val dialogTitle = getString(R.string.error_select_logout_option)
                showErrorToast(this, dialogTitle)
            }
            return
        }
        logout(false)
        try {
            Analytics.getInstance(this).logEvent("log_out", "item_name", "single_device")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logout(isAllDevices: Boolean) {
        val user = NorviRex.getInstance().currentUser
        // Local tables are cleared before the server call, so the local data is gone even if
        // sign-out then fails.
        NorviRex.getInstance().localStore.clearTable(TeamPlayerMappingContract.CONTENT_URI)
        NorviRex.getInstance().localStore.insertUser(NorviRex.getInstance().currentUser)
        NorviRex.getInstance().localStore.clearTable(DbContract.userUri)
        NorviRex.getInstance().localStore.clearTable(TeamContract.uri)
        // Without a current user there is no token to send, so the app preferences are cleared and
        // the sign-up screen opens at once.
        if (user == null) {
            val appPrefs = SharedPrefs.getPrefs(this, AppConstants.appPref)!!
            appPrefs.clear()
            val intent = Intent(this, SignUpActivity::class.java)
            // NEW_TASK with CLEAR_TASK empties the task, so Back cannot return to this profile
            // after logout.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
            return
        }

        val progressDialog = Utils.showProgressDialog(this, getString(R.string.logging_out), false)
        val call: Call<JsonObject>
        // Both endpoints take the device udid and the user's token; the flag only chooses between
        // the single-device and all-devices sign-out.
        if (!isAllDevices) {
            call = NorviRex.apiClient.signOut(Utils.udid(this), user.accessToken)
        } else {
            call = NorviRex.apiClient.signOutAllDevices(Utils.udid(this), user.accessToken)
        }
        // Runs under the tag "sign_out", which onStop cancels. LogoutCallback receives the
        // progress dialog along with the activity.
        ApiClient2.call("sign_out", call, LogoutCallback(progressDialog, this))
    }

    private fun onRemoveDeviceConfirm(activity: UserProfileActivityKt, deviceId: Int, view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            activity.removeRegisteredDevice(deviceId)
        }
    }

    override fun onStop() {
        // Only these five tags are cancelled. The subscription, code-resend, pricing, Go Pro
        // content and drawer-plan calls can still answer after the screen stops.
        ApiClient2.cancel("upload_media")
        ApiClient2.cancel("sign_out")
        ApiClient2.cancel("get_player_profile")
        ApiClient2.cancel("get_player_progress")
        ApiClient2.cancel("removeRegisteredDevice")
        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        // Redraws from the cached current user first, so edits saved elsewhere show before any
        // server reply.
        updateProfileViews()
        val prefs = SharedPrefs.getPrefs(this, AppConstants.imagePref)!!
        val filePath = prefs.getString(AppConstants.profileImagePathPref)
        // The stored path must be neither an empty string nor empty by isEmptyString before any
        // upload is considered.
        if (!filePath.equals("", ignoreCase = true)) {
            Logger2.d("filePath= $filePath")
            if (!Utils.isEmptyString(filePath)) {
                val fileSource = File(filePath)
                // Example: first resume with stored "/a.jpg" and userImagePath "" uploads nothing
                // but records "/a.jpg". After a camera tap sets null and the editor saves
                // "/b.jpg", the next resume uploads "/b.jpg". Paths are compared ignoring case.
                if (userImagePath == null) {
                    Logger2.d("userImagePath null= $filePath")
                    userImagePath = filePath
                    uploadProfilePhoto()
                    // The local file is shown on the profile and QR images straight away, without
                    // waiting for the upload to finish.
                    Utils.setImageFromUrl(this, "", imgPlayer, false, false, -1, true, fileSource, "", "")
                    Utils.setImageFromUrl(this, "", imgQrPlayer, false, false, -1, true, fileSource, "", "")
                } else if (!Utils.isEmptyString(userImagePath) && !userImagePath.equals(filePath, ignoreCase = true)) {
                    userImagePath = filePath
                    uploadProfilePhoto()
                    Utils.setImageFromUrl(this, "", imgPlayer, false, false, -1, true, fileSource, "", "")
                    Utils.setImageFromUrl(this, "", imgQrPlayer, false, false, -1, true, fileSource, "", "")
                }
                // Records the path even when nothing was uploaded, so returning with the same
                // stored path later does not upload it again.
                userImagePath = filePath
            }
        }

        val appPrefs = SharedPrefs.getPrefs(this, AppConstants.appPref)!!
        // The flag is reset before the fetch, so one profile update triggers exactly one progress
        // refresh, with isUpdating true.
        if (appPrefs.getBoolean("is_update_profile", false)) {
            val updatePrefs = SharedPrefs.getPrefs(this, AppConstants.appPref)!!
            updatePrefs.putBoolean("is_update_profile", false)
            fetchPlayerProgress(true)
        } else {
            // Before any progress fetch, profileProgress is 0. updateProgressBar then skips the
            // animation but still shows the percentage text and expands the layout if it was gone.
            if (profileProgress < 100) {
                updateProgressBar()
            }
        }
        // Runs on every resume, so the buttons hide as soon as the cached user becomes a non-trial
        // pro.
        hideTrialProButtons()
    }

    internal fun updateProfileViews() {
        val user = NorviRex.getInstance().currentUser
        this.user = user
        // With no current user, none of the fields are touched, and whatever was shown before
        // stays.
        if (this.user == null) {
            return
        }
        tvPlayerName.text = this.user!!.name
        val localStore = NorviRex.getInstance().localStore
        tvLocation.text = localStore.getCityName(this.user!!.cityId)
        tvPlayingRole.text = if (Utils.isEmptyString(this.user!!.playerRole)) "-" else this.user!!.playerRole
        tvBattingStyle.text = if (Utils.isEmptyString(this.user!!.battingHand)) "-" else this.user!!.battingHand
        tvBowlingStyle.text = if (Utils.isEmptyString(this.user!!.bowlingType)) "-" else this.user!!.bowlingType
        tvDob.text = if (Utils.isEmptyString(this.user!!.dob)) "-" else this.user!!.dob
        tvMobileNumber.text = this.user!!.mobile
        tvEmail.text = if (Utils.isEmptyString(this.user!!.email)) "-" else this.user!!.email
        // The verify-email row is shown only when the email is empty. Nothing in this method hides
        // it again once it is visible.
        if (Utils.isEmptyString(this.user!!.email)) showVerifyEmail(this.user!!.email)
        tvQrPlayerName.text = this.user!!.name
        // Joins the non-empty parts with ", ". Example: role "Batter", batting hand "Right",
        // bowling "" gives "Batter, Right", and role "" with bowling "Spin" gives "Spin". length
        // is read directly, so these fields must not be null.
        var playerRole = if (this.user!!.playerRole.length > 0) this.user!!.playerRole else ""
        if (this.user!!.battingHand.length > 0) {
            if (playerRole.length > 0) {
                playerRole += ", " + this.user!!.battingHand
            } else {
                playerRole = this.user!!.battingHand
            }
        }
        if (this.user!!.bowlingType.length > 0) {
            if (playerRole.length > 0) {
                playerRole += ", " + this.user!!.bowlingType
            } else {
                playerRole = this.user!!.bowlingType
            }
        }
        tvQrPlayerRole.text = playerRole
        if (Utils.isEmptyString(this.user!!.profilePhoto)) {
            imgQrPlayer.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            Utils.setImageFromUrl(this, this.user!!.profilePhoto, imgQrPlayer, false, false, -1, false, null, "m", "user_profile/")
        }

        // The QR bitmap is regenerated from the user id and name on each call. A null bitmap
        // leaves the previous image in place.
        val bitmap = net.glxn.qrgen.android.QRCode.from(Utils.getQrCodeContent("player", this.user!!.userId, this.user!!.name)).bitmap()
        if (bitmap != null) {
            ivQrCode.setImageBitmap(bitmap)
        }

        // Gender is compared as the strings "0" and "1". Any other value, including null, shows
        // "-".
        if (this.user!!.gender == "0") {
            tvGender.text = getString(R.string.male)
        } else if (this.user!!.gender == "1") {
            tvGender.text = getString(R.string.female)
        } else {
            tvGender.text = "-"
        }
    }

    fun fetchPlayerProgress(isUpdating: Boolean) {
        val udid = Utils.udid(this)
        val accessToken = NorviRex.getInstance().getAccessToken2()

        val user = NorviRex.getInstance().currentUser
        // Always asks for the logged-in user's progress, not playerId, and force-unwraps the
        // current user.
        val call = NorviRex.apiClient.getPlayerProgress(udid, accessToken, user!!.userId)
        ApiClient2.call("get_player_progress", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, apiSuccessResponse: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err $err")
                } else {
                    try {
                        val data = apiSuccessResponse!!.jsonObject
                        Logger2.d("player progress $data")
                        profileProgress = data.optInt("progress")
                        // store the country on the current user
                        val countryId = data.optInt("country_id")
                        if (countryId > 0 && !NorviRex.getInstance().isLoggedOut) {
                            val user = NorviRex.getInstance().currentUser
                            user!!.countryId = countryId
                            NorviRex.getInstance().saveCurrentUser(user.toJson())
                            NorviRex.getInstance().localStore.insertAll(DbContract.userUri, arrayOf(user.contentValue))
                        }
                        // The completed layout hides instantly only on a non-updating fetch. With
                        // isUpdating true, a value of 100 goes through updateProgressBar, so the
                        // check animation plays before the collapse.
                        if (!isUpdating && profileProgress == 100) {
                            layProgress.visibility = View.GONE
                        } else {
                            updateProgressBar()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun updateProgressBar() {
        if (profileProgress > 0) {
            // Animates from the bar's current value to the new percentage over 1000 ms. Example:
            // moving from 40 to 80 sweeps the bar while the text jumps straight to "80%".
            val animation = ProgressAnimation(progressBarProfile, progressBarProfile.progress.toFloat(), profileProgress.toFloat())
            animation.duration = 1000
            progressBarProfile.startAnimation(animation)
            tvPercentage.text = "$profileProgress%"
        }
        // At 100, the check appears at 1 s, just as the 1000 ms bar animation ends, and the layout
        // collapses at 3 s. Both steps are posted on the calling thread's looper.
        if (profileProgress == 100) {
            Handler().postDelayed({
                showCompletedCheck(this)
            }, 1000)
            Handler().postDelayed({
                hideProgressLayout(this)
            }, 3000)
        } else {
            tvPercentage.visibility = View.VISIBLE
            check.visibility = View.GONE
            if (layProgress.visibility == View.GONE) {
                Utils.expand(layProgress)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == storagePermissionRequestCode) {
            // grantResults can be empty when the request was interrupted; then no flag is set and
            // the camera check below decides alone.
            if (grantResults.size > 0) {
                // permissions[i] and grantResults[i] describe the same permission, so a single
                // index walks both arrays.
                for (i in 0..permissions.size - 1) {
                    if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Logger2.d("msg", "storage granted")
                    } else if (permissions[i] == Manifest.permission.READ_EXTERNAL_STORAGE && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Logger2.d("msg", "READ granted")
                    } else if (permissions[i] == Manifest.permission.CAMERA && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Logger2.d("msg", "CAMERA granted")
                        cameraPermissionGranted = true
                    }
                }
            }
            if (cameraPermissionGranted) {
                openProfilePhotoEditor()
            } else {
                // Without the camera grant, userImagePath goes from null back to "", so the next
                // onResume will not upload.
                userImagePath = ""
            }
        } else if (requestCode == 102) {
            // The share request reads the current permission state rather than grantResults, so a
            // grant made in any other way also counts.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareScanTagImage()
            } else {
                val dialogTitle = getString(R.string.permission_not_granted)
                showErrorToast(this, dialogTitle)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun openProfilePhotoEditor() {
        val preferences = SharedPrefs.getPrefs(this, AppConstants.imagePref)!!
        // Clears the saved path first, so onResume only sees a path written by this editing
        // session.
        preferences.putString(AppConstants.profileImagePathPref, "")

        // When the loaded profile already has a photo, that photo's URI goes to the editor.
        // Otherwise the camera opens, and the picker's listener passes the shot on.
        if (playerData?.profilePhoto?.isEmpty()?.not() == true) {
            val intent = Intent(this, PhotoProcessActivity::class.java)
            intent.data = Uri.parse(playerData?.profilePhoto)
            startActivity(intent)
        } else {
            imagePicker.openCamera(this)
        }
    }

    fun openSetPin() {
        startActivity(Intent(this, SetPinActivityKt::class.java))
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
    }

    fun cancelSubscription() {
        val call = NorviRex.apiClient.cancelSubscription(Utils.udid(this), NorviRex.getInstance().getAccessToken2())
        // Stores the dialog in the shared progressDialog field, which the callback dismisses
        // whatever the result.
        progressDialog = Utils.showProgress(this, true)
        ApiClient2.call("cancelSubscription", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, apiSuccessResponse: BaseResponse?) {
                Utils.dismissProgress(progressDialog)
                if (err != null) {
                    Logger2.d("err $err")
                    val dialogTitle = err.message
                    showErrorToast(this@UserProfileActivityKt, dialogTitle)
                } else {
                    // On success the billing section hides and the server's message is shown as
                    // the toast text.
                    layBilling.visibility = View.GONE
                    val dialogTitle = apiSuccessResponse!!.jsonObject.optString("message")
                    showSuccessToastWithTitle(this@UserProfileActivityKt, "", dialogTitle)
                }
            }
        })
    }

    fun clearAppData() {
        // The dialog cannot be cancelled, so the user waits through both delays.
        val dialog = ProgressDialog(this)
        dialog.setMessage(getString(R.string.msg_removing_app_data))
        dialog.setCancelable(false)
        dialog.show()

        // After 1.5 s the message changes, and dismissDialogLater adds another 1.5 s before the
        // data is actually cleared, about 3 s in total.
        Handler().postDelayed({
            dialog.setMessage(getString(R.string.msg_closing_app))
            dismissDialogLater(dialog)
        }, 1500)
    }

    fun dismissDialogLater(dialog: ProgressDialog) {
        Handler().postDelayed({
            // Dismisses before clearing, so the dialog is not left open on a window that is being
            // torn down.
            dialog.dismiss()
            Utils.clearApplicationData(this@UserProfileActivityKt)
        }, 1500)
    }

    fun confirmRemoveDevice(deviceId: Int) {
        val btnClickListener = View.OnClickListener {
            onRemoveDeviceConfirm(this, deviceId, it)
        }
        // The same confirmation helper as clear-data. Here onRemoveDeviceConfirm acts only on the
        // action button and closes over the tracker id.
        Utils.showConfirmationDialog(this, getString(R.string.remove), getString(R.string.alert_msg_confirmed_remove_device), "",
                true, 1, getString(R.string.btn_remove), getString(R.string.btn_cancel), btnClickListener, false)
    }

    fun removeRegisteredDevice(id: Int) {
        val getNotifications = NorviRex.apiClient.removeRegisteredDevice(Utils.udid(this), NorviRex.getInstance().getAccessToken2(), id)
        progressDialog = Utils.showProgress(this, true)
        ApiClient2.call("removeRegisteredDevice", getNotifications, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err $err")
                    val dialogTitle = err.message
                    showErrorToast(this@UserProfileActivityKt, dialogTitle)
                    Utils.dismissProgress(progressDialog)
                } else {
                    // The success body is read as a PaymentDetails object, and its devices list
                    // replaces the field that the row listener indexes.
                    val data = response!!.data
                    val json = data as JsonObject
                    Logger2.d("getUserPaymentDetails $json")
                    try {
                        val paymentDetails = Gson().fromJson(json.toString(), PaymentDetails::class.java)
                        devices = paymentDetails!!.devices
                        // mark the current device as valid
                        val user = NorviRex.getInstance().currentUser
                        user.isValidDevice = 1
                        NorviRex.getInstance().saveCurrentUser(user.toJson())
                        showSuccessToastWithTitle(this@UserProfileActivityKt, "", getString(R.string.device_remove_successfully))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // The adapter is replaced with the new device list, even when it is empty.
                    if (devices != null) {
                        devicesAdapter = ProDevicesAdapterKt(R.layout.raw_pro_device, devices!!.toMutableList(), this@UserProfileActivityKt)
                        rvDevices.adapter = devicesAdapter
                    }
                    // Dismissed on both the error and success paths, but on success only after the
                    // new adapter is in place.
                    Utils.dismissProgress(progressDialog)
                }
            }
        })
    }

    fun captureQrBitmap(): Bitmap? {
        try {
            // Draws the QR layout at its current size. If it has not been laid out, a zero width
            // or height makes createBitmap throw, and the method returns null.
            val bitmap = Bitmap.createBitmap(rtlQrCode.width, rtlQrCode.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            rtlQrCode.draw(canvas)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun shareScanTagImage() {
        try {
            // The bitmap may be null when capture failed; it is passed on as is, together with the
            // share arguments below.
            val newFragment = ShareBottomSheetFragment.newInstance(captureQrBitmap())
            val mBundle = Bundle()
            mBundle.putString("extra_share_type", "image/*")
            mBundle.putString("dialog_title", "Share via")
            mBundle.putString("extra_share_text", getString(R.string.share_player_scan_msg))
            mBundle.putBoolean("extra_is_share", true)
            mBundle.putString("extra_share_content_type", "Player Scan Tag")
            mBundle.putString("extra_share_content_name", "")
            newFragment.arguments = mBundle

            newFragment.show(supportFragmentManager, newFragment.tag)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestStoragePermissionAndShare() {
        val permissionCheckWrite: Int
        // Runtime permissions do not exist before Android M, so older devices share at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareScanTagImage()
        } else {
            permissionCheckWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (permissionCheckWrite == PackageManager.PERMISSION_GRANTED) {
                shareScanTagImage()
            } else {
                val btnClickListener = View.OnClickListener {
                    onStoragePermissionConfirm(this, it)
                }
                // Explains the request before asking. Only the dialog's action button, through
                // onStoragePermissionConfirm, goes on to request the permission.
                Utils.showAlertDialog(this, R.drawable.files_graphic, getString(R.string.permission_title),
                        getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now),
                        btnClickListener, false)
            }
        }
    }

    fun checkAndOpenPhotoEditor() {
        // When this returns false, the editor is opened later from onRequestPermissionsResult, and
        // only if the camera was granted.
        if (checkStoragePermissions()) {
            openProfilePhotoEditor()
        }
    }

    /**
     * Returns true below Android M or when all three permissions are already held. Example: write
     * and read granted, camera denied requests only CAMERA with code 1 and returns false. As a
     * side effect, it records an existing camera grant.
     */
    fun checkStoragePermissions(): Boolean {
        val permissionCheckWrite: Int
        val permissionCheckRead: Int
        val permissionCheckCamera: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheckWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionCheckRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            permissionCheckCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)

            val listPermissionsNeeded = ArrayList<String>()

            if (permissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

            if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA)
            } else {
                cameraPermissionGranted = true
            }

            if (!listPermissionsNeeded.isEmpty()) {
                val array = listPermissionsNeeded.toTypedArray()
                requestPermissions(array, storagePermissionRequestCode)
                return false
            }
        }
        return true
    }

    fun hasInsights(): Boolean {
        return if (!"1".equals("0", ignoreCase = true)) {
            NorviRex.getInstance().appConfig != null && NorviRex.getInstance().appConfig.isHavingInsights != null && NorviRex.getInstance().appConfig.isHavingInsights == 1
        } else {
            true
        }
    }

    fun showConfirmContactDialog() {
        val user = NorviRex.getInstance().currentUser
        val resetPinDialog = Dialog(this)
        resetPinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        resetPinDialog.setContentView(R.layout.dialog_confirm_contact)

        val txtPhone = resetPinDialog.findViewById<View>(R.id.txt_phone) as TextView
        val txtMsg = resetPinDialog.findViewById<View>(R.id.txt_mesg) as TextView
        // isPrimaryLogin 0 shows the phone number with its country code; any other value shows the
        // email, with the matching message.
        if (user.isPrimaryLogin == 0) {
            val mobNo = getString(R.string.phone_number_with_country_code, user.countryCode, user.mobile)
            txtPhone.text = mobNo
            txtMsg.text = getString(R.string.rest_pin_confirm_msg)
        } else {
            txtPhone.text = user.email
            txtMsg.text = getString(R.string.rest_pin_confirm_msg_email)
        }
        val txtNo = resetPinDialog.findViewById<View>(R.id.dialog_txt_edit) as TextView
        txtNo.text = getString(R.string.btn_cancel)
        txtNo.setOnClickListener {
            resetPinDialog.dismiss()
        }
        val txtYes = resetPinDialog.findViewById<View>(R.id.dialog_txt_yes) as TextView
        txtYes.text = getString(R.string.btn_send_code)
        txtYes.setOnClickListener {
            // The dialog closes before the request starts. Nothing shows progress until the
            // verification screen or an error toast appears.
            resetPinDialog.dismiss()
            resendOtp(user)
        }

        resetPinDialog.show()
    }

    fun resendOtp(resendUser: User?) {
        val call: Call<JsonObject>
        // Uses the same isPrimaryLogin test as the dialog, so the code goes to the contact the
        // user just confirmed. The email request passes null for the mobile.
        if (resendUser!!.isPrimaryLogin == 0) {
            val resendRequest = ResendOtpRequest(resendUser.mobile, resendUser.countryCode)
            call = NorviRex.apiClient.resendOtp(Utils.udid(this), resendRequest)
        } else {
            val resendRequest = ResendOtpRequest(null, resendUser.countryCode, resendUser.email)
            call = NorviRex.apiClient.resendOtpViaEmail(Utils.udid(this), resendRequest)
        }

        ApiClient2.call("resend_otp", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, apiSuccessResponse: BaseResponse?) {
                if (err != null) {
                    Logger2.d("ERROR $err")
                    val dialogTitle = err.message
                    showErrorToast(this@UserProfileActivityKt, dialogTitle)
                } else {
                    Logger2.d("otp response: %s$apiSuccessResponse")
                    val json = apiSuccessResponse!!.data as JsonObject
                    val message = json.get("message").asString
                    val intent = Intent(this@UserProfileActivityKt, VerificationActivity::class.java)
                    intent.putExtra("extra_is_reset_flow", true)
                    // phone_no carries the mobile even on the email path; the verification screen
                    // also gets the reset-flow flag.
                    intent.putExtra("phone_no", resendUser.mobile)
                    intent.putExtra("country_code", resendUser.countryCode)
                    // Takes the first run of five digits in the server message. Example: "Code
                    // 48213 sent" gives "48213". Without a match the extra is left out.
                    val otpFromApi = Utils.findMatch(message, "\\d{5}")
                    if (otpFromApi != null)
                        intent.putExtra("otp_from_api_response", otpFromApi)
                    startActivity(intent)
                }
            }
        })
    }

    fun hideTrialProButtons() {
        val user = NorviRex.getInstance().currentUser
        // Both pro buttons hide only for a pro user whose trial preference reads 0. Nothing here
        // makes them visible again.
        if (user != null && user.isPro == 1) {
            val appPrefs = SharedPrefs.getPrefs(this, AppConstants.appPref)!!
            if (appPrefs.getInt("pref_is_trial_pro") == 0) {
                btnBecomePro.visibility = View.GONE
                btnGoPro.visibility = View.GONE
            }
        }
    }

    /**
     * Entry from the pro plan drawer; eventTag, set by the upgrade handler that opened it, rides
     * along into the payment request.
     */
    override fun onPlanSelected(item: ProPlanItem) {
        startUpgradePayment(item)
    }

    internal fun savePlayerPrefs() {
        // Without loaded player data no analytics properties are set.
        if (playerData == null) {
            return
        }
        try {
            Analytics.getInstance(this).setUserProperty("PLAYING_ROLE", playerData!!.playingRole)
            Analytics.getInstance(this).setUserProperty("BATTING_STYLE", playerData!!.battingHand)
            Analytics.getInstance(this).setUserProperty("BOWLING_STYLE", playerData!!.bowlingStyle)
            Analytics.getInstance(this).setUserProperty("DATE_OF_BIRTH", playerData!!.dob)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun scrollToViewDelayed(view: View) {
        Handler().postDelayed({
            scrollToView(this, view)
        }, 700)
    }

    fun startUpgradePayment(item: ProPlanItem?) {
        if (item == null) {
            return
        }
        val paymentRequestDetails = PaymentRequestDetails()
        // Example: planType "ANNUM_TSHIRT" becomes the title "ANNUM + TSHIRT", and any other type
        // uses item.title. planType is force-unwrapped, so a null type throws.
        paymentRequestDetails.title = if (item.planType!!.contains("ANNUM_TSHIRT", false)) item.planType?.replace("_", " + ", false) else item.title
        paymentRequestDetails.paymentFor = "go_pro"
        paymentRequestDetails.planNote = item.note
        paymentRequestDetails.planId = item.planId
        paymentRequestDetails.price = item.discountedPrice
        paymentRequestDetails.couponCode = ""
        paymentRequestDetails.tagForEvent = eventTag
        paymentRequestDetails.upgradePlan = 1
        paymentRequestDetails.paymentSuccessFullEventName = "upgrade_pro_purchase_successful"
        paymentRequestDetails.paymentCancelEventName = "upgrade_pro_cancel_subscription"
        paymentRequestDetails.paymentGatewaySelectionEventName = "upgrade_payment_gateway"
        val intent = Intent(this, MakePaymentActivityKt::class.java)
        intent.putExtra("extra_payment_details", paymentRequestDetails)
        // Uses paymentRequestCode, so a completed payment reloads the profile in onActivityResult.
        startActivityForResult(intent, paymentRequestCode)
        Utils.transitionOut(this, true)
    }

    internal fun populateConnections(jsonObject: JSONObject?) {
        // Both the argument and "my_connections" must be present; connectionJson is used without a
        // null check.
        val connectionJson = jsonObject!!.optJSONObject("my_connections")
        tvConnectionTitle.text = connectionJson.optString("title")
        tvConnectionDesc.text = connectionJson.optString("description")
        tvAddFriends.text = connectionJson.optString("header_button_1_text")
        val playerList = ArrayList<Player>()
        val playerListArray = connectionJson.optJSONArray("data")
        if (playerListArray != null && playerListArray.length() > 0) {
            for (i in 0 until playerListArray.length()) {
                val player = Player(playerListArray.getJSONObject(i))
                playerList.add(player)
            }
        }
        // Example: 3 players shows the placeholder image and hides the list. 5 or more fills a
        // right-to-left horizontal list, with a spacing decoration built from -15 dp converted to
        // pixels.
        if (playerList.size >= 5) {
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true)
            layoutManager.stackFromEnd = false
            rvConnections.addItemDecoration(GridSpacingItemDecoration(0, 0, Utils.dpToPx(this, -15), 0, playerList.size))
            rvConnections.layoutManager = layoutManager
            rvConnections.adapter = UserProfileConnectionsAdapter(R.layout.raw_connection, playerList)
            rvConnections.visibility = View.VISIBLE
            ivNoConnections.visibility = View.GONE
        } else {
            rvConnections.visibility = View.GONE
            ivNoConnections.visibility = View.VISIBLE
            Utils.setImageFromUrl(this, "https://media.example/android_resources/default_connections_new.png", ivNoConnections, true, false,
                    -1, false, null, "", "")
        }
    }

    fun fetchPlayerProfile() {
        val progressDialog = Utils.showProgress(this, true)
        // Runs under the tag "get_player_profile", which onStop cancels. PlayerProfileCallback
        // receives the progress dialog along with the activity.
        ApiClient2.call("get_player_profile", NorviRex.apiClient.getPlayerProfile(Utils.udid(this), NorviRex.getInstance().getAccessToken2(), playerId), PlayerProfileCallback(progressDialog, this))
    }

    fun uploadProfilePhoto() {
        // Uploads the file at userImagePath, which onResume sets just before calling. A logged-out
        // user sends a null access token.
        val file = File(userImagePath)
        val fileBody = ProgressRequestBody.createMultipartBodyPart(file, null)

        val dialog = Utils.showProgress(this, true)
        ApiClient2.call("upload_media", NorviRex.apiClient.uploadMedia(Utils.udid(this), if (NorviRex.getInstance().isLoggedOut)
            null else NorviRex.getInstance().currentUser!!.accessToken,
                playerId, null, null,
                null, null, null,
                null, null, null, null, null, null, fileBody), ProfilePicUploadCallback(dialog, this))
    }

    /**
     * Copies the server profile onto the cached current user and takes is_pro from the raw JSON.
     * The user is then saved both to the app's current-user store and to the local user table.
     */
    internal fun updateProfileData(playerData: PlayerData?, data: JSONObject) {
        val user = NorviRex.getInstance().currentUser
        user!!.battingHand = playerData!!.battingHand
        user.bowlingType = playerData.bowlingStyle
        user.pkBowlingTypeId = playerData.bowlingTypeId
        user.pkPlayingRoleId = playerData.playingRoleId
        user.playerRole = playerData.playingRole
        user.profilePhoto = playerData.profilePhoto
        user.isPro = data.optInt("is_pro")
        user.gender = playerData.gender
        user.isPrimaryLogin = playerData.isPrimaryLogin
        NorviRex.getInstance().saveCurrentUser(user.toJson())
        NorviRex.getInstance().localStore.insertAll(DbContract.userUri, arrayOf(user.contentValue))
    }

    fun showGoProDialog(data: GoProContent?) {
    }

    /**
     * Writes the same pricingPlan cache that fetchProDrawerPlan reads, then hands the Go Pro
     * content to showGoProDialog.
     */
    private fun fetchPricingPlans() {
        val udid = Utils.udid(this)
        val accessToken = NorviRex.getInstance().getAccessToken2()
        ApiClient2.call("getPricingPlans", NorviRex.apiClient.getPricingPlans(udid, accessToken), object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, apiSuccessResponse: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err $err")
                    val dialogTitle = err.message
                    showErrorToast(this@UserProfileActivityKt, dialogTitle)
                    Utils.dismissProgress(progressDialog)
                } else {
                    val data = apiSuccessResponse!!.data
                    val json = data as JsonObject
                    Logger2.d("getPricingPlans $json")
                    try {
                        pricingPlan = Gson().fromJson(json.toString(), InsightPricingPlanPaymentKt::class.java)
                        showGoProDialog(goProContent)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    fun fetchGoProContent(languageCode: String) {
        // A cached content object skips both this request and the pricing request that would
        // follow it.
        if (goProContent != null) {
            showGoProDialog(goProContent)
            return
        }
        val call = NorviRex.apiClient.getGoProContent(Utils.udid(this), NorviRex.getInstance().getAccessToken2(), "player", languageCode)
        progressDialog = Utils.showProgress(this, true)
        ApiClient2.call("getGoProContent", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, apiSuccessResponse: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err $err")
                    val dialogTitle = err.message
                    showErrorToast(this@UserProfileActivityKt, dialogTitle)
                    Utils.dismissProgress(progressDialog)
                } else {
                    val data = apiSuccessResponse!!.data
                    val json = data as JsonObject
                    Logger2.d("getGoProContent $json")
                    try {
                        goProContent = Gson().fromJson(json.toString(), GoProContent::class.java)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    Utils.dismissProgress(progressDialog)
                    // The order is fixed: content first, then plans. The dialog is dismissed
                    // before the pricing request starts.
                    fetchPricingPlans()
                }
            }
        })
    }

    fun onCancelSubscriptionRequested() {
        cancelSubscription()
    }

    fun showVersionName() {
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = pInfo.versionName
            // The label is built as "Version " plus the package's version name; any failure leaves
            // the text view unchanged.
            tvVersionName.text = "Version $versionName"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showProDrawer(pricingPlan: InsightPricingPlanPaymentKt?) {
        // Nothing opens without a plan, so a failed fetch simply shows no drawer.
        pricingPlan ?: return
        val dialogFragment = ProDrawerFragment.newInstance(pricingPlan, 0)

        val ft = supportFragmentManager
        dialogFragment.show(ft, dialogFragment.tag)
    }

    fun fetchProDrawerPlan() {
        if (pricingPlan != null) {
            showProDrawer(pricingPlan)
            return
        }
        // Unlike the other fetches, this one shows no progress dialog while the request runs.
        ApiClient2.call("getProDrawerPlanData", NorviRex.apiClient.getProDrawerPlanData(Utils.udid(this), NorviRex.getInstance().getAccessToken2(), 0), object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, apiSuccessResponse: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err $err")
                    val dialogTitle = err.message
                    showErrorToast(this@UserProfileActivityKt, dialogTitle)
                    Utils.dismissProgress(progressDialog)
                } else {
                    val data = apiSuccessResponse!!.data
                    val json = data as JsonObject
                    Logger2.d("getProDrawerPlanData $json")
                    try {
                        pricingPlan = Gson().fromJson(json.toString(), InsightPricingPlanPaymentKt::class.java)
                        showProDrawer(pricingPlan)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun applyTitleSpan(name: String) {
        titleSpan = SpannableString(name)
        val fontFallback = CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular))
        // The typeface span covers the whole name, from index 0 to its length.
        titleSpan!!.setSpan(fontFallback, 0, titleSpan!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun addAppBarOffsetListener() {
        // Each offset change of the app bar goes to onAppBarOffsetChanged, which switches the
        // collapsed title.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(this, appBarLayout, verticalOffset)
        })
    }

    private fun showVerifyEmail(email: String?) {
        lnrVerifyEmail.visibility = View.VISIBLE
        lnrVerifyEmail.setOnClickListener {
            onVerifyEmailClick(this, it)
        }
        // The email is formatted into the string resource and the result is parsed as HTML.
        tvVerifyEmail.text = Html.fromHtml(getString(R.string.add_verify_email_msg, email))
    }

    internal fun populateStories(data: JSONObject?) {
        val list = ArrayList<StoryHome>()
        var storyJson: JSONObject?
        val gson = Gson()
        // Year-story entries come first and are built field by field: value becomes isViewed,
        // title becomes type, and typeCode is fixed at -1. Entries under "story" are parsed whole
        // by Gson and appended after them.
        var jsonArray = data?.optJSONArray("my_year_story")
        if (jsonArray != null && jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                var home = StoryHome()
                storyJson = jsonArray.getJSONObject(i)
                home.isViewed = storyJson.optInt("value")
                home.type = storyJson.optString("title")
                home.typeCode = -1
                list.add(home)
            }
        }
        jsonArray = data?.optJSONArray("story")
        if (jsonArray != null && jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                var home = gson.fromJson(jsonArray.getJSONObject(i).toString(), StoryHome::class.java)
                list.add(home)
            }
        }
        // A null data object or two empty arrays hide the section. Otherwise the stories fill a
        // right-to-left horizontal list, and SavedStoryClickListener receives the same list.
        if (list.size > 0) {
            rltInningsOf.visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true)
            rvSavedStories.layoutManager = layoutManager
            rvSavedStories.adapter = StoryAvatarAdapterKt(list)
            rvSavedStories.visibility = View.VISIBLE
            rvSavedStories.addOnItemTouchListener(SavedStoryClickListener(list, this))
        } else {
            rltInningsOf.visibility = View.GONE
        }
    }

}
