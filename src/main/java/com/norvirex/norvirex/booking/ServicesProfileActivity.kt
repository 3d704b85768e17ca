/*
 * Shows the profile of one umpire, scorer or commentator service, chosen by the "ecosystemId"
 * intent extra, with an about tab and a matches tab under a collapsing app bar. onCreate builds
 * the pager and calls loadServiceDetails. Its callback fills serviceDetails, ecosystemType and
 * createdBy, binds the header views, and then sets up the fragment at the current tab; later tab
 * selections set up the others through selectTabFragment. The request's progress dialog is kept in
 * pendingDetailsDialog, so onStop can cancel the call and onStart can send it again. Sharing draws
 * the header into an image with a logo and footer, and the call button confirms, logs the contact,
 * then dials or opens the contact screen.
 */
package com.norvirex.norvirex.booking

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat

import com.norvirex.android.view.Button
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ContactUsActivity
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.SplashActivity
import com.norvirex.norvirex.api.request.ServicesContactLogRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterPlayerProfile
import com.norvirex.gcc.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject

import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.core.common.text.style.CustomTypefaceSpan2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.trackPromoteClick
import app.core.main.Analytics
import app.model.pager.TabPagerAdapter
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.market.promote.ResponseCallback
import app.booking.slot.MatchListFragment
import app.booking.slot.ReviewsFragment
import app.booking.slot.ServiceAboutFragment
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_services_profile.*

import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList

