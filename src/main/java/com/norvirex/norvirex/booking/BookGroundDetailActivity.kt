/*
 * Shows one ground's details and drives its booking, calling, promoting, sharing and insights
 * actions. onCreate runs init, then requestLocation, which gets the user's coordinates from saved
 * preferences or a location request; refreshGroundDetail then loads the ground with those
 * coordinates. The response handler fills the fields that later handlers read: isRegistered, the
 * booking flags, mediaList, the phone numbers and the contact button label. Tab fragments load
 * their data lazily through selectTabFragment. Sharing checks the storage permission and then
 * draws the first media page into a bitmap. ServicesContactLogCallback reads the public phone,
 * name and partner fields after a contact is logged.
 */
package com.norvirex.norvirex.booking

import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.GroundInsightsActivityKt
import app.insights.compare.AlertDialogFragment as DeviceAlertDialogFragment
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.ButterKnife

import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.TextView
import com.norvirex.android.viewindicator.ScrollingPagerIndicator
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.request.ServicesContactLogRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.Media
import com.google.android.gms.location.LocationRequest
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout

import lib.cricket.common.location.BaseLocationActivity
import app.core.ui.location.LocationOptionsBuilder as LocationConfigBuilder
import app.core.common.showcase.ShowcaseListener as ShowcaseClickListener
import app.core.common.showcase.ShowcaseView
import com.norvirex.android.util.CustomTypefaceSpan as FontSpan
import app.tooltip.Tooltip
import app.util.AppConstants
import lib.cricket.common.util.DialogHelper
import app.util.SharedPrefs as PreferenceUtil
import app.util.AppUtils as Utils
import app.core.main.Analytics as AnalyticsHelper
import lib.cricket.app.adapter.ViewPagerAdapter
import app.booking.api.ApiCallManager
import app.booking.api.ApiCallback
import lib.cricket.app.ground.GroundAboutFragment
import lib.cricket.app.ground.GroundMediaPagerAdapter
import lib.cricket.app.ground.GroundTabFragment
import app.booking.slot.ReviewsFragment
import app.logging.core.Logger2 as Logger

import org.json.JSONException
import org.json.JSONObject

import java.util.Locale

/**
 * Handles clicks, tab selection and tooltip callbacks itself; location results arrive through
 * BaseLocationActivity's overrides further down.
 */
