/*
 * Shows a coaching academy's detail screen and lets the user call, share, map or promote it. A
 * location is resolved first, from stored coordinates when the launching intent carries the
 * location extras and otherwise from a location request. That location is sent with the academy
 * detail request, and the response is bound into header views, a media pager and four tabbed
 * fragments. Fields filled from the response, such as the contact number, creator id, partner
 * flag, coordinates and name, are read later by the click handlers. The contact button becomes a
 * promote button when the logged-in user created the academy, and a contact request logs the call
 * before the nested callback opens the dialer or a contact screen.
 */
package com.norvirex.norvirex.booking

import android.Manifest
import android.app.Activity
import android.app.Dialog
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
import android.text.SpannableString
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.norvirex.android.view.TextView
import com.norvirex.android.viewindicator.ScrollingPagerIndicator

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.request.ServicesContactLogRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Media
import com.google.android.gms.location.LocationRequest
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import app.logging.core.DebugLog
import app.core.main.Analytics
import app.booking.slot.GroundOverviewFragment
import app.booking.slot.MatchListFragment
import app.media.MediaPagerAdapter
import app.booking.slot.ReviewsFragment
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.model.pager.TabPagerAdapter
import app.market.promote.ResponseCallback
import lib.cricket.common.location.BaseLocationActivity as BaseActivity2
import app.core.ui.location.LocationOptionsBuilder as LocationParamsBuilder
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.core.common.text.style.CustomTypefaceSpan2
import app.tooltip.Tooltip
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showWarningToast
import app.util.trackPromoteClick
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import com.norvirex.norvirex.ContactUsActivity

/**
 * Acts as its own click, tab and tooltip listener. The location base class drives
 * onLocationChanged, onRetry and onRefresh, and each of them ends in loadCoachDetails.
 */
class CoachDetailActivity : BaseActivity2(), View.OnClickListener, TabLayout.OnTabSelectedListener, Tooltip.TooltipListener {
    /**
     * Set only when a response contains at least one media item.
     */
    var imageAdapter: MediaPagerAdapter? = null
    /**
     * Read from the "centerId" intent extra, 0 when absent; used in the share link, the detail
     * request, the contact log request and the reviews tab.
     */
    private var centerId = 0
    /**
     * Fallback dial number that ContactLogCallback uses when contactNumber is empty.
     */
    var alternateContact: String? = null
    /**
     * User position sent with the detail request; stays 0.0 until fetchLocation or
     * onLocationChanged assigns it.
     */
    private var currentLatitude = 0.0
    private var currentLongitude = 0.0
    /**
     * Stays null while centerName is empty, and in that case the collapsed toolbar receives a null
     * title.
     */
    private var titleSpan: SpannableString? = null
    /**
     * Rebuilt on every share click before the permission check, so shareViewAsImage always sees
     * the latest name.
     */
    private var shareText: String? = null
    var pagerAdapter: TabPagerAdapter? = null
    private var reviewsFragment: ReviewsFragment? = null
    /**
     * Holds one showcase at a time; showPromoteHelp hides the previous instance before replacing
     * it.
     */
    private var promoteTooltip: ShowcaseView? = null
    /**
     * Taken from "is_partner"; the value 1 reveals the partner card, and the value is also sent as
     * a string in the call analytics event.
     */
    private var isPartner: Int? = 0
    /**
     * Assigned from the response before the partner card is made visible; the card click
     * dereferences it with !!.
     */
    private var partnerHelpText: String? = null
    /**
     * Loaded in init and passed to every tooltip built in showTooltip.
     */
    private var typeface: Typeface? = null

    /**
     * Response media items are appended here and handed to MediaPagerAdapter.
     */
    private val mediaList = ArrayList<Media>()
    /**
     * Compared with the current user's id to choose call or promote mode, and passed to the
     * reviews fragment.
     */
    private var createdBy: Int? = 0

    var contactNumber: String? = ""
    var contactPersonName: String = ""
    var centerName: String? = ""
    var address: String? = ""
    /**
     * Default map coordinates used by the location click until a response supplies non-empty
     * latitude and longitude.
     */
    var academyLatitude = 23.131280
    var academyLongitude = 72.538400