class ServicesProfileActivity : BaseActivity(), TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Request code for the edit screen. onActivityResult reloads the details only when a RESULT_OK
     * result comes back with this code.
     */
    private val requestCodeEdit = 5
    /**
     * Starts as the intent extra and is then replaced by "service_id" from the response. It feeds
     * the share link, both API calls and the matches and reviews setup.
     */
    private var ecosystemId: Int? = 0
    /**
     * Stays 0 until details load. Before that, the edit, call and contact-type branches match none
     * of 1, 2 or 3, while the badge popup, promote and analytics fall back to COMMENTATOR.
     */
    private var ecosystemType: Int? = 0
    /**
     * Holds the raw "type" text from the response. It goes into the share message and share
     * content type, and is empty until the first successful load.
     */
    private var typeName: String = ""
    /**
     * Compared with the logged-in user's id to decide whether the viewer owns this profile.
     */
    private var createdBy: Int? = 0
    /**
     * Parsed response, null until the first successful load. selectTabFragment checks it before
     * setting up the reviews or matches fragment.
     */
    var serviceDetails: JSONObject? = null
    private var pagerAdapter: TabPagerAdapter? = null

    /**
     * Name with a font span, built by setTitleSpan. The offset listener shows it once the bar
     * collapses, and its text is put into the share link.
     */
    private var collapsedTitle: SpannableString? = null
    /**
     * Rebuilt on every tap of the share action, then read by shareScreenshot.
     */
    private var shareLink: String? = null

    /**
     * Non-null means this fragment has already been set up, so selectTabFragment will not run
     * initialize again.
     */
    private var reviewsFragment: ReviewsFragment? = null
    /**
     * Non-null means initMatchList has already run, which blocks a second setup.
     */
    private var matchesFragment: MatchListFragment? = null

    private var showcase: ShowcaseView? = null
    private val playerProfiles = ArrayList<FilterPlayerProfile>()
    /**
     * Non-null only while a details request is in flight. The callback or onStop clears it.
     */
    private var pendingDetailsDialog: Dialog? = null
    /**
     * Set when onStop interrupts a load, so the next onStart sends the request again.
     */
    private var reloadDetailsOnStart = false
    /**
     * Every load completion calls setupAppBarListener, and this flag makes sure the offset
     * listener is added only once.
     */
    private var appBarListenerAdded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.getInstance(this@ServicesProfileActivity)
        setContentView(R.layout.activity_services_profile)

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black_text))
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Falls back to 0 when the extra is missing. The first request then asks for id 0.
        ecosystemId = intent.getIntExtra("ecosystemId", 0)

        // A single space, which the offset listener also restores, keeps title text out of the
        // expanded header until the bar collapses.
        collapsing_toolbar.title = " "
        // The starting count comes from the tabs in the layout, and fragments are added right
        // after. Index 0 is always ServiceAboutFragment, which loadServiceDetails relies on.
        pagerAdapter = TabPagerAdapter(supportFragmentManager, tabLayout.tabCount)
        pagerAdapter?.addFragment(ServiceAboutFragment(), getString(R.string.tab_title_about))
        if ("1".equals("0", ignoreCase = true)) {
            pagerAdapter?.addFragment(ReviewsFragment(), getString(R.string.tab_title_reviews))
        }
        pagerAdapter?.addFragment(MatchListFragment(), getString(R.string.tab_title_matches))
        // A page limit equal to the page count keeps every fragment alive, so getFragmentAt
        // returns fragments that keep their state across swipes.
        viewPager.offscreenPageLimit = pagerAdapter?.count!!
        tabLayout.setupWithViewPager(viewPager)
        viewPager.adapter = pagerAdapter
        tabLayout.addOnTabSelectedListener(this)
        // Keeps the tab indicator in step with swipes. Taps on tabs go the other way, through
        // onTabSelected, which sets viewPager.currentItem.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        viewPager.currentItem = 0

        val slideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
        viewPager.startAnimation(slideUp)

        layoutNoInternet.visibility = View.GONE
        btnCall.setOnClickListener(this)
        btnEdit.setOnClickListener(this)
        btnRetry.setOnClickListener(this)
        ivBadge.setOnClickListener(this)

        // When offline, loadServiceDetails is handed to showNoInternet as a block to run; when
        // online, the load starts at once.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternet(R.id.layoutNoInternet, R.id.container) {
                loadServiceDetails()
            }
        } else {
            loadServiceDetails()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_book_ground, menu)
        val menuItemShare = menu.findItem(R.id.action_share)
        // The shared menu resource also has a filter item, hidden here so that only share shows.
        menu.findItem(R.id.action_filter).isVisible = false
        menuItemShare.isVisible = true
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger2.log("PlayerProfile", "on new intent : ${intent.extras!!}")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                // Spaces in the name become hyphens on the next lines. For example, id 12 with the
                // name "North Zone" ends in "/12/North-Zone".
                val slug = "https://www.sportsapp.example/service-details/$ecosystemId/$collapsedTitle"
                shareLink = slug
                shareLink = slug.replace(" ", "-")
                checkStoragePermissionAndShare()
            }

            android.R.id.home -> {
                // The splash screen starts first, when AppUtils says so, and the screen then
                // closes with RESULT_OK.
                if (AppUtils.shouldShowSplash(this)) {
                    startActivity(
                        Intent(
                            this,
                            SplashActivity::class.java
                        )
                    )
                }
                setResult(Activity.RESULT_OK)
                AppUtils.closeScreen(this)
            }
        }

        // Both handled items still fall through to the base class.
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnCall -> {
                handleCallClick()
            }

            R.id.btnEdit -> {
                // Only types 1, 2 and 3 have an edit screen; any other type starts nothing. The
                // edit result comes back through requestCodeEdit to onActivityResult.
                var activityClass: Intent? = null
                if (ecosystemType == 1) {
                    activityClass = Intent(this@ServicesProfileActivity, AddUmpireActivityKt::class.java)
                } else if (ecosystemType == 2) {
                    activityClass = Intent(this@ServicesProfileActivity, AddScorerActivityKt::class.java)
                } else if (ecosystemType == 3) {
                    activityClass = Intent(this@ServicesProfileActivity, AddCommentatorActivityKt::class.java)
                }
                activityClass?.let {
                    it.putExtra("is_tournament_edit", true)
                    startActivityForResult(it, requestCodeEdit)
                }
            }

            R.id.ivBadge -> {
                // This local shadows the typeName field. Any type other than 1 or 2 reads
                // COMMENTATOR.
                val typeName = if (ecosystemType == 1) {
                    "UMPIRE"
                } else if (ecosystemType == 2) {
                    "SCORER"
                } else {
                    "COMMENTATOR"
                }
                // capitalize changes only the first character, so the all-caps names stay as they
                // are. loadServiceDetails also reaches this line through ivBadge.callOnClick.
                AppUtils.showPopup(this, view, getString(R.string.certified_umpire, typeName.capitalize()), null)
            }
        }
    }

    /**
     * Wraps the title in the Roboto Slab span before handing it to the action bar. Without an
     * action bar, the plain title goes to the base class.
     */
    override fun setTitle(title: CharSequence) {
        supportActionBar?.let {
            val s = SpannableString(title)
            s.setSpan(
                CustomTypefaceSpan2(
                    this@ServicesProfileActivity,
                    getString(R.string.font_roboto_slab_regular)
                ), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.title = s
            AppUtils.setActionBarTitle(s.toString(), it, this)
        } ?: super.setTitle(title)
    }

    /**
     * Sets up the reviews or matches fragment at the given position once, and only after
     * serviceDetails exists. It is called both on tab selection and at the end of each successful
     * load, so a tab chosen before details arrive is set up when they do.
     */
    private fun selectTabFragment(position: Int) {
        val fragment = pagerAdapter?.getFragmentAt(position)
        if (fragment is ReviewsFragment) {
            // Collapses the app bar after a short delay whenever the reviews tab is shown.
            scheduleAppBarExpand()
            if (reviewsFragment == null && serviceDetails != null) {
                reviewsFragment = pagerAdapter?.getFragmentAt(position) as ReviewsFragment
                if (reviewsFragment != null && serviceDetails != null) {
                    reviewsFragment?.initialize(
                        ecosystemId,
                        createdBy,
                        title.toString(),
                        serviceDetails?.optString("type").toString(),
                        false
                    )
                }
            }
        } else if (fragment is MatchListFragment) {
            // Runs only on the first selection of this tab once details have loaded. The
            // ecosystemType in use at that moment is the one the list keeps.
            if (matchesFragment == null && serviceDetails != null) {
                matchesFragment = (pagerAdapter?.getFragmentAt(position) as MatchListFragment)
                // ecosystemType is not null here, because it started at 0 and optInt returns a
                // plain Int.
                matchesFragment?.initMatchList(ecosystemId, ecosystemType!!)
            }
        }
    }

    /**
     * Mirrors the toolbar home action. It does not call super; the screen closes through
     * AppUtils.closeScreen with RESULT_OK.
     */
    override fun onBackPressed() {
        if (AppUtils.shouldShowSplash(this)) {
            startActivity(Intent(this@ServicesProfileActivity, SplashActivity::class.java))
        }
        setResult(Activity.RESULT_OK)
        AppUtils.closeScreen(this)
    }

    /**
     * Only a load still in flight has its dialog dismissed and is marked for reload. The call is
     * then cancelled by the same tag that loadServiceDetails uses.
     */
    override fun onStop() {
        pendingDetailsDialog?.let {
            AppUtils.dismissDialog(it)
            pendingDetailsDialog = null
            reloadDetailsOnStart = true
        }
        ApiClient2.cancel("getServicesDetails")
        super.onStop()
    }

    /**
     * Sends the interrupted request again once, after clearing the flag so the next onStart does
     * not repeat it.
     */
    override fun onStart() {
        super.onStart()
        if (reloadDetailsOnStart) {
            reloadDetailsOnStart = false
            loadServiceDetails()
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    /**
     * Moving the pager first lets selectTabFragment read the right page. invalidateOptionsMenu
     * makes onCreateOptionsMenu run again.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        viewPager.currentItem = tab.position
        invalidateOptionsMenu()
        selectTabFragment(tab.position)

        // Applies only to tabs between the first and the last. With three tabs, only position 1
        // qualifies.
        if (tab.position > 0 && tab.position != tabLayout.tabCount - 1){
            Logger2.log("Pos ${tab.position}")
            Logger2.log("count  ${tabLayout.tabCount}")
           scheduleAppBarExpand()
        }
    }

    /**
     * Posts to the main thread's looper, then after 100 ms collapses the app bar with animation,
     * because setExpanded is given false. The app bar is looked up again on each run.
     */
    private fun scheduleAppBarExpand() {
        Handler().postDelayed(
            {
                val mAppBarLayout = findViewById<View>(R.id.appBarLayout) as AppBarLayout
                mAppBarLayout.setExpanded(false, true)
            }, 100L
        )
    }

    /**
     * Logged-out users only get a toast. Otherwise the button's current text picks between
     * promoting and calling.
     */
    private fun handleCallClick() {

        if (NorviRex.getApp().isLoggedOut()) {
            showErrorToast(this, getString(R.string.please_login_msg))
        } else {
            if (btnCall.text.equals(getString(R.string.btn_promote))) {
                promoteService()
            } else {

                // Runs sendContactLog only when the dialog's confirm button, btnAction, is tapped.
                // optString returns "" for a missing "primary_mobile", so the !! holds, and
                // sendContactLog then opens the contact screen instead of the dialer.
                val listener = View.OnClickListener {
                    if (it.id == R.id.btnAction) {
                        if (serviceDetails != null) {
                            sendContactLog(
                                "$ecosystemId",
                                serviceDetails?.optString("primary_mobile")!!,
                                tvPlayerName.text.toString()
                            )
                        }
                    }
                }

                // The three dialogs differ only in their strings. A type outside 1 to 3, including
                // 0 before load, shows no dialog.
                if (ecosystemType == 1) {
                    AppUtils.showConfirmDialog(
                        this, getString(R.string.title_call_umpire, tvPlayerName.text.toString()),
                        getString(R.string.msg_call_umpire),
                        getString(R.string.ecosystem_warning_info_msg, "umpire"),
                        true,
                        3,
                        getString(R.string.yes_i_am_sure),
                        getString(R.string.btn_cancel),
                        listener,
                        false
                    )
                } else if (ecosystemType == 2) {
                    AppUtils.showConfirmDialog(
                        this, getString(R.string.title_call_scorer, tvPlayerName.text.toString()),
                        getString(R.string.msg_call_scorer),
                        getString(R.string.ecosystem_warning_info_msg, "scorer"),
                        true,
                        3,
                        getString(R.string.yes_i_am_sure),
                        getString(R.string.btn_cancel),
                        listener,
                        false
                    )
                } else if (ecosystemType == 3) {

                    AppUtils.showConfirmDialog(
                        this, getString(R.string.title_call_commentator, tvPlayerName.text.toString()),
                        getString(R.string.msg_call_commentator),
                        getString(R.string.ecosystem_warning_info_msg, "commentator"), true, 3,
                        getString(R.string.yes_i_am_sure),
                        getString(R.string.btn_cancel),
                        listener,
                        false
                    )
                }
            }
        }
    }

    /**
     * Any type other than 1 or 2 is reported as COMMENTATOR.
     */
    private fun promoteService() {
        val contactType = when {
            ecosystemType == 1 -> "UMPIRE"
            ecosystemType == 2 -> "SCORER"
            else -> "COMMENTATOR"
        }

        // Both callbacks are empty, so the tracking result does not affect this screen.
        trackPromoteClick(this@ServicesProfileActivity, ecosystemId, contactType, object : ResponseCallback {
            override fun onResponse(data: Any?) {
            }

            override fun onFailure(data: Any?) {
            }
        })
    }

    private fun loadServiceDetails() {
        // The dialog is kept in pendingDetailsDialog so that onStop can dismiss it if the activity
        // stops before the response arrives.
        val pd = AppUtils.showProgressDialog(this, true)
        pendingDetailsDialog = pd
        val call = NorviRex.apiService.getServicesDetails(
            AppUtils.getUserToken(this@ServicesProfileActivity),
            NorviRex.getApp().accessToken2,
            ecosystemId!!
        )
        // The tag "getServicesDetails" is what onStop passes to ApiClient2.cancel.
        ApiClient2.call("getServicesDetails", call, object : ApiCallback() {
            override fun onResult(error: ErrorResponse?, data: BaseResponse?) {
                // Cleared first, so an onStop after the response does not schedule another reload.
                pendingDetailsDialog = null

                // On error, the screen keeps any earlier details. The dialog is dismissed and the
                // offset listener is still added.
                if (error != null) {
                    AppUtils.dismissDialog(pd)
                    Logger2.log("err $error")
                    showErrorToast(this@ServicesProfileActivity, error.message)
                    setupAppBarListener()
                    return
                }

                val dataJsonObject = data!!.data as JsonObject
                try {
                    // The Gson tree is turned into an org.json object through its string form, so
                    // the opt* getters with defaults can be used below.
                    serviceDetails = JSONObject(dataJsonObject.toString())
                    Logger2.log("getServicesDetails $serviceDetails")
                    // optInt returns 0 for a missing key. A reply without "service_id" turns
                    // ecosystemId into 0 for later calls.
                    ecosystemId = serviceDetails?.optInt("service_id")
                    ecosystemType = serviceDetails?.optInt("type_id")
                    // optString never returns null, so this !! cannot fail.
                    typeName = serviceDetails?.optString("type")!!
                    createdBy = serviceDetails?.optInt("created_by")
                    tvPlayerName.text = serviceDetails?.optString("name")
                    // Reads like "(Umpire-Pune)" when type is "Umpire" and city_name is "Pune".
                    tvServiceType.text = "(${serviceDetails?.optString("type")}-${serviceDetails?.optString("city_name")})"

                    // A blank price shows "-". Otherwise the rupee sign goes before the raw value,
                    // so "500" becomes "₹500".
                    if (AppUtils.isEmptyText(serviceDetails?.optString("price"))) {
                        tvCost.text = "-"
                    } else {
                        tvCost.text = "${getString(R.string.rupees)}${serviceDetails?.optString("price")}"
                    }

                    // When the key is missing, the badge keeps whatever visibility it already had.
                    if (serviceDetails!!.has("is_certified")) {
                        if (serviceDetails!!.optInt("is_certified") == 1) {
                            ivBadge.visibility = View.VISIBLE
                            val chPrefrence = SharedPrefs.getPrefs(this@ServicesProfileActivity, AppConstants.norvirexPref)
                            // The preference defaults to true, so the popup opens on the first
                            // certified profile seen and is then turned off for good.
                            if (chPrefrence.getBoolean("pref_key_certified_help", true)) {
                                ivBadge.callOnClick()
                                SharedPrefs.getPrefs(this@ServicesProfileActivity, AppConstants.norvirexPref)
                                    .putBoolean("pref_key_certified_help", false)
                            }
                        } else {
                            ivBadge.visibility = View.GONE
                        }
                    }

                    updateRatings(serviceDetails)

                    setTitleSpan(serviceDetails!!.optString("name"))

                    // Details are pushed into the about tab only if it is already attached.
                    val aboutFragment = pagerAdapter?.getFragmentAt(0) as ServiceAboutFragment?
                    if (aboutFragment != null && aboutFragment.isAdded) {
                        aboutFragment.bindOfficialDetails(serviceDetails!!, ecosystemType)
                    }

                    // Captured by the click listener below, so a blank URL is also passed to
                    // showFullImage.
                    val imageUrl = serviceDetails!!.optString("profile_photo")
                    if (AppUtils.isEmptyText(imageUrl)){
                        AppUtils.loadBlurImage(this@ServicesProfileActivity, "", R.drawable.ic_placeholder_player, null, 600, 200, imgBlurBackground)
                        imgPlayer.setImageResource(R.drawable.ic_placeholder_player)
                    }else {
                        AppUtils.loadBlurImage(this@ServicesProfileActivity, imageUrl, -1, null,-1,-1, imgBlurBackground)
                        AppUtils.loadCircleImage(this@ServicesProfileActivity, imageUrl, imgPlayer, false, false, -1, false, null, "s", "services_media/")
                    }


                    // A new listener replaces the old one on each reload, so the latest image URL
                    // is the one used.
                    imgPlayer.setOnClickListener {
                        AppUtils.showFullImage(this@ServicesProfileActivity, imageUrl)
                    }

                    // The owner check needs a logged-in user whose id equals "created_by".
                    if (!NorviRex.getApp().isLoggedOut() && NorviRex.getApp().currentUser?.userId == createdBy){
                        if ("1".equals("0", ignoreCase = true)) {
                            btnCall.text = getString(R.string.btn_promote)
                            btnCall.setBackgroundResource(R.drawable.ripple_btn_orange)
                            btnEdit.visibility = View.VISIBLE
                            triggerPromoteHelp()
                        }
                    } else {
                        if ("1".equals("1", ignoreCase = true)) {
                            btnCall.visibility = View.GONE

                        } else {
                            btnCall.text = getString(R.string.call)
                            btnCall.setBackgroundResource(R.drawable.ripple_btn_save_corner)

                        }
                    }
                    // Initializes whichever cached fragment sits at the current tab. Reviews and
                    // matches are set up only once, so a reload after an edit does not pass them
                    // new values.
                    selectTabFragment(viewPager.currentItem)
                } catch (je: JSONException) {
                    // Parse failures are only printed. Fields set before the failing step keep
                    // their new values.
                    je.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs even when parsing throws, because both catch blocks fall through to here.
                // Only the first call adds the offset listener.
                AppUtils.dismissDialog(pd)
                setupAppBarListener()
            }
        })
    }

    /**
     * The rating views become visible only when "total_rating" is above 0. For rating 4.5 and
     * total 12, they show "4.5", "(12)" and 4.5 stars. Otherwise the texts reset, and visibility
     * is left as it was.
     */
    private fun updateRatings(serviceDetails: JSONObject?) {
        if (serviceDetails != null && serviceDetails.optInt("total_rating") > 0) {
            tvRatings.visibility = View.VISIBLE
            tvRatingsCount.visibility = View.VISIBLE
            ratingBar.visibility = View.VISIBLE
            tvRatings.text = "${serviceDetails.optDouble("rating")}"
            tvRatingsCount.text = "(${serviceDetails.optInt("total_rating")})"
            ratingBar.rating = serviceDetails.optDouble("rating").toFloat()
        } else {
            tvRatings.text = ""
            tvRatingsCount.text = "(0)"
            ratingBar.rating = 0f
        }
    }

    private fun setupAppBarListener() {
        if (appBarListenerAdded) return
        appBarListenerAdded = true
        // The offset reaches minus totalScrollRange at full collapse. With a range of 600, a
        // toolbar of 56 and tabs of 48, the title shows once the offset is -496 or lower. The
        // typeface is loaded from assets on each callback in that range.
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset <= -appBarLayout.totalScrollRange + toolbar.height + tabLayout.height) {
                collapsing_toolbar.title = collapsedTitle
                val typeFace = Typeface.createFromAsset(assets, getString(R.string.font_roboto_slab_regular))
                collapsing_toolbar.setCollapsedTitleTypeface(typeFace)
            } else {
                collapsing_toolbar.title = " "
            }
        }
    }

    /**
     * Rebuilt on each successful load, so the collapsed title and the share link follow the latest
     * name.
     */
    private fun setTitleSpan(span: String) {
        collapsedTitle = SpannableString(span)
        val typefaceSpan = CustomTypefaceSpan2(
            this,
            getString(R.string.font_roboto_slab_regular)
        )
        collapsedTitle?.setSpan(typefaceSpan, 0, collapsedTitle?.length!!, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Before Android M, permissions are granted at install, so the screenshot is shared straight
     * away.
     */
    private fun checkStoragePermissionAndShare() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareScreenshot(layoutcollapse)
        } else {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareScreenshot(layoutcollapse)
            } else {
                // Request code 102 is the one onRequestPermissionsResult checks before retrying
                // the share.
                val listener = View.OnClickListener {
                    if (it.id == R.id.btnAction) {
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                    }
                }
                AppUtils.showPermissionDialog(
                    this, R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    listener, false
                )
            }
        }
    }

    /**
     * Draws the view at its current size into a new bitmap. A null view or a zero size throws, and
     * the outer catch prints the error without sharing.
     */
    private fun shareScreenshot(viewTarget: View?) {
        try {
            var shareBitmap: Bitmap? = null
            if (viewTarget != null) {
                shareBitmap = Bitmap.createBitmap(viewTarget.width, viewTarget.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(shareBitmap)
                viewTarget.draw(canvas)
            }
            val returnedBitmap = appendWebsiteFooter(shareBitmap!!)
            val bundle = Bundle()
            // With no link, the message is formatted with an empty string in its place.
            val shareMsg = if (!AppUtils.isEmptyText(shareLink)) {
                getString(R.string.share_umpire_scorer_commentator, typeName, shareLink)
            } else {
                getString(R.string.share_umpire_scorer_commentator, typeName, "")
            }
            val shareDialog = ShareBottomSheetFragment.newInstance(returnedBitmap)
            // These keys are read by ShareBottomSheetFragment. The image goes to newInstance, and
            // the text and content type go in the arguments bundle.
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareMsg)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", typeName)
            bundle.putString("extra_share_content_name", "")
            shareDialog.arguments = bundle
            shareDialog.show(supportFragmentManager, shareDialog.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stacks, on a white canvas, a 10 px margin, the logo centered, a 10 px gap, the screenshot, a
     * 15 px gap and an 80 px footer with the website text. Take a 1080x600 screenshot and a 200 px
     * logo: the canvas is 890 tall, the logo covers y 10 to 210, the screenshot 220 to 820, and
     * the footer starts at 835. Only its top 55 rows fit, which still hold the text baseline at
     * 30.
     */
    private fun appendWebsiteFooter(bitmap: Bitmap): Bitmap? {
        try {
            val logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
            val footerBitmap =
                Bitmap.createBitmap(bitmap.width, 80, Bitmap.Config.ARGB_8888) // creates a MUTABLE bitmap
            val sourceSansPro = getString(R.string.font_sourcesans_pro_regular)

            val canvas = Canvas(footerBitmap)
            // The paint centers the text, so drawing at half the canvas width puts it in the
            // middle of the footer.
            val textPaint = createTextPaint(R.color.black, 40f, sourceSansPro)

            canvas.drawText(
                getString(
                    R.string.website_link
                ), (canvas.width / 2).toFloat(), 30f, textPaint
            )

            val shareBitmap = Bitmap.createBitmap(
                bitmap.width,
                bitmap.height + logoBitmap.height + footerBitmap.height + 10,
                Bitmap.Config.ARGB_8888
            ) // creates a MUTABLE bitmap
            val bmOverlay = Canvas(shareBitmap)
            // The footer bitmap is transparent apart from its text, so this white fill becomes its
            // background.
            bmOverlay.drawColor(ContextCompat.getColor(this, R.color.white))
            bmOverlay.drawBitmap(
                logoBitmap,
                (bitmap.width / 2 - logoBitmap.width / 2).toFloat(),
                10f,
                null
            )
            bmOverlay.drawBitmap(bitmap, 0f, (logoBitmap.height + 20).toFloat(), null)
            bmOverlay.drawBitmap(
                footerBitmap,
                0f,
                (logoBitmap.height + bitmap.height + 35).toFloat(),
                null
            )
            return shareBitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Loads the typeface from assets on every call. color is a resource id, resolved here.
     */
    fun createTextPaint(color: Int, fontSize: Float, typefaceName: String): Paint {
        val typeface = Typeface.createFromAsset(assets, typefaceName)
        val textPaint = Paint()
        textPaint.color = ContextCompat.getColor(this, color)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = typeface
        textPaint.textSize = fontSize
        return textPaint
    }

    /**
     * Checks the permission state again instead of reading grantResults. The base class is called
     * for every request code.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        println("requestCode $requestCode")
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareScreenshot(layoutcollapse)
            } else {
                showErrorToast(
                    this@ServicesProfileActivity,
                    getString(R.string.permission_not_granted)
                )
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Returns early once the promote guide has been shown. Otherwise the showcase opens after 1
     * second.
     */
    private fun triggerPromoteHelp() {
        val pref = SharedPrefs.getPrefs(this, AppConstants.norvirexPref)
        val isPromoteHelpShown = pref.getBoolean("pref_key_promote_edit_help", false)
        if (isPromoteHelpShown) return

        try {
            Handler().postDelayed({
                showCallButtonShowcase()
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showCallButtonShowcase() {
        val targetView = findViewById<Button>(R.id.btnCall)
        showShowcase(targetView)
    }

    /**
     * Picking the language option opens the language dialog and then shows this same showcase
     * again. Tapping the target, Next or Skip only dismisses it.
     */
    fun showShowcase(targetView: View?) {
        if (targetView == null) return

        val showcaseListener = ShowcaseListener { id, _ ->

            if (id == R.id.tvShowCaseLanguage) {
                AppUtils.showLanguageDialog(this)
                dismissShowcase()
                showShowcase(targetView)
            } else if (id == targetView.id) {
                dismissShowcase()
            } else if (id == R.id.btnNext) {
                dismissShowcase()
            } else if (id == R.id.btnSkip) {
                dismissShowcase()
            }
        }

        // Dismisses any earlier showcase, so only one stays attached.
        showcase?.dismiss()
        showcase = ShowcaseView(this@ServicesProfileActivity, targetView)
        showcase?.setShowcaseIndex(1)?.setContentTitle(
            AppUtils.getStringRes(
                this,
                R.string.btn_promote
            )
        )
            ?.setContentText(AppUtils.getStringRes(this, R.string.promote_help))
            ?.setDetailText(AppUtils.getStringRes(this, R.string.guide_language))
            ?.setButtonListener(R.id.tvShowCaseLanguage, showcaseListener)
            ?.setTargetListener(targetView.id, showcaseListener)
            ?.setTextColor(AppUtils.getShowcaseTextColor(this, 1))
        showcase?.show()
        // Marked as shown as soon as it appears, so triggerPromoteHelp will not post it again.
        SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putBoolean("pref_key_promote_edit_help", true)
    }

    fun dismissShowcase() {
        showcase?.dismiss()
    }

    /**
     * Only a RESULT_OK from the edit screen triggers a reload. Other codes and results are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeEdit) {
                loadServiceDetails()
            }
        }
    }

    /**
     * Shows a progress dialog, posts the contact log, and then, whatever the server replied,
     * either dials the number or opens the contact screen, and records an analytics event.
     */
    fun sendContactLog(
        id: String, mobile: String, name: String) {

        val progress = AppUtils.showProgressDialog(this, true)
        // The type is sent as text, so type 2 goes out as "2".
        val contactLogRequest = ServicesContactLogRequest(id, "${ecosystemType!!}", mobile, name)

        val servicesContactLog = NorviRex.apiService.postServicesContactLog(
            AppUtils.getUserToken(
                this
            ), NorviRex.getApp().accessToken2, contactLogRequest
        )
        ApiClient2.call("get_book_service",
            servicesContactLog,
            object : ApiCallback() {
                override fun onResult(error: ErrorResponse?, data: BaseResponse?) {
                    AppUtils.dismissDialog(progress)
                    // A server error is only logged, and the dial or contact step below still
                    // runs.
                    if (error != null) {
                        Logger2.log("servicesContactLog err $error")
                    }

                    // An empty mobile opens the contact screen, tagged with the type name. Types
                    // outside 1 to 3 get no tag.
                    if (AppUtils.isEmptyText(mobile)) {
                        val contactUsScreen = Intent(this@ServicesProfileActivity, ContactUsActivity::class.java)
                        if (ecosystemType == 1) {
                            contactUsScreen.putExtra("extra_contact_type", "UMPIRE")
                        } else if (ecosystemType == 2) {
                            contactUsScreen.putExtra("extra_contact_type", "SCORER")
                        } else if (ecosystemType == 3) {
                            contactUsScreen.putExtra("extra_contact_type", "COMMENTATOR")
                        }
                        startActivity(contactUsScreen)
                    } else {
                        try {
                            // ACTION_DIAL only fills in the number in the dialer, so it needs no
                            // call permission.
                            val dialIntent =
                                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile"))
                            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(dialIntent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showErrorToast(
                                this@ServicesProfileActivity,
                                getString(R.string.error_device_not_supported)
                            )
                        }

                    }

                    try {
                        // The array alternates keys and values: a category of UMPIRE, SCORER or
                        // COMMENTATOR (any other type), then the name shown in the header.
                        Analytics.getInstance(
                            this@ServicesProfileActivity
                        ).logEvent(
                                "ecosystem_call_button_clicks",
                                arrayOf(
                                        "ecosystem_category",
                                        if (ecosystemType == 1) {
                                            "UMPIRE"
                                        } else if (ecosystemType == 2) {
                                            "SCORER"
                                        } else {
                                            "COMMENTATOR"
                                        },
                                        "ecosystem_name",
                                        tvPlayerName.text.toString()
                                )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }
}