class BookGroundDetailActivity : BaseLocationActivity(), View.OnClickListener, TabLayout.OnTabSelectedListener,
    Tooltip.Callback {
    /**
     * These are 0/1 flags from the last detail response; they stay 0 until a load succeeds, and
     * the contact label and onContactActionClick both branch on them.
     */
    var isBooked = 0
    var availableForBooking = 0
    var bookingAppGroundId = 0
    /**
     * Replaced by setupTabs on every successful load; selectTabFragment and the response handler
     * fetch fragments from it by index.
     */
    var tabAdapter: ViewPagerAdapter? = null
    var pagerAdapter: GroundMediaPagerAdapter? = null
    private var groundId = 0
    private var createdBy = 0
    /**
     * Set from is_partner and sent as text to analytics by ServicesContactLogCallback, so it reads
     * 0 before any load.
     */
    internal var isPartner: Int? = 0
    private var partnerHelpText: String? = null
    /**
     * These are the ground's own coordinates, used for the maps intent; currentLatitude and
     * currentLongitude hold the user's position sent with the request.
     */
    var latitude = 0.0
    var longitude = 0.0
    private var titleSpannable: SpannableString? = null
    private var shareUrl: String? = null
    var groundName: String? = null
    var address: String? = null
    /**
     * Starts from the extra_is_registered extra, where only 1 means true. Each load overwrites it
     * with book_ground, and it decides both the tab set and the index rules in selectTabFragment.
     */
    var isRegistered: Boolean = true
    private var showcase: ShowcaseView? = null

    /**
     * Each is cached the first time its tab is selected, so that tab's data is fetched only while
     * the field is still null.
     */
    private var reviewsFragment: ReviewsFragment? = null
    private var matchesFragment: GroundTabFragment? = null
    private var tournamentFragment: GroundTabFragment? = null
    /**
     * Public so that ServicesContactLogCallback can pick which number to dial.
     */
    var primaryMobile: String? = null
    var secondaryMobile: String? = null
    /**
     * Request code for the slot-range screen; onActivityResult reloads only for this code together
     * with RESULT_OK.
     */
    private val requestCode = 1
    /**
     * The same instance is reused, filled from the current fields right before each booking
     * launch.
     */
    private var groundModel = BookGroundModel()

    /**
     * Sent in the contact log request and shown in the call dialog title; it is empty until a load
     * fills it.
     */
    var contactPersonName = ""

    /**
     * Refilled from the response on every successful load.
     */
    private val mediaList: MutableList<Media> = mutableListOf()
    /**
     * Guards setupAppBarListener so that repeated loads do not add a second offset listener.
     */
    private var appBarListenerAdded = false

    private var typeface: Typeface? = null
    /**
     * User coordinates sent with the detail request; they stay 0.0 if onLocationUnavailable fires
     * before any fix arrives.
     */
    private var currentLatitude = 0.0
    private var currentLongitude = 0.0

    /**
     * Order matters here: the layout and init must run before requestLocation, because the load
     * and its callback look views up by id. Without a network, the no-internet view's retry goes
     * back through requestLocation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.getInstance(this)
        setContentView(R.layout.coach_detail_screen)
        ButterKnife.bind(this)
        groundName = intent.getStringExtra("title")
        groundId = intent.getIntExtra("groundId", 0)
        if (intent.hasExtra("extra_is_registered")) {
            val bundle = intent.extras
            // Only an int value of 1 counts as registered, and a missing bundle reads as false.
            isRegistered = bundle != null && bundle.getInt("extra_is_registered") == 1
        }
        // The status bar colour and the shared-element transition name are set only from API 21
        // upward.
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#80000000")

            findViewById<AppBarLayout>(R.id.app_bar_layout)?.transitionName = getString(R.string.activity_image_trans)
        }
        init()

        if (Utils.isNetworkAvailable(this@BookGroundDetailActivity)) {
            requestLocation()
        } else {
            showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.layCoordinate) {
                onRetryClick()
            }
        }

        if ("1".equals("1", true)) {
            // The insights row is shown only for a signed-in user whose config has the insights
            // flag at 1 and whose isPro is 1; every other case hides it.
            if (!NorviRex.getApp().isGuestUser()) {
                if (NorviRex.getApp().getConfig() != null) {
                    val isHavingInsights = NorviRex.getApp().getConfig().isHavingInsights()
                    if (isHavingInsights != null && isHavingInsights.toInt() == 1 && NorviRex.getApp().getCurrentUser().isPro == 1) {
                        findViewById<LinearLayout>(R.id.layInsights)!!.visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.layInsights)!!.visibility = View.GONE
                    }
                } else {
                    findViewById<LinearLayout>(R.id.layInsights)!!.visibility = View.GONE
                }
            } else {
                findViewById<LinearLayout>(R.id.layInsights)!!.visibility = View.GONE
            }
        } else {
            Utils.loadLottiesAnimationFromUrl(
                this@BookGroundDetailActivity,
                findViewById<LottieAnimationView>(R.id.lottieInsights),
                "https://media.sports-app.example/android_resources/insights_white_icon.json"
            )

            findViewById<TextView>(R.id.tvInsight)!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<LinearLayout>(R.id.layInsights)!!.visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lottieInsights)!!.visibility = View.VISIBLE
        }

        // The label and its row both open the same insights flow.
        findViewById<TextView>(R.id.tvInsight)!!.setOnClickListener { onInsightsTextClick(it) }
        findViewById<LinearLayout>(R.id.layInsights)!!.setOnClickListener { onInsightsLayoutClick(it) }
    }

    /**
     * When both eco coordinate extras are present, the coordinates are read from shared
     * preferences under the same keys, not from the intent, and the load runs 400 ms later.
     * Otherwise it starts a balanced-power request (5 s interval, 3 s timeout), and the load waits
     * for onLocationChanged or onLocationUnavailable.
     */
    fun requestLocation() {
        if (intent.hasExtra("key_eco_latitude") && intent.hasExtra(
                "key_eco_longitude"
            )
        ) {
            currentLatitude = PreferenceUtil.getInstance(this@BookGroundDetailActivity, AppConstants.PREF_NAME)
                .getDouble("key_eco_latitude")
            currentLongitude = PreferenceUtil.getInstance(this@BookGroundDetailActivity, AppConstants.PREF_NAME)
                .getDouble("key_eco_longitude")
            // Handler() uses the looper of the calling thread, which is the main thread here, so
            // the delayed load runs on the UI thread.
            Handler().postDelayed({
                refreshGroundDetail()
            }, 400)
        } else {
            // The spinner covers the wait for a location fix.
            findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
            val request = LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(5000L)
                .setFastestInterval(5000L)

            startLocationUpdates(
                LocationConfigBuilder().setLocationRequest(
                    request
                ).setTimeout(3000L).build()
            )
        }
    }

    /**
     * Each fix that is delivered overwrites the user coordinates and starts a fresh detail load.
     */
    override fun onLocationChanged(location: Location) {
        Logger.debug("Found location ${location.latitude} ${location.longitude}")

        currentLatitude = location.latitude
        currentLongitude = location.longitude

        refreshGroundDetail()
    }

    /**
     * Builds an arrow tooltip below targetView that closes on any touch; the partner card uses it
     * to show partnerHelpText.
     */
    fun showTooltip(targetView: View, text: String, delay: Long) {
        Tooltip.make(this,
            Tooltip.Builder(101)
                .withStyleId(R.style.ToolTipLayoutShop)
                .anchor(targetView, Tooltip.Gravity.BOTTOM)
                .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE, delay)
                .fitToScreen(true)
                .text(text).withCallback(this).withOverlay(false).withArrow(true).typeface(typeface)
                .build()
        ).show()
    }

    /**
     * Action button of the storage explainer dialog. It requests the permission under code 102,
     * which onRequestPermissionsResult handles.
     */
    private fun onStoragePermissionClick(view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                102
            )
        }
    }

    /**
     * Only the call dialog's confirm button goes on to log and dial; any other view does nothing.
     */
    private fun onCallConfirmClick(view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            logContactAndCall()
        }
    }

    /**
     * Shows a progress dialog and logs the contact, sending the ground id as a string.
     * ServicesContactLogCallback then hides the dialog and dials whatever the outcome.
     */
    private fun logContactAndCall() {
        val dialog = Utils.showProgress(this, true)
        val request = ServicesContactLogRequest("" + groundId, "4", primaryMobile, contactPersonName)
        ApiCallManager.enqueue(
            "get_book_service",
            NorviRex.apiClient.servicesContactLog(
                Utils.getDeviceToken(this),
                NorviRex.getApp().getAccessToken(),
                request
            ),
            ServicesContactLogCallback(dialog, this)
        )
    }

    /**
     * Guests are stopped first with a login prompt. After that the branch follows the contact
     * label set at the end of each load: Promote opens the promote dialog, a bookable ground opens
     * booking, and anything else asks before calling.
     */
    private fun onContactActionClick(view: View?) {
        if (NorviRex.getApp().isGuestUser()) {
            DialogHelper.showLoginPrompt(
                this,
                getString(R.string.please_login_msg)
            )
            return
        }

        // The branch compares the label text rather than a flag, so the string set in
        // refreshGroundDetail is the state; changing that string changes which branch runs.
        if (findViewById<TextView>(R.id.tvContact)!!.text.toString() == getString(R.string.btn_promote)) {
            DialogHelper.showPromoteDialog(
                this@BookGroundDetailActivity,
                groundId,
                "GROUND",
                GroundPromoteCallback()
            )
        } else if (availableForBooking == 1) {
            groundModel.setGroundId(groundId)
            groundModel.setName(groundName)
            groundModel.setIsAvailableForBooking(availableForBooking)
            groundModel.setIsBooked(isBooked)
            groundModel.setBookingAppGroundId(bookingAppGroundId)
            // Only the first media URL is carried, as the model's image.
            if (mediaList.size > 0) {
                groundModel.setMedia(mediaList[0].mediaUrl)
            }

            // An existing booking is only viewed. Otherwise the range screen is opened for a
            // result, so that a completed booking reloads this page through onActivityResult.
            if (isBooked == 1) {
                val intent = Intent(this, ViewGroundBookingActivity::class.java)
                intent.putExtra("extra_ground_details", groundModel)
                startActivity(intent)
            } else {
                val intent = Intent(this, GroundRangeListActivityKt::class.java)
                intent.putExtra("extra_ground_details", groundModel)
                startActivityForResult(intent, requestCode)
            }
        } else {
            val action = View.OnClickListener { onCallConfirmClick(it) }

            // The dialog title names the contact person; its positive action goes through
            // onCallConfirmClick to log the contact and then dial.
            Utils.showConfirmDialog(
                this,
                getString(R.string.title_call_ground, contactPersonName),
                getString(R.string.msg_call_ground),
                "",
                true,
                3,
                getString(R.string.yes_i_am_sure),
                getString(R.string.btn_cancel),
                action,
                false
            )
        }
    }

    /**
     * Receives clicks from the views that init registers with this listener, matched by id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.norvirex.gcc.R.id.cardPartner -> {
                showTooltip(findViewById<CardView>(R.id.cardPartner)!!, partnerHelpText!!, 0)
            }
            com.norvirex.gcc.R.id.tvLocation -> {
                try {
                    // Locale.ENGLISH keeps a dot as the decimal sign in the geo URI. For example,
                    // 12.5 and 77.25 give geo:12.500000,77.250000?z=17&q=12.500000,77.250000
                    // followed by the name in brackets.
                    val format = String.format(
                        Locale.ENGLISH,
                        "geo:%f,%f?z=17&q=%f,%f($groundName)",
                        latitude,
                        longitude,
                        latitude,
                        longitude
                    )
                    val intent: Intent = Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            format
                        )
                    )
                    // This targets the maps app by its explicit class name. If that app is absent,
                    // startActivity throws and the catch only prints the trace.
                    intent.setClassName(
                        "com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity"
                    )
                    startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            com.norvirex.gcc.R.id.tvShare -> {
                shareUrl =
                    "https://sports-app.example/cricket-ground-detail/$groundId/city/$groundName"
                // Spaces in the name become hyphens, so Green Park ends the link as Green-Park.
                shareUrl = shareUrl!!.replace(" ", "-")
                shareGround()
            }
            com.norvirex.gcc.R.id.tvContact -> {
                onContactActionClick(v)
            }
        }
    }

    /**
     * Keeps the pager in step with the tab and triggers that tab's lazy load.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = tab.position
        selectTabFragment(tab.position)
    }

    /**
     * Loads a tab's data the first time it is selected, with indices that follow setupTabs.
     * Registered grounds have About 0, Matches 1, Tournaments 2, Photos 3 and Reviews 4; other
     * grounds have Matches 0 and Tournaments 1. So position 1 loads matches when registered but
     * tournaments when not, and Photos falls into neither branch.
     */
    private fun selectTabFragment(position: Int) {
        when (tabAdapter?.getFragment(position)) {
            is ReviewsFragment -> {
                // Selecting Reviews collapses the app bar each time, while the reviews themselves
                // load only once.
                collapseAppBarDelayed()
                if (reviewsFragment == null) {
                    reviewsFragment = tabAdapter?.getFragment(position) as ReviewsFragment?
                    reviewsFragment?.loadReviews(groundId, createdBy, groundName, "GROUND", false)
                }
            }
            is GroundTabFragment -> {
                if ((isRegistered && position == 1) || !isRegistered && position == 0) {
                    if (matchesFragment == null) {
                        matchesFragment = tabAdapter?.getFragment(position) as GroundTabFragment?
                        matchesFragment?.loadMatches(groundId, 0)
                    }
                } else if ((isRegistered && position == 2) || !isRegistered && position == 1) {
                    if (tournamentFragment == null) {
                        tournamentFragment = tabAdapter?.getFragment(position) as GroundTabFragment?
                        tournamentFragment?.loadTournaments(groundId, "GROUND")
                    }
                }
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onLocationUpdatesStopped() {

    }

    override fun onLocationSettingsCancelled() {

    }

    override fun onLocationPermissionDenied() {

    }

    override fun onTooltipShown(tooltip: Tooltip.TooltipView) {

    }

    override fun onTooltipHidden(tooltip: Tooltip.TooltipView) {

    }

    override fun onTooltipFailed(tooltip: Tooltip.TooltipView) {

    }

    override fun onTooltipClose(tooltip: Tooltip.TooltipView, fromUser: Boolean, containsTouch: Boolean) {

    }

    /**
     * Loads the ground with the user's coordinates and rebuilds the page from the JSON: header
     * texts, rating, tabs, media pager, booking flags and contact button. The content is hidden
     * behind the spinner until the callback runs. An error shows the empty view and hides the
     * content, and a null JSON object shows the generic error.
     */
    private fun refreshGroundDetail() {
        findViewById<LinearLayout>(R.id.lnr_main)!!.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        showEmptyState(false, "")
        ApiCallManager.enqueue("get_ground_detail",
            NorviRex.apiClient.getGroundDetail(
                Utils.getDeviceToken(this),
                NorviRex.getApp().getAccessToken(),
                groundId,
                currentLatitude,
                currentLongitude,
                1
            ),
            object : ApiCallback() {
                override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    // The spinner goes and the content returns for both outcomes; the error branch
                    // then hides the content again.
                    findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lnr_main)!!.visibility = View.VISIBLE
                    if (errorResponse != null) {
                        Logger.debug("getGroundDetail $errorResponse")
                        showEmptyState(true, errorResponse.getMessage())
                        findViewById<LinearLayout>(R.id.lnr_main)!!.visibility = View.GONE
                        return
                    }
                    Logger.debug("getGroundDetail $baseResponse")
                    val jsonObject = baseResponse?.getJsonObject()
                    showEmptyState(false, "")
                    if (jsonObject != null) {
                        try {
                            // optString and optInt return an empty string or 0 for missing keys,
                            // so absent fields read as blank or unset instead of throwing.
                            address = jsonObject.optString("address")
                            groundName = jsonObject.optString("name")
                            createdBy = jsonObject.optInt("created_by", 0)
                            findViewById<TextView>(R.id.tvCenterTitle)?.text = groundName
                            findViewById<TextView>(R.id.tvAddress)?.text = address
                            isPartner = jsonObject.optInt("is_partner")
                            partnerHelpText = jsonObject.optString("partner_help_text")
                            if (isPartner != null && isPartner!!.toInt() == 1) {
                                findViewById<CardView>(R.id.cardPartner)!!.visibility = View.VISIBLE
                            }

                            Utils.isEmptyString(jsonObject.optString("description"))
                            // An empty price shows "-". Otherwise the rupee string is placed
                            // before the raw value, so 500 shows as that symbol followed by 500.
                            if (Utils.isEmptyString(jsonObject.optString("price"))) {
                                findViewById<TextView>(R.id.tvCost)?.text = "-"
                            } else {
                                findViewById<TextView>(R.id.tvCost)?.text =
                                    getString(R.string.rupees) + jsonObject.optString(
                                        "price"
                                    )
                            }
                            findViewById<FrameLayout>(R.id.cardPartner)!!
                                ?.visibility = if (jsonObject.optInt("is_partner") == 1) View.VISIBLE else View.GONE

                            bindRating(jsonObject)

                            primaryMobile = jsonObject.optString("primary_mobile")
                            secondaryMobile = jsonObject.optString("secondary_mobile")
                            contactPersonName = jsonObject.optString("contact_person_name")

                            // This overrides the registered flag from the intent, and setupTabs
                            // below depends on it, so it must be read first.
                            isRegistered = jsonObject.optInt("book_ground") == 1

                            // For example, a total_views of 120 shows as "120 Views".
                            findViewById<TextView>(R.id.tvTotalViews)?.text =
                                jsonObject.optString("total_views") + " Views"

                            // The location link is shown only when latitude is present. Longitude
                            // is read on its own and keeps its earlier value when absent.
                            if (!Utils.isEmptyString(jsonObject.optString("latitude"))) {
                                latitude = jsonObject.optDouble("latitude")
                                findViewById<TextView>(R.id.tvLocation)?.visibility = View.VISIBLE
                            } else {
                                findViewById<TextView>(R.id.tvLocation)?.visibility = View.GONE
                            }

                            if (!Utils.isEmptyString(jsonObject.optString("longitude"))) {
                                longitude = jsonObject.optDouble("longitude")
                            }

                            // Distance is shown only when it is present and non-zero: 2.5 gives
                            // "2.5Km", while 0 hides the view.
                            if (!Utils.isEmptyString(jsonObject.optString("distance")) && jsonObject.optDouble(
                                    "distance"
                                ) != 0.0
                            ) {
                                findViewById<TextView>(R.id.tvKms)?.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvKms)?.text =
                                    jsonObject.optString("distance") + "Km"
                            } else {
                                findViewById<TextView>(R.id.tvKms)?.visibility = View.GONE
                            }

                            // Tabs are rebuilt on every load so that their set matches the
                            // isRegistered value just read.
                            setupTabs()

                            if (isRegistered) {
                                findViewById<LinearLayout>(R.id.llBottomData)!!.visibility = View.VISIBLE
                                // Fragments are bound only if they are already added; right after
                                // setupTabs they may not be attached yet, and then this load's
                                // photos and about details are not bound here.
                                val photoFragment = tabAdapter?.getFragment(3) as GroundTabFragment?
                                if (photoFragment != null && photoFragment.isAdded) {
                                    photoFragment.bindPhotos(jsonObject, "ground_media/")
                                }

                                val aboutFragment =
                                    (if (tabAdapter != null) tabAdapter?.getFragment(0) else null) as GroundAboutFragment?
                                if (aboutFragment != null && aboutFragment.isAdded) {
                                    aboutFragment.bindDetails(jsonObject, true)
                                }
                            } else {
                                findViewById<LinearLayout>(R.id.llBottomData)!!.visibility = View.GONE
                            }

                            mediaList.clear()
                            val media = jsonObject.optJSONArray("media")
                            // An absent or empty media array leaves the list empty, which later
                            // swaps the pager for the default image.
                            if (media != null && media.length() > 0) {
                                for (i in 0 until media.length()) {
                                    val jsonMedia = media.getJSONObject(i)
                                    val mediaItem = Media(
                                        jsonMedia.optInt("media_id"), jsonMedia.optString("media_type"),
                                        jsonMedia.optString("media"), jsonMedia.optString("uploaded_by"),
                                        "", jsonMedia.optString("orientation")
                                    )
                                    mediaList.add(mediaItem)
                                }
                            }

                            // The contact label below and onContactActionClick depend on these
                            // three values.
                            availableForBooking = jsonObject.optInt("is_available_for_booking")
                            isBooked = jsonObject.optInt("is_booked")
                            bookingAppGroundId = jsonObject.optInt("booking_app_ground_id")

                            // Only the first load adds the offset listener.
                            setupAppBarListener()

                            // Rebuilt here because groundName may have changed from the intent's
                            // title to the response's name.
                            setupTitle()
                            // The creator gets the Promote label, plus its showcase while the
                            // stored help flag is unset.
                            if (!NorviRex.getApp().isGuestUser() && NorviRex.getApp().getCurrentUser().userId == createdBy) {
                                findViewById<TextView>(R.id.tvContact)?.text =
                                    getString(R.string.btn_promote)
                                findViewById<TextView>(R.id.tvContact)!!
                                    .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_light, 0, 0)
                                showPromoteHelp()
                            } else {
                                // Bookable grounds show View booking or Book now depending on
                                // is_booked; all others show Call.
                                if (availableForBooking == 1) {
                                    findViewById<TextView>(R.id.tvContact)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0,
                                        R.drawable.ic_calendar,
                                        0,
                                        0
                                    )
                                    if (isBooked == 1)
                                        findViewById<TextView>(R.id.tvContact)?.text =
                                            getString(R.string.view_booking)
                                    else
                                        findViewById<TextView>(R.id.tvContact)?.text =
                                            getString(R.string.book_now)
                                } else {
                                    findViewById<TextView>(R.id.tvContact)?.text = getString(R.string.call)
                                    findViewById<TextView>(R.id.tvContact)!!
                                        .setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_call_white, 0, 0)
                                }
                            }

                            // The pager is set up only when there is at least one item; with none,
                            // the default image replaces it.
                            if (mediaList.size > 0) {
                                pagerAdapter = GroundMediaPagerAdapter(this@BookGroundDetailActivity, mediaList)
                                findViewById<ViewPager>(R.id.pagerImages)!!.adapter = pagerAdapter
                                findViewById<ScrollingPagerIndicator>(R.id.indicator)!!
                                    .attachToPager(findViewById<ViewPager>(R.id.pagerImages))
                                findViewById<ViewPager>(R.id.pagerImages)!!.clipToPadding = false
                            } else {
                                findViewById<ImageView>(R.id.ivDefault)!!.visibility = View.VISIBLE
                                findViewById<ViewPager>(R.id.pagerImages)!!.visibility = View.GONE
                            }

                            // Loads the matches tab (index 0 for unregistered grounds) directly
                            // and hides the contact button.
                            if (!isRegistered) {
                                selectTabFragment(0)
                                findViewById<TextView>(R.id.tvContact)!!.visibility = View.GONE
                            }
                        } catch (e: JSONException) {
                            // A JSONException, for example from a media entry that is not an
                            // object, stops the binding partway; fields set before that point keep
                            // their new values.
                            e.printStackTrace()
                        }
                    } else {
                        showEmptyState(true, getString(R.string.error_no_news_detail))
                    }
                }
            })
    }

    /**
     * Showing the empty view makes its image invisible, which keeps the image's layout space.
     */
    private fun showEmptyState(isEmpty: Boolean, errorMessage: String?) {
        if (!isEmpty) {
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
        } else {
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivImage)!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Adds a single offset listener for the activity's lifetime. When the bar is fully collapsed,
     * the toolbar shows the styled title and hides the view count; on expanding again, it blanks
     * the title once.
     */
    private fun setupAppBarListener() {
        if (appBarListenerAdded) return
        appBarListenerAdded = true
        findViewById<AppBarLayout>(R.id.app_bar_layout)!!.addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            var mIsShow: Boolean = false
            var mScrollRange: Int = -1
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (mScrollRange != appBarLayout.totalScrollRange) {
                    mScrollRange = appBarLayout.totalScrollRange
                }
                // The bar is collapsed when the offset equals minus the range; for example, a
                // range of 420 and an offset of -420 sum to 0.
                if (mScrollRange + verticalOffset == 0) {
                    findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!
                        .title = titleSpannable
                    findViewById<TextView>(R.id.tvToolBarTitle)!!.text = titleSpannable

                    findViewById<TextView>(R.id.tvTotalViews)!!.visibility = View.GONE
                    val font = getString(R.string.font_roboto_slab_regular)
                    val typeface = Typeface.createFromAsset(this@BookGroundDetailActivity.assets, font)
                    findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!
                        .setCollapsedTitleTypeface(typeface)
                    mIsShow = true
                } else if (mIsShow) {
                    findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!
                        .title = " "
                    findViewById<TextView>(R.id.tvToolBarTitle)!!.text = " "
                    findViewById<TextView>(R.id.tvTotalViews)!!.visibility = View.VISIBLE
                    mIsShow = false
                }
            }
        })
    }

    /**
     * Sets up the toolbar with up navigation, the first title from the intent's name, and the
     * click listeners. The share label and share icon use their own lambdas, while location,
     * contact and partner go through onClick.
     */
    fun init() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.title = " "

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupTitle()

        LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<TextView>(R.id.tvLocation)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvContact)!!.setOnClickListener(this)
        findViewById<CardView>(R.id.cardPartner)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tvShare)!!.setOnClickListener { onTvShareClick(it) }
        findViewById<ImageView>(R.id.ivShare)!!.setOnClickListener { onIvShareClick(it) }
    }

    /**
     * Collapses the app bar with animation, posted 100 ms later on the main thread.
     */
    private fun collapseAppBarDelayed() {
        Handler().postDelayed({
            findViewById<AppBarLayout>(R.id.app_bar_layout)!!.setExpanded(false, true)
        }, 100)
    }

    /**
     * Only an OK result from the slot-range screen reloads the page, which refreshes the booking
     * flags and the contact label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            refreshGroundDetail()
        }
    }

    /**
     * Always reports RESULT_OK to the caller, as the up button does too.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(RESULT_OK)
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Creates a new adapter on each call: two tabs in fixed mode for unregistered grounds, and
     * five scrollable tabs otherwise.
     */
    private fun setupTabs() {
        tabAdapter = ViewPagerAdapter(
            supportFragmentManager,
            findViewById<TabLayout>(R.id.tabLayout)!!.tabCount
        )
        if (!isRegistered) {
            tabAdapter?.addFragment(
                GroundTabFragment(),
                getString(R.string.tab_title_matches)
            )
            tabAdapter?.addFragment(
                GroundTabFragment(),
                getString(R.string.title_tournament)
            )
            findViewById<TabLayout>(R.id.tabLayout)!!.tabMode = TabLayout.MODE_FIXED
        } else {
            tabAdapter?.addFragment(GroundAboutFragment(), getString(R.string.tab_title_about))
            tabAdapter?.addFragment(
                GroundTabFragment(),
                getString(R.string.tab_title_matches)
            )
            tabAdapter?.addFragment(
                GroundTabFragment(),
                getString(R.string.title_tournament)
            )
            tabAdapter?.addFragment(
                GroundTabFragment(),
                getString(R.string.tab_title_photos)
            )
            tabAdapter?.addFragment(ReviewsFragment(), getString(R.string.tab_title_reviews))
            findViewById<TabLayout>(R.id.tabLayout)!!.tabMode = TabLayout.MODE_SCROLLABLE
        }

        // An offscreen limit equal to the page count, such as 5 for five pages, keeps every page
        // alive, so fragments fetched by index stay attached.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = tabAdapter?.count ?: 0
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager)!!.adapter = tabAdapter
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(this)
        findViewById<ViewPager>(R.id.viewPager)!!
            .addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabLayout)))
        // Every rebuild returns the pager to the first tab.
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 0
    }

    /**
     * Wraps the whole name in the slab font span. An empty name leaves the previous spannable in
     * place, which is null before any name is known.
     */
    private fun setupTitle() {
        if (!Utils.isEmptyString(groundName)) {
            titleSpannable = SpannableString(groundName)
            val font = getString(R.string.font_roboto_slab_regular)
            val fontSpan = FontSpan(this@BookGroundDetailActivity, font)
            val count = titleSpannable?.length
            titleSpannable?.setSpan(fontSpan, 0, count!!, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * The no-internet retry starts over from location rather than going straight to the load.
     */
    private fun onRetryClick() {
        requestLocation()
    }

    /**
     * Returns if the help flag is stored; otherwise the showcase opens after 1 s, and showing it
     * sets the flag.
     */
    private fun showPromoteHelp() {
        val storedBoolean = PreferenceUtil.getInstance(
            this@BookGroundDetailActivity,
            AppConstants.PREF_NAME
        ).getBoolean("pref_key_promote_edit_help", false)

        if (storedBoolean) {
            return
        }
        try {
            Handler().postDelayed({
                showContactTooltipDelayed()
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showContactTooltipDelayed() {
        showContactShowcase(findViewById<TextView>(R.id.tvContact))
    }

    fun hideShowcase() {
        showcase?.dismiss()
    }

    /**
     * Highlights the contact button with the promote help. The language link opens the language
     * dialog and then rebuilds the showcase on the same view, while tapping the target or skip
     * just dismisses it. Any earlier showcase is dismissed before the field is replaced.
     */
    fun showContactShowcase(view: View?) {
        if (view == null) {
            return
        }
        val sequenceListener = ShowcaseClickListener { clickedId, _ ->
            if (clickedId == R.id.tvShowCaseLanguage) {
                Utils.showLanguageDialog(this)
                hideShowcase()
                showContactShowcase(view)
            } else if (clickedId == view.id) {
                hideShowcase()
            } else if (clickedId == com.norvirex.gcc.R.id.btnSkip) {
                hideShowcase()
            }
        }
        showcase?.dismiss()
        showcase = ShowcaseView(this, view)
        showcase!!
            .setShape(1)
            .setTitle(Utils.getStringSpan(this, R.string.btn_promote))
            .setDescription(Utils.getStringSpan(this, R.string.promote_help))
            .setLanguageText(Utils.getStringSpan(this, R.string.guide_language))
            .addClickListener(R.id.tvShowCaseLanguage, sequenceListener)
            .setTargetClickListener(view.id, sequenceListener)
            .setDismissOnBackPress(true)
            .setDismissOnTouchOutside(true)
            .setTargetPadding(Utils.dpToPx(this, 1))
        showcase?.show()
        // The flag is stored after showing, so the help appears only once until the preference is
        // cleared.
        PreferenceUtil.getInstance(this, AppConstants.PREF_NAME).putBoolean("pref_key_promote_edit_help", true)
    }

    /**
     * Both a retry and a missing location load the details with whatever coordinates are set,
     * which is 0.0 if none ever arrived.
     */
    override fun onRetry() {
        refreshGroundDetail()
    }

    override fun onLocationUnavailable() {
        refreshGroundDetail()
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current size and passes it, with the share
     * text, to the bottom sheet; a null view sends a null bitmap. A view with zero width or height
     * makes createBitmap throw, and the catch only prints the trace, so nothing is shared.
     */
    private fun shareGroundWithImage(image: View?) {
        try {
            var bitmap: Bitmap? = null
            if (image != null) {
                bitmap = Bitmap.createBitmap(
                    image.width, image.height,
                    Bitmap.Config.ARGB_8888
                )

                val canvas = Canvas(bitmap)
                image.draw(canvas)
            }
            val shareText: String

            // Without a link, an empty string takes the link's place in the share text.
            if (!Utils.isEmptyString(shareUrl)) {
                shareText = getString(R.string.share_ground, groundName, shareUrl) + " " +
                        getString(R.string.share_via_app)
            } else {
                shareText = getString(R.string.share_ground, groundName, "") + " " +
                        getString(R.string.share_via_app)
            }

            val shareBottomSheet = ShareBottomSheetFragment.newInstance(bitmap)
            val b = Bundle()
            b.putString("extra_share_type", "image/*")
            b.putString("dialog_title", "Share via")
            b.putString("extra_share_text", shareText)
            b.putBoolean("extra_is_share", true)
            b.putString("extra_share_content_type", "Ground share")
            b.putString("extra_share_content_name", groundName)

            shareBottomSheet.arguments = b
            shareBottomSheet.show(supportFragmentManager, shareBottomSheet.tag)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Shares the first image of the pager, asking for storage permission first where needed
    fun shareGround() {
        // Before API 23, permissions are granted at install, so sharing goes straight through.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareGroundWithImage(findViewById<ViewPager>(R.id.pagerImages)!!.getChildAt(0))
            return
        }
        if (ContextCompat.checkSelfPermission(
                this@BookGroundDetailActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            shareGroundWithImage(findViewById<ViewPager>(R.id.pagerImages)!!.getChildAt(0))
        } else {
            // Explains the need first; the dialog's action button then requests the permission.
            Utils.showPermissionDialog(this,
                R.drawable.files_graphic,
                getString(R.string.permission_title),
                getString(R.string.file_permission_msg),
                getString(R.string.im_ok),
                getString(R.string.not_now),
                View.OnClickListener { onStoragePermissionClick(it) },
                false
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Logger.debug("requestCode $requestCode")
        // Rechecks the permission instead of reading grantResults; if it is denied, an error
        // dialog is shown.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    this@BookGroundDetailActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            )
                shareGroundWithImage(findViewById<ViewPager>(R.id.pagerImages)!!.getChildAt(0))
            else
                DialogHelper.showError(
                    this@BookGroundDetailActivity,
                    getString(R.string.permission_not_granted)
                )
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * When total_rating is above 0, a rating of 4.5 with 12 ratings shows as "4.5/5" and "12 "
     * plus the review label. Otherwise the score is hidden and the no-reviews text is shown.
     */
    fun bindRating(jsonObject: JSONObject?) {
        if (jsonObject != null && jsonObject.optInt("total_rating") > 0) {
            findViewById<LinearLayout>(R.id.lnrRating)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRatings)!!.text = jsonObject.optDouble("rating").toString() + "/5"
            findViewById<TextView>(R.id.tvTotalRatings)!!.text =
                jsonObject.optInt("total_rating").toString() + " " + resources.getString(R.string.label_review)
        } else {
            findViewById<TextView>(R.id.tvRatings)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tvTotalRatings)!!.text = getString(R.string.no_reviews)
        }
    }

    override fun onStop() {
        // Cancels any detail request still pending under the same tag used in refreshGroundDetail.
        ApiCallManager.cancel("get_ground_detail")
        super.onStop()
    }

    private fun onTvShareClick(
        view: View?,
    ) {
        // The link is rebuilt on each click so that it uses the latest name, with spaces turned
        // into hyphens.
        shareUrl =
            "https://sports-app.example/cricket-ground-detail/$groundId/city/$groundName"
        shareUrl = shareUrl!!.replace(" ", "-")
        shareGround()
    }

    private fun onIvShareClick(view: View?) {
        shareUrl =
            "https://sports-app.example/cricket-ground-detail/$groundId/city/$groundName"
        shareUrl = shareUrl!!.replace(" ", "-")
        shareGround()
    }

    private fun onInsightsTextClick(view: View?) {
        openInsights()
    }

    private fun onInsightsLayoutClick(view: View?) {
        openInsights()
    }

    /**
     * Guests get a login prompt. Pro users on a valid device open insights for this ground, pro
     * users on any other device see the device alert, and non-pro users go to the upgrade screen.
     */
    fun openInsights() {
        if (NorviRex.getApp().isGuestUser()) {
            DialogHelper.showLoginPrompt(
                this,
                getString(R.string.please_login_msg)
            )
        } else {

            val user = NorviRex.getApp().getCurrentUser()
            if (user.isPro == 1) {
                if (user.isValidDevice == 1) {
                    val intent = Intent(
                        this,
                        GroundInsightsActivityKt::class.java
                    )
                    intent.putExtra("extra_ground_id", groundId)
                    intent.putExtra("extra_ground_name", groundName)
                    intent.putExtra("pro_from_tag", BookGroundDetailActivity::class.java.simpleName)
                    startActivity(intent)

                    Utils.applyActivityTransition(this, true)
                } else {
                    val ft = supportFragmentManager
                    val newFragment = DeviceAlertDialogFragment.newInstance()
                    newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                    newFragment.isCancelable = true
                    newFragment.show(ft, "fragment_alert")
                }
            } else {
                val intent = Intent(this, GoProActivityKt::class.java)
                // The extras tell the upgrade screen that it came from ground insights and give
                // this ground's id.
                intent.putExtra(
                    "pro_from_tag",
                    "GROUND_INSIGHTS_PRO"
                )
                intent.putExtra("isProFromType", "GROUND")
                intent.putExtra("isProFromTypeId", groundId)
                startActivity(intent)
                Utils.applyActivityTransition(this, true)
            }
        }
    }
}