    /**
     * Finishes with RESULT_OK, the same result the toolbar home button returns in
     * onOptionsItemSelected.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Dispatches on view ids from com.norvirex.gcc.R, while the listeners are attached in init
     * through views found by ids in R.
     */
    override fun onClick(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.ivShare -> { //share image
                // Builds a link from centerId and centerName, then replaces every space with a
                // hyphen; for example, the name "Green Field Club" ends as "Green-Field-Club" in
                // the link.
                shareText = "https://sports-app.example/cricket-academy/" + centerId + "/city/" + centerName
                shareText = shareText!!.replace(" ", "-")
                checkStoragePermissionAndShare()
            }
            // Same link building and share path as the image button above.
            com.norvirex.gcc.R.id.tvShare -> {
                shareText = "https://sports-app.example/cricket-academy/" + centerId + "/city/" + centerName
                shareText = shareText!!.replace(" ", "-")
                checkStoragePermissionAndShare()
            }
            com.norvirex.gcc.R.id.tvLocation -> {
                DebugLog.log("FAB CLICK")
                // For latitude 12.5, longitude 77.1 and the name Alpha, this gives
                // "geo:12.5,77.1?q=12.5,77.1(Alpha)", which places a labelled pin at the academy.
                val geoUri = "geo:" + academyLatitude + "," + academyLongitude + "?q=" + academyLatitude + "," + academyLongitude + "(" + centerName + ")"
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)).apply {
                        // Pins the intent to the Maps activity; if that activity cannot be
                        // started, the exception is printed and the user sees nothing.
                        setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            com.norvirex.gcc.R.id.tvContact -> {
                // A logged-out user only gets a warning toast, in both call and promote mode.
                if (NorviRex.getInstance().isLoggedOut) {
                    showWarningToast(this, resources.getString(R.string.please_login_msg))
                } else {
                    // The button's current text selects the mode, and loadCoachDetails sets that
                    // text from the creator check.
                    if (findViewById<TextView>(R.id.tvContact)!!.text == getString(R.string.btn_promote)) {
                        trackPromoteClick(this, centerId, "ACADEMY", PromoteActionCallback())
                    } else {
                        // Only the dialog's btnAction confirmation starts the contact request; any
                        // other button just closes the dialog.
                        val listener = View.OnClickListener { v ->
                            when (v.id) {
                                com.norvirex.gcc.R.id.btnAction -> {
                                    requestCoachContact()
                                }
                            }
                        }
                        AppUtils.showAlertDialog(this, getString(R.string.title_call_ground, contactPersonName), getString(R.string.msg_call_coach), "", true, 3,
                                getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), listener, false)
                    }
                }
            }
            com.norvirex.gcc.R.id.cardPartner -> {
                // Anchors the partner help tooltip below the card with no animation delay.
                showTooltip(findViewById<CardView>(R.id.cardPartner)!!, partnerHelpText!!, 0)
            }
        }
    }

    /**
     * Order matters here: the layout must be inflated before init finds views, and the tab adapter
     * must exist before fetchLocation can lead to loadCoachDetails, which reads fragments from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.getInstance(this)
        setContentView(R.layout.coach_detail_screen)
        // The "title" extra gives init a name for the title span before the response replaces it.
        centerName = intent.getStringExtra("title")
        centerId = intent.getIntExtra("centerId", 0)
        // On Lollipop and later the status bar gets a translucent tint, and the app bar gets the
        // shared-element transition name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#80000000")

            val appBar = findViewById<AppBarLayout>(R.id.app_bar_layout)
            appBar!!.transitionName = getString(R.string.activity_image_trans)
        }
        init()
        // The adapter is sized from the tab count the layout declares at this point.
        pagerAdapter = TabPagerAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tabLayout)!!.tabCount)
        // Fragment order is relied on: loadCoachDetails casts index 0 to GroundOverviewFragment
        // and indexes 1 and 2 to MatchListFragment, so reordering breaks those casts.
        pagerAdapter!!.addFragment(GroundOverviewFragment(), getString(R.string.tab_title_about))
        pagerAdapter!!.addFragment(MatchListFragment(), getString(R.string.tab_coaches))
        pagerAdapter!!.addFragment(MatchListFragment(), getString(R.string.tab_title_photos))
        pagerAdapter!!.addFragment(ReviewsFragment(), getString(R.string.tab_title_reviews))
        // A limit equal to the page count keeps all four fragments created and retained, so the
        // isAdded checks in loadCoachDetails can succeed for tabs the user has not opened yet.
        findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = pagerAdapter!!.count
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager)!!.adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(this)
        // Keeps the tab indicator in step with swipes, while onTabSelected moves the pager when a
        // tab is tapped.
        findViewById<ViewPager>(R.id.viewPager)!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabLayout)))
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 0
        // Without a network the offline view is shown, and its retry click runs the same
        // fetchLocation path.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.layCoordinate, View.OnClickListener { fetchLocation() })
        } else {
            fetchLocation()
        }
        // Registered after the first data request is started; it only changes the title while the
        // user scrolls.
        setupAppBarListener()
    }

    /**
     * Loads the tooltip font, installs the toolbar with an up arrow, builds the initial title span
     * from the intent title and wires the five clickable views to onClick.
     */
    private fun init() {
        typeface = Typeface.createFromAsset(assets, resources.getString(R.string.font_sourcesans_pro_regular))
        // Starts with a blank title; the offset listener swaps in titleSpan once the bar is fully
        // collapsed.
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!.title = " "
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        applyTitleSpan()

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<TextView>(R.id.tvLocation)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tvContact)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tvShare)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivShare)!!.setOnClickListener(this)
        findViewById<CardView>(R.id.cardPartner)!!.setOnClickListener(this)
    }

    /**
     * Shows the styled name in the toolbar only while the app bar is fully collapsed, and clears
     * it when the bar expands again.
     */
    private fun setupAppBarListener() {
        // Show the title in the toolbar once the app bar is fully collapsed
        findViewById<AppBarLayout>(R.id.app_bar_layout)!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // Makes the expand branch run once after each collapse instead of on every offset
            // event.
            private var isTitleShown = false
            private var appBarTotalScrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Caches the scroll range and refreshes it whenever the layout reports a different
                // value.
                if (appBarTotalScrollRange != appBarLayout.totalScrollRange) {
                    appBarTotalScrollRange = appBarLayout.totalScrollRange
                }

                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed; with a range of 420, only an offset of -420 makes the sum 0.
                if (appBarTotalScrollRange + verticalOffset == 0) {
                    // Collapsed state - toolbar title
                    findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!.title = titleSpan
                    findViewById<TextView>(R.id.tvToolBarTitle)!!.text = titleSpan
                    findViewById<TextView>(R.id.tvTotalViews)!!.visibility = View.GONE
                    val tf = Typeface.createFromAsset(assets, getString(R.string.font_roboto_slab_regular))
                    findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!.setCollapsedTitleTypeface(tf)
                    isTitleShown = true
                } else if (isTitleShown) {
                    // Expanded again - hide the toolbar title
                    findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!.title = " "
                    findViewById<TextView>(R.id.tvToolBarTitle)!!.text = " "
                    findViewById<TextView>(R.id.tvTotalViews)!!.visibility = View.VISIBLE
                    isTitleShown = false
                }
            }
        })
    }

    /**
     * Called from init with the intent title and again after each response with "center_name"; an
     * empty name leaves any earlier span in place.
     */
    private fun applyTitleSpan() {
        if (!AppUtils.isEmptyString(centerName)) {
            titleSpan = SpannableString(centerName)
            val fontRegular = CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular))
            // The span covers the whole name, so the entire title uses the Roboto Slab font.
            titleSpan!!.setSpan(fontRegular, 0, titleSpan!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Handles only request code 102, the code passed to requestPermissions in
     * checkStoragePermissionAndShare, and re-checks the permission instead of reading
     * grantResults.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        DebugLog.log("requestCode $requestCode")
        if (requestCode == 102)
        {
            if (ContextCompat.checkSelfPermission(this@CoachDetailActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Shares the pager's first child view, the same view the other share paths use.
                shareViewAsImage(findViewById<ViewPager>(R.id.pagerImages)!!.getChildAt(0))
            } else {
                showErrorToast(this, getString(R.string.permission_not_granted))
            }
        }
        // Other request codes are left entirely to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Draws the given view into a bitmap at its current size and opens the share sheet with that
     * bitmap and a text message.
     */
    private fun shareViewAsImage(viewImage: View?) {
        var bitmap: Bitmap? = null
        try {
            // A null view leaves the bitmap null, and the sheet is still opened with the text
            // alone.
            if (viewImage != null) {
                // A view with zero width or height makes createBitmap throw; the catch below
                // prints the exception and no sheet appears.
                bitmap = Bitmap.createBitmap(viewImage.width, viewImage.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap!!)
                viewImage.draw(canvas)
            }
            // Includes the link only when shareText is non-empty, and passes an empty string in
            // its place otherwise.
            val sadNSpicyShareText: String = if (!AppUtils.isEmptyString(shareText)) {
                "${getString(R.string.share_academy, centerName, shareText)} ${getString(R.string.share_via_app)}"
            } else {
                "${getString(R.string.share_academy, centerName, "")} ${getString(R.string.share_via_app)}"
            }

            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(bitmap)
            // Arguments are attached before show() so the sheet can read them when it is created.
            val args = Bundle()
            args.putString("extra_share_type", "image/*")
            args.putString("dialog_title", "Share via")
            args.putString("extra_share_text", sadNSpicyShareText)
            args.putBoolean("extra_is_share", true)
            args.putString("extra_share_content_type", "Academy share")
            args.putString("extra_share_content_name", centerName)
            shareBottomSheetFragment.arguments = args
            shareBottomSheetFragment.show(supportFragmentManager, shareBottomSheetFragment.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels the detail request by the same tag loadCoachDetails enqueues it under; the contact
     * log request is not cancelled here.
     */
    override fun onStop() {
        ApiClient2.cancelRequest("get_coach_detail")
        super.onStop()
    }

    /**
     * Below Android M storage access is granted at install time, so sharing goes ahead directly.
     */
    private fun checkStoragePermissionAndShare() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Share image without checking run time permission required
            shareViewAsImage(findViewById<ViewPager>(R.id.pagerImages)!!.getChildAt(0))
        } else {
            // Check permission for android M and above device
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Permission already granted, share the image directly
                shareViewAsImage(findViewById<ViewPager>(R.id.pagerImages)!!.getChildAt(0))
            } else {
                // Agreeing in the explanation dialog triggers the system prompt, and its answer
                // returns through onRequestPermissionsResult with code 102.
                val listener = View.OnClickListener { v ->
                    when (v.id) {
                        com.norvirex.gcc.R.id.btnAction -> {
                            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                        }
                    }
                }
                AppUtils.showPermissionDialog(this, R.drawable.files_graphic, getString(R.string.permission_title),
                        getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), listener, false)
            }
        }
    }

    /**
     * Each fix overwrites the stored position and starts a new detail request, so repeated updates
     * each refetch the academy.
     */
    override fun onLocationChanged(location: Location) {
        DebugLog.log("Found location " + location.latitude.toString() + " " + location.longitude)
        currentLatitude = location.latitude
        currentLongitude = location.longitude
        loadCoachDetails()
    }

    /**
     * Both base class callbacks reload with whatever position is stored at that moment.
     */
    override fun onRetry() {
        loadCoachDetails()
    }

    override fun onRefresh() {
        loadCoachDetails()
    }

    /**
     * Moves the pager to the tapped tab and lets loadReviewsTab set up reviews when that tab is
     * the reviews page.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = tab.position
        loadReviewsTab(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Shows a one-time showcase over the promote button; a null view does nothing.
     */
    private fun showPromoteHelp(view: View?) {
        if (view == null) {
            return
        }

        val showcaseListener = ShowcaseListener { id, _ ->
            when (id) {
                // Choosing a language closes the showcase and rebuilds it, so its strings are
                // loaded again through getLocalizedString.
                R.id.tvShowCaseLanguage -> {
                    AppUtils.showLanguageSelection(this)
                    dismissPromoteHelp()
                    showPromoteHelp(view)
                }
                // Tapping the target, Next or Skip simply closes the showcase.
                view.id -> {
                    dismissPromoteHelp()
                }
                com.norvirex.gcc.R.id.btnNext -> {
                    dismissPromoteHelp()
                }
                com.norvirex.gcc.R.id.btnSkip -> {
                    dismissPromoteHelp()
                }
            }
        }

        if (promoteTooltip != null) {
            promoteTooltip?.hide()
        }

        // Replaces the previous showcase, which was hidden just above.
        promoteTooltip = ShowcaseView(this, view)
        promoteTooltip!!.setShowcaseType(1).setTitle(AppUtils.getLocalizedString(this, R.string.btn_promote))
                .setDescription(AppUtils.getLocalizedString(this, R.string.promote_help)).setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
                .addClickListener(R.id.tvShowCaseLanguage, showcaseListener).setTargetClickListener(view.id, showcaseListener).setTypeface(AppUtils.getTypeface(this, 1))
        promoteTooltip!!.show()

        // The flag is set as soon as the showcase is shown, so showPromoteHelpIfNeeded skips it on
        // later loads until the prefs are cleared.
        val pref = SharedPrefs.getInstance(this, AppConstants.PREFS_NAME)
        pref.putBoolean("pref_key_promote_edit_help", true)
    }

    /**
     * Hides the current showcase if one exists; the reference is kept.
     */
    private fun dismissPromoteHelp() {
        if (promoteTooltip != null) {
            promoteTooltip!!.hide()
        }
    }

    /**
     * Builds a bottom-anchored tooltip with an arrow, no overlay and the screen font; delay is the
     * animation delay in milliseconds, and callbacks come back to the empty tooltip methods below.
     */
    fun showTooltip(view: View, msg: String, delay: Long) {
        val tooltip = Tooltip.Builder(101).withStyle(R.style.ToolTipLayoutShop).anchor(view, Tooltip.ToolTipPosition.BOTTOM)
                .withAnimation(Tooltip.ToolTipAnimation.DEFAULT, delay).withArrow(true).text(msg).withCallback(this).withOverlay(false).fitToScreen(true).typeface(typeface).build()
        Tooltip.create(this, tooltip).show()
    }

    /**
     * The tooltip callbacks are needed to satisfy TooltipListener, and none of them reacts to any
     * event.
     */
    override fun onTooltipStateChanged(cardStateEvent: Tooltip.CardStateEvent?, b: Boolean, b1: Boolean) {
    }

    override fun onTooltipShown(cardStateEvent: Tooltip.CardStateEvent?) {
    }

    override fun onTooltipCancelled() {
    }

    override fun onTooltipClosed() {
    }

    override fun onTooltipHidden(cardStateEvent: Tooltip.CardStateEvent?) {
    }

    override fun onTooltipDismissed(cardStateEvent: Tooltip.CardStateEvent?) {
    }

    override fun onTooltipAction() {
    }

    /**
     * Runs only in promote mode, and returns at once when the showcase flag is already stored.
     */
    private fun showPromoteHelpIfNeeded() {
        val pref = SharedPrefs.getInstance(this, AppConstants.PREFS_NAME)
        if (pref.getBoolean("pref_key_promote_edit_help", false)) {
            return
        }

        try {
            // Waits 1000 ms after binding before anchoring the showcase to the contact button.
            Handler().postDelayed({
                showPromoteHelp(findViewById<TextView>(R.id.tvContact))
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides or shows the empty view; when shown, its image becomes invisible and its detail text
     * is removed, and message is not written to any view.
     */
    private fun showEmptyState(show: Boolean, message: String) {
        if (!show) {
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
        } else {
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivImage)!!.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
        }
    }

    /**
     * With a positive "total_rating", shows for example "4.5/5" and "12 reviews"; a null item or a
     * count of 0 shows the no-reviews text instead.
     */
    fun bindRatings(item: JSONObject?) {
        if (item != null && item.optInt("total_rating") > 0) {
            findViewById<TextView>(R.id.tvRatings)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnrRating)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRatings)!!.text = item.optDouble("rating").toString() + "/5"
            findViewById<TextView>(R.id.tvTotalRatings)!!.text = item.optInt("total_rating").toString() + " " + resources.getString(R.string.label_review)
        } else {
            // Only the rating text is hidden here; lnrRating keeps whatever visibility it already
            // had.
            findViewById<TextView>(R.id.tvRatings)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tvTotalRatings)!!.text = getString(R.string.no_reviews)
        }
    }

    /**
     * Checks by type, so it finds the reviews page wherever it sits in the adapter.
     */
    private fun loadReviewsTab(position: Int) {
        // Initialize reviews only if reviews tab is selected
        if (pagerAdapter!!.getFragmentAt(position) is ReviewsFragment) {
            // The app bar collapses every time the reviews tab is selected, but the fragment is
            // initialised only the first time.
            scheduleAppBarCollapse()
            // createdBy is never null here because it starts at 0 and optInt always returns an
            // Int.
            if (reviewsFragment == null) {
                reviewsFragment = pagerAdapter!!.getFragmentAt(position) as ReviewsFragment?
                reviewsFragment?.initialize(centerId, createdBy!!, centerName, "ACADEMY", false)
            }
        }
    }

    /**
     * Waits 100 ms and then collapses the app bar with animation.
     */
    private fun scheduleAppBarCollapse() {
        // Collapse the app bar after a short delay
        Handler().postDelayed({
            val appbar = findViewById<AppBarLayout>(R.id.app_bar_layout)
            appbar!!.setExpanded(false, true)
        }, 100)
    }

    /**
     * Shows a blocking progress dialog and sends the contact log request; ContactLogCallback
     * dismisses the dialog and opens the dialer.
     */
    private fun requestCoachContact() {
        val dialog = AppUtils.showProgress(this, true)
        // Sends the center id as a string together with a fixed "5", the contact number and the
        // contact person's name.
        val servicesContactLogRequest = ServicesContactLogRequest(centerId.toString() + "", "5", contactNumber, contactPersonName)
        ApiClient2.enqueue("get_book_service",
                NorviRex.apiService.servicesContactLog(AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        servicesContactLogRequest), ContactLogCallback(dialog, this))
    }

    /**
     * Holds the activity so it can read the contact fields and start intents after the logging
     * call returns.
     */
    internal class ContactLogCallback(private val dialog: Dialog, private val activity: CoachDetailActivity) : ApiCallback() {
        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissProgress(dialog)
            // A failed logging call is only logged, and the dial flow below runs the same way as
            // on success.
            if (err != null) {
                DebugLog.log("servicesContactLog err $err")
            }

            // Tries contactNumber first, then alternateContact, and falls back to the contact
            // screen when both are empty.
            if (!AppUtils.isEmptyString(activity.contactNumber)) {
                try {
                    val ph = Uri.parse("tel:" + activity.contactNumber)
                    val dialerIntent = Intent(Intent.ACTION_DIAL, ph)
                    // Adds FLAG_ACTIVITY_NEW_TASK to the dialer intent.
                    dialerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(dialerIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showErrorToast(activity, activity.getString(R.string.error_device_not_supported))
                }
            } else {
                if (!AppUtils.isEmptyString(activity.alternateContact)) {
                    try {
                        val ph = Uri.parse("tel:" + activity.alternateContact!!)
                        val dialerIntent = Intent(Intent.ACTION_DIAL, ph)
                        dialerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(dialerIntent)
                    } catch (e: Exception) {
                        showErrorToast(activity, activity.getString(R.string.error_device_not_supported))
                    }

                } else {
                    // No number available, open the contact us screen
                    val intent = Intent(activity, ContactUsActivity::class.java)
                    // Marks the request as a coach contact for the contact screen.
                    intent.putExtra("extra_contact_type", "COACH")
                    activity.startActivity(intent)
                }
            }

            try {
                // Logs the call click with the academy name and partner flag whichever branch ran;
                // any analytics exception is only printed.
                Analytics.getInstance(activity).logEvent("ecosystem_call_button_clicks",
                        "ecosystem_category", "ACADEMY", "ecosystem_name", activity.centerName, "is_partner", activity.isPartner.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Hides the content, shows the spinner and clears the empty view before the request; the
     * response restores the layout.
     */
    private fun loadCoachDetails() {
        findViewById<LinearLayout>(R.id.lnr_main)!!.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        showEmptyState(false, "")
        // Tagged "get_coach_detail" so onStop can cancel it; the request carries the stored user
        // position.
        ApiClient2.enqueue("get_coach_detail", NorviRex.apiService.getCoachDetail(AppUtils.getDeviceId(this@CoachDetailActivity),
                NorviRex.getInstance().accessToken2,
                centerId, currentLatitude, currentLongitude, 1), object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lnr_main)!!.visibility = View.VISIBLE

                // On error the empty view is shown and the content is hidden again, after being
                // made visible just above.
                if (error != null) {
                    DebugLog.log("getCoachDetail $error")
                    val errorMsg = error.message
                    showEmptyState(true, errorMsg)
                    findViewById<LinearLayout>(R.id.lnr_main)!!.visibility = View.GONE
                } else {
                    DebugLog.log("getCoachDetail $response")
                    // Converts Gson's JsonObject to an org.json JSONObject through its string form
                    // so the opt* accessors can be used.
                    val jsonObject = response!!.data as JsonObject
                    showEmptyState(false, "")
                    try {
                        val item = JSONObject(jsonObject.toString())
                        try {
                            // Fields are assigned before the views are filled, so the share, map,
                            // call and partner handlers read the latest response values.
                            address = item.optString("address")
                            centerName = item.optString("center_name")
                            createdBy = item.optInt("created_by")
                            isPartner = item.optInt("is_partner")
                            partnerHelpText = item.optString("partner_help_text")

                            findViewById<TextView>(R.id.tvCenterTitle)!!.text = centerName
                            findViewById<TextView>(R.id.tvAddress)!!.text = address
                            // An empty price shows "-"; for "500", the rupees string is prefixed
                            // to give the rupee sign followed by 500.
                            if (AppUtils.isEmptyString(item.optString("price"))) {
                                findViewById<TextView>(R.id.tvCost)!!.text = "-"
                            } else {
                                findViewById<TextView>(R.id.tvCost)!!.text = resources.getString(R.string.rupees) + item.optString("price")
                            }
                            bindRatings(item)
                            contactNumber = item.optString("contact_number")
                            contactPersonName = item.optString("contact_person_name")
                            // Coordinates change only when the response has a non-empty value;
                            // otherwise the earlier value or the default stays.
                            if (!AppUtils.isEmptyString(item.optString("latitude")))
                                academyLatitude = item.optDouble("latitude")
                            if (!AppUtils.isEmptyString(item.optString("longitude")))
                                academyLongitude = item.optDouble("longitude")
                            // "3.4" is shown as "3.4Km", while an empty value or one that parses
                            // to 0.0 hides the distance view.
                            if (!AppUtils.isEmptyString(item.optString("distance")) && item.optDouble("distance") != 0.0) {
                                findViewById<TextView>(R.id.tvKms)!!.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvKms)!!.text = item.optString("distance") + "Km"
                            } else {
                                findViewById<TextView>(R.id.tvKms)!!.visibility = View.GONE
                            }
                            findViewById<TextView>(R.id.tvTotalViews)!!.text = item.optInt("total_views").toString() + " Views"
                            // Each tab fragment is bound only when it is attached; the offscreen
                            // limit set in onCreate makes that likely even for unopened tabs.
                            val fragment = pagerAdapter!!.getFragmentAt(0) as GroundOverviewFragment?
                            if (fragment != null && fragment.isAdded) {
                                fragment.bindDetails(item, false)
                            }
                            val listFragment = pagerAdapter!!.getFragmentAt(1) as MatchListFragment?
                            if (listFragment != null && listFragment.isAdded) {
                                listFragment.showCoaches(item)
                            }

                            val photoFragment = pagerAdapter!!.getFragmentAt(2) as MatchListFragment?
                            if (photoFragment != null && photoFragment.isAdded) {
                                photoFragment.showMedia(item, "coaching_center/")
                            }
                            // A logged-out user, or one whose id differs from "created_by", gets
                            // call mode; the academy's creator gets promote mode and may see the
                            // one-time showcase.
                            if (NorviRex.getInstance().isLoggedOut || NorviRex.getInstance().currentUser?.userId != createdBy) {
                                findViewById<TextView>(R.id.tvContact)!!.text = getString(R.string.call)
                                findViewById<TextView>(R.id.tvContact)!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_call_white, 0, 0)
                            } else {
                                findViewById<TextView>(R.id.tvContact)!!.text = getString(R.string.btn_promote)
                                findViewById<TextView>(R.id.tvContact)!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_light, 0, 0)
                                showPromoteHelpIfNeeded()
                            }

                            // Every media object becomes a Media with an empty fifth argument,
                            // appended to mediaList in response order.
                            val mediaArray = item.getJSONArray("media")
                            if (mediaArray != null) {
                                val len = mediaArray.length()
                                if (len > 0) {
                                    for (i in 0 until len) {
                                        val groundMediaItem = mediaArray.getJSONObject(i)
                                        val groundMedia = Media(groundMediaItem.optInt("media_id"), groundMediaItem.optString("media_type"),
                                                groundMediaItem.optString("media"), groundMediaItem.optString("uploaded_by"),
                                                "", groundMediaItem.optString("orientation"))
                                        mediaList.add(groundMedia)
                                    }
                                }
                            }

                            // Rebuilds the title span from the server name, which replaces the one
                            // from the intent.
                            applyTitleSpan()

                            // With no media the image pager is hidden; otherwise it gets an
                            // adapter and a scrolling indicator.
                            if (mediaList.size > 0) {
                                imageAdapter = MediaPagerAdapter(this@CoachDetailActivity, mediaList)
                                findViewById<ViewPager>(R.id.pagerImages)!!.adapter = imageAdapter
                                findViewById<ScrollingPagerIndicator>(R.id.indicator)!!.attachToPager(findViewById<ViewPager>(R.id.pagerImages))
                                findViewById<ViewPager>(R.id.pagerImages)!!.clipToPadding = false
                            } else {
                                findViewById<ViewPager>(R.id.pagerImages)!!.visibility = View.GONE
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        // The card is only ever made visible here; no branch hides it.
                        if (isPartner != null && isPartner == 1) {
                            findViewById<CardView>(R.id.cardPartner)!!.visibility = View.VISIBLE
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }


    /**
     * Uses the location passed in by the caller, otherwise requests the current location
     */
    private fun fetchLocation() {
        // Both extras must be present, but they act only as a flag: the coordinates are read from
        // SharedPrefs under the same keys.
        if (intent.hasExtra("key_eco_latitude") && intent.hasExtra("key_eco_longitude")) {
            val sharePref = SharedPrefs.getInstance(this, AppConstants.PREFS_NAME)
            currentLatitude = sharePref.getDouble("key_eco_latitude")
            val sharePref1 = SharedPrefs.getInstance(this, AppConstants.PREFS_NAME)
            currentLongitude = sharePref1.getDouble("key_eco_longitude")
            // Loads after a 400 ms delay instead of at once.
            Handler().postDelayed({ loadCoachDetails() }, 400)
        } else {
            findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
            // Requests balanced-power updates every 5000 ms, with a 3000 ms timeout handed to the
            // base class options builder.
            val mLocationRequest = LocationRequest()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setInterval(5000)
                    .setFastestInterval(5000)
            requestLocationUpdates(LocationParamsBuilder().setLocationRequest(mLocationRequest).setTimeout(3000).build())
        }
    }

    /**
     * The home button finishes with RESULT_OK like onBackPressed, and the base result is still
     * returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Passed to trackPromoteClick; both outcomes are ignored, so the promote click changes nothing
     * on this screen.
     */
    class PromoteActionCallback : ResponseCallback {
        override fun onResponse(response: Any?) {
            // Right now nothing to do
        }

        override fun onFailure(error: Any?) {
            // Right now nothing to do
        }
    }
}
