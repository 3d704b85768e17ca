/*
 * Shows one cricket shop's detail screen: it gets a location, loads the shop detail for that
 * location, and binds the reply into the header, the contact cards, the image pager and three tab
 * fragments. The location comes from shared preferences when the intent carries both eco keys, and
 * from a location request otherwise; each path ends in loadShopDetail. Fields filled from the
 * reply (title, phone numbers, coordinates, ownerUserId, isPartner, partnerHelpText) are read
 * later by the click handlers for maps, calling, sharing, promoting and the partner tooltip. The
 * detail call runs under the tag "get_shop_detail". onStop cancels that call and marks it for
 * reload if it was still running, and onStart sends it again. Selecting the Reviews tab sets up
 * the reviews fragment, and each successful reply sets it up again.
 */
package com.norvirex.norvirex.booking

import android.Manifest
import android.app.Activity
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
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import butterknife.ButterKnife

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Media
import com.google.android.gms.location.LocationRequest
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject

import lib.cricket.common.location.BaseLocationActivity as BaseActivity2
import app.core.ui.location.LocationOptionsBuilder as LocationConfigBuilder
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.core.common.text.style.CustomTypefaceSpan2
import app.tooltip.Tooltip
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.core.lib.util.ViewUtils
import app.model.pager.TabPagerAdapter
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.slot.ContactOptionsDialog
import app.booking.slot.GroundOverviewFragment
import app.booking.slot.MatchListFragment
import app.media.MediaPagerAdapter
import app.booking.slot.ReviewsFragment
import app.market.promote.ResponseCallback
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.cricket_shop_detail_screen.*

import org.json.JSONException
import org.json.JSONObject

import java.util.Locale

/**
 * The base class provides the location flow (startLocationUpdates, onLocationFound,
 * onLocationError) and the no-internet view with onNetworkRetry; this class adds the click, tab,
 * call-dialog and tooltip callbacks.
 */
class CricketShopDetailActivity : BaseActivity2(), View.OnClickListener,
    TabLayout.OnTabSelectedListener,
    ContactOptionsDialog.CallListener,
    Tooltip.TooltipListener {

    /**
     * Read from the "extra_shop_id" intent extra, with 0 when it is absent; it is sent to the
     * detail API, the promote tracker, the reviews fragment and the share URL.
     */
    private var shopId: Int = 0
    /**
     * Cleared and refilled on every successful reply, then handed to MediaPagerAdapter when it
     * holds at least one item.
     */
    private val mediaList = ArrayList<Media>()
    lateinit var title: String
    /**
     * Stays null while title is empty; setupTitleSpan builds it, and the app bar listener puts it
     * on the toolbar once the bar is fully collapsed.
     */
    private var titleSpannable: SpannableString? = null
    var tabAdapter: TabPagerAdapter? = null
    var imagePagerAdapter: MediaPagerAdapter? = null
    private var showcaseView: ShowcaseView? = null

    private var shareUrl: String? = null
    /**
     * Compared with the logged-in user's id after each reply, to choose between the Promote and
     * Call labels on tvContact.
     */
    private var ownerUserId: Int? = 0
    var cityName: String = ""
    lateinit var address: String
    private var primaryMobile: String? = null
    private var secondaryMobile: String? = null
    private var landLineNumber: String? = null
    private lateinit var sourceSansTypeface: Typeface
    /**
     * Kept for the map intent when the reply has no latitude or longitude.
     */
    var shopLatitude: Double = 23.131280
    var shopLongitude: Double = 72.538400

    private var reviewsFragment: ReviewsFragment? = null
    /**
     * Sent with the detail request; stays 0.0 when the load is started by onLocationError or
     * onNetworkRetry before any location was found.
     */
    private var currentLatitude: Double = 0.0
    private var currentLongitude: Double = 0.0
    private var isPartner: Int? = 0
    private var partnerHelpText: String? = null
    /**
     * isDetailLoading is true from the start of loadShopDetail until its callback; onStop turns it
     * into reloadDetailOnStart so onStart can retry.
     */
    private var isDetailLoading = false
    private var reloadDetailOnStart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cricket_shop_detail_screen)
        ButterKnife.bind(this)
        Analytics.getInstance(this)

        // Bundle.getString with a default gives "" when the key is missing, and the null extras
        // case also ends in "", so title is never left unset here.
        title = if (intent.extras?.getString("activity_title", "") != null) intent.extras?.getString("activity_title", "")!! else ""
        shopId = intent.extras?.getInt("extra_shop_id", 0) ?: 0

        // Lets the window draw a translucent status bar, and names the app bar for a
        // shared-element transition on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#80000000")
            app_bar_layout.transitionName = getString(R.string.activity_image_trans)
        }
        // init must run before setupAppBarListener: it sets the toolbar and the first
        // titleSpannable that the listener shows.
        init()
        setupAppBarListener()

        // Loaded once here because showToolTip reads this typeface on every partner-card tap.
        sourceSansTypeface = Typeface.createFromAsset(assets, getString(R.string.font_sourcesans_pro_regular))
        tabAdapter = TabPagerAdapter(supportFragmentManager, tabLayout.tabCount)
        tabAdapter!!.addFragment(GroundOverviewFragment(), getString(R.string.tab_title_about))
        tabAdapter!!.addFragment(MatchListFragment(), getString(R.string.tab_title_photos))
        tabAdapter!!.addFragment(ReviewsFragment(), getString(R.string.tab_title_reviews))
        // Setting the limit to the page count keeps all three pages alive while swiping, so tab
        // fragments 0 and 1 can take the reply through getFragmentAt.
        viewPager.offscreenPageLimit = tabAdapter!!.count
        tabLayout.setupWithViewPager(viewPager)
        viewPager.adapter = tabAdapter
        tabLayout.addOnTabSelectedListener(this)
        // Moves the tab indicator when the pager is swiped; onTabSelected covers the other
        // direction.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        viewPager.currentItem = 0

        // Offline, the no-internet view is shown and its button starts requestLocation again;
        // online, the location is requested at once.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetView(R.id.layoutNoInternet, R.id.layCoordinate, View.OnClickListener {
                requestLocation()
            })
        } else {
            requestLocation()
        }
    }

    /**
     * This is the success end of startLocationUpdates; the coordinates are stored before
     * loadShopDetail so that the request carries them.
     */
    override fun onLocationFound(location: Location) {
        Logger2.debug("Found location " + location.latitude + " " + location.longitude)
        currentLatitude = location.latitude
        currentLongitude = location.longitude

        loadShopDetail()
    }

    fun init() {
        // A single space keeps the expanded toolbar blank; the offset listener puts in the real
        // title only when the bar is fully collapsed.
        collapsing_toolbar.title = " "
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        setupTitleSpan()
        tvLocation.setOnClickListener(this)
        tvContact.setOnClickListener(this)
        tvShare.setOnClickListener(this)
        ivShare.setOnClickListener(this)
        cardPartnerShop.setOnClickListener(this)
    }

    /**
     * With an empty title the previous span stays, which is null on first launch; it is run again
     * after each reply, once title holds the server's shop_name.
     */
    private fun setupTitleSpan() {
        if (!AppUtils.isEmptyString(title)) {
            titleSpannable = SpannableString(title)
            val typefaceSpan = CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular))
            titleSpannable!!.setSpan(typefaceSpan, 0, titleSpannable!!.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun setupAppBarListener() {
        /*
        * add event to appbarlayout for setting title to collapse
        * add title to toolbar when toolbar is collapsed full
        * */
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // offset runs from 0 when fully expanded down to minus totalScrollRange when fully
            // collapsed; for example, with a range of 400 an offset of -400 sums to 0 and the
            // collapsed title is shown.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                if (totalScrollRange != appBarLayout.totalScrollRange) {
                    totalScrollRange = appBarLayout.totalScrollRange
                }
                if (totalScrollRange + offset == 0) {
                    collapsing_toolbar.title = titleSpannable
                    tvToolBarTitle.text = titleSpannable
                    tvTotalViews.visibility = View.GONE
                    val typeface = Typeface.createFromAsset(assets, getString(R.string.font_roboto_slab_regular))
                    collapsing_toolbar.setCollapsedTitleTypeface(typeface)
                    isCollapsedTitleSet = true
                } else if (isCollapsedTitleSet) {
                    collapsing_toolbar.title = " "
                    tvToolBarTitle.text = " "
                    tvTotalViews.visibility = View.VISIBLE
                    isCollapsedTitleSet = false
                }
            }

            // Set to -1 so the first callback always stores the real range.
            internal var totalScrollRange = -1
            internal var isCollapsedTitleSet = false

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation returns RESULT_OK, the same as onBackPressed, so the caller can't
                // tell the two apart.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        println("requestCode $requestCode")
        // 102 is the request code used in checkSharePermission; the permission is checked again
        // through checkSelfPermission and grantResults is not read.
        if (requestCode == 102) {
            // Check Permissions Granted or not
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The first child of the image pager is captured as the share image.
                shareShop(pagerImages.getChildAt(0))
            } else {
                ViewUtils.showWarningToast(this, getString(R.string.permission_not_granted))
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun loadShopDetail() {
        // Hides the content, shows the spinner and clears any earlier error before sending the
        // request; the callback reverses these.
        lnr_main.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        updateEmptyState(false, "")
        isDetailLoading = true

        ApiClient2.call("get_shop_detail", NorviRex.apiService.getShopDetail(AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2, shopId, currentLatitude, currentLongitude, 1), object : ApiCallback {
            override fun onApiResponse(
                err: ErrorResponse?,
                response: BaseResponse?,
            ) {
                // Cleared first, so a reply that arrives before onStop does not trigger a second
                // load in onStart.
                isDetailLoading = false
                progressBar.visibility = View.GONE
                lnr_main.visibility = View.VISIBLE
                if (err != null) {
                    Logger2.debug("getGroundDetail " + err)
                    updateEmptyState(true, err.message)
                    lnr_main.visibility = View.GONE
                } else {
                    Logger2.debug("getGroundDetail $response")
                    // The Gson JsonObject is turned into an org.json JSONObject through its string
                    // form so the opt getters can be used.
                    val data = response!!.data as JsonObject
                    updateEmptyState(false, "")
                    try {
                        val jsonObject = JSONObject(data.toString())
                        try {

                            // optString gives "" and optInt gives 0 for a missing key, so absent
                            // fields become empty or zero instead of throwing.
                            address = jsonObject.optString("address")
                            cityName = jsonObject.optString("city_name")
                            ownerUserId = jsonObject.optInt("created_by")
                            title = jsonObject.optString("shop_name")
                            primaryMobile = jsonObject.optString("primary_mobile")
                            secondaryMobile = jsonObject.optString("secondary_mobile")
                            landLineNumber = jsonObject.optString("land_line_no")
                            isPartner = jsonObject.optInt("is_partner")
                            partnerHelpText = jsonObject.optString("partner_help_text")

                            txt_location.text = address
                            tvName.text = title
                            tvAddress.text = address
                            bindRatings(jsonObject)
                            if (AppUtils.isEmptyString(jsonObject.optString("description"))) {
                                webDesc.visibility = View.GONE
                            } else {
                                // Encoding the HTML to base64 and loading it with "base64"
                                // encoding stops the WebView from reading characters such as '#'
                                // or '%' in the raw markup as URL syntax.
                                val encodedDesc = Base64.encodeToString(jsonObject.optString("description")
                                    .toByteArray(charset("UTF-8")), Base64.DEFAULT)
                                webDesc.loadData(encodedDesc, "text/html; charset=UTF-8", "base64")
                            }

                            tvTotalViews.text = jsonObject.optString("total_views") + " Views"
                            // The distance is shown only when it is present and not zero; for
                            // example, "2.5" shows "2.5Km", while "0" or a missing key hides
                            // tvKms.
                            if (!AppUtils.isEmptyString(jsonObject.optString("distance")) && jsonObject.optDouble("distance") != 0.0) {
                                tvKms.visibility = View.VISIBLE
                                tvKms.text = jsonObject.optString("distance") + "Km"
                            } else {
                                tvKms.visibility = View.GONE
                            }


                            // cricket shop detail
                            val groundGroundOverviewFragment = tabAdapter!!.getFragmentAt(0) as GroundOverviewFragment?
                            if (groundGroundOverviewFragment != null && groundGroundOverviewFragment.isAdded) {
                                groundGroundOverviewFragment.showOverview(jsonObject)
                            }

                            val matchListFragment = tabAdapter!!.getFragmentAt(1) as MatchListFragment?
                            if (matchListFragment != null && matchListFragment.isAdded) {
                                matchListFragment.showMedia(jsonObject, "shop/")
                            }

                            // Each coordinate is replaced only when the key is present, so
                            // otherwise the default or earlier value stays.
                            if (!AppUtils.isEmptyString(jsonObject.optString("latitude"))) {
                                shopLatitude = jsonObject.optDouble("latitude")
                            }

                            if (!AppUtils.isEmptyString(jsonObject.optString("longitude"))) {
                                shopLongitude = jsonObject.optDouble("longitude")
                            }

                            // A card is made visible only when its number is non-empty; nothing
                            // here hides a card.
                            if (!AppUtils.isEmptyString(primaryMobile)) {
                                cardPrimary.visibility = View.VISIBLE
                                tvContactPrimary.text = primaryMobile
                            }
                            if (!AppUtils.isEmptyString(secondaryMobile)) {
                                cardSecondary.visibility = View.VISIBLE
                                tvContactSecondary.text = secondaryMobile
                            }
                            if (!AppUtils.isEmptyString(landLineNumber)) {
                                cardLandLine.visibility = View.VISIBLE
                                tvContactLandLine.text = landLineNumber
                            }

                            // optJSONArray returns null when "media" is absent, so the loop is
                            // skipped and the contact, promote, pager and partner steps after it
                            // still run.
                            val media = jsonObject.optJSONArray("media")
                            // Cleared before refilling, so that a reload does not add the same
                            // media twice.
                            mediaList.clear()
                            if (media != null) {
                                val count = media.length()
                                if (count > 0) {
                                    for (i in 0 until count) {
                                        val mediaJson = media.getJSONObject(i)
                                        val mediaObj = Media(mediaJson.optInt("media_id"),
                                            mediaJson.optString("media_type"),
                                            mediaJson.optString("media"), mediaJson.optString("uploaded_by"), "",
                                            mediaJson.optString("orientation"))
                                        mediaList.add(mediaObj)
                                    }
                                }
                            }

                            setupTitleSpan()
                            // reviewsFragment is non-null only when the Reviews tab was chosen
                            // earlier, and in that case it was set up with ownerUserId 0 and the
                            // intent title; this call gives it the server values.
                            reviewsFragment?.initialize(shopId, ownerUserId!!, title, "SHOP", false)

                            // The label is the only state onClick uses to choose between the
                            // promote path and the call dialog, so its text must match
                            // R.string.btn_promote exactly.
                            if (!NorviRex.getInstance().isLoggedOut) {
                                if (NorviRex.getInstance().currentUser?.userId == ownerUserId) {
                                    tvContact.text = getString(R.string.btn_promote)
                                    showPromoteHelp()
                                } else {
                                    tvContact.text = getString(R.string.call)
                                }
                            } else {
                                tvContact.text = getString(R.string.call)
                            }

                            // With no media the pager is hidden and a default image is shown.
                            if (mediaList.size > 0) {
                                imagePagerAdapter = MediaPagerAdapter(this@CricketShopDetailActivity, mediaList)
                                pagerImages.adapter = imagePagerAdapter
                                indicator.attachToPager(pagerImages)
                                pagerImages.clipToPadding = false
                            } else {
                                ivDefault.visibility = View.VISIBLE
                                pagerImages.visibility = View.GONE
                            }

                            if (isPartner == 1) {
                                cardPartnerShop.visibility = View.VISIBLE
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })

    }

    /**
     * With total_rating above zero, rating 4.5 and total_rating 12 show "4.5/5" and "12" followed
     * by the review label; otherwise the rating text is hidden and the no-reviews text is shown.
     */
    private fun bindRatings(jsonObject: JSONObject?) {
        if (jsonObject != null && jsonObject.optInt("total_rating") > 0) {
            tvRatings.visibility = View.VISIBLE
            lnrRating.visibility = View.VISIBLE
            tvRatings.text = jsonObject.optDouble("rating").toString() + "/5"
            tvTotalRatings.text =
                jsonObject.optInt("total_rating").toString() + " " + resources.getString(R.string.label_review)
        } else {
            tvRatings.visibility = View.GONE
            tvTotalRatings.text = getString(R.string.no_reviews)
        }
    }

    fun requestLocation() {
        // The extras only act as a switch: the coordinates are read from shared preferences under
        // the same key names, not from the intent.
        if (intent.hasExtra("key_eco_latitude") && intent.hasExtra("key_eco_longitude")) {
            currentLatitude =
                SharedPrefs.getInstance(this, AppConstants.norvirexPref).getDouble(
                    "key_eco_latitude")
            currentLongitude =
                SharedPrefs.getInstance(this, AppConstants.norvirexPref).getDouble(
                    "key_eco_longitude")
            // The no-argument Handler posts to the main looper here, so the load starts 400 ms
            // later on the UI thread.
            Handler().postDelayed({ loadShopDetail() }, 400)
        } else {
            progressBar.visibility = View.VISIBLE
            // A balanced-power request every 5 s with a 3 s timeout; the result comes back through
            // onLocationFound or onLocationError, and both lead to loadShopDetail.
            val request = LocationRequest()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(5000)

            startLocationUpdates(
                LocationConfigBuilder()
                    .setRequest(request)
                    .setTimeout(3000)
                    .build()
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvLocation -> {
                // Locale.ENGLISH keeps '.' as the decimal mark; for example, latitude 12.5 and
                // longitude 77.25 give
                // "geo:12.500000,77.250000?z=17&q=12.500000,77.250000(title)".
                val geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?z=17&q=%f,%f($title)",
                    shopLatitude, shopLongitude, shopLatitude, shopLongitude)
                val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(geoUri))
                // An explicit class name makes the intent open only the Google Maps activity.
                mapIntent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity")
                startActivity(mapIntent)
            }
            R.id.tvContact -> {
                // Logged-out users see a warning toast before either the promote path or the call
                // path runs.
                if (NorviRex.getInstance().isLoggedOut) {
                    ViewUtils.showWarningToast(this, getString(R.string.please_login_msg))
                    return
                }
                if (tvContact.text.equals(getString(R.string.btn_promote))) {
                    ViewUtils.trackPromoteClick(this, shopId, "SHOP", PromoteCallback())
                    return
                }
                // The dialog gets all three numbers, and some may be empty strings; when the user
                // calls, it comes back through onCallClicked.
                val dialog = ContactOptionsDialog.newInstance()
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                dialog.isCancelable = true
                val bundle = Bundle()
                bundle.putString("dialog_title", getString(R.string.call))
                bundle.putString("primaryNumber", primaryMobile)
                bundle.putString("secondaryNumber", secondaryMobile)
                bundle.putString("landlineNumber", landLineNumber)
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "fragment_alert")
            }
            R.id.tvShare, R.id.ivShare -> {
                // The shop id, city and title form the path, and every space becomes '-', so city
                // "New Town" becomes "New-Town".
                shareUrl = "https://sports.example/cricket-shop-detail/$shopId/$cityName/$title"
                shareUrl = shareUrl!!.replace(" ", "-")
                checkSharePermission()
            }
            // A delay of 0 shows the partner help tooltip at once, anchored under the card.
            R.id.cardPartnerShop -> showToolTip(cardPartnerShop, partnerHelpText!!, 0)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        viewPager.currentItem = tab.position
        // Keeps the pager on the tapped tab, then sets up the reviews fragment if that tab holds
        // it.
        loadReviewsIfNeeded(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    /**
     * The view is drawn into an ARGB_8888 bitmap of its current size; a null view gives a null
     * bitmap, and createBitmap throws for a zero width or height, which the catch absorbs so no
     * sheet appears.
     */
    private fun shareShop(v: View?) {
        try {
            var b: Bitmap? = null
            if (v != null) {
                b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(b)
                v.draw(canvas)
            }
            var shareText: String
            // Without a share URL, "" is put into the share_shop format in its place.
            shareText = if (!AppUtils.isEmptyString(shareUrl)) {
                getString(R.string.share_shop, title, shareUrl) + " " + getString(R.string.share_via_app)
            } else {
                getString(R.string.share_shop, title, "") + " " + getString(R.string.share_via_app)
            }

            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(b)

            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Ground share")
            bundle.putString("extra_share_content_name", title)

            shareBottomSheetFragment.arguments = bundle
            shareBottomSheetFragment.show(supportFragmentManager, shareBottomSheetFragment.tag)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onTooltipHidden(event: Tooltip.CardStateEvent?) {

    }

    override fun onPermissionDenied() {

    }

    override fun onTooltipShown(event: Tooltip.CardStateEvent?) {

    }

    override fun onTooltipClose(event: Tooltip.CardStateEvent?, longPress: Boolean, progress: Boolean) {

    }

    override fun onTooltipFailed(event: Tooltip.CardStateEvent?) {

    }

    override fun onLocationSettingsDenied() {

    }

    override fun onLocationTimeout() {

    }

    /**
     *
     * Check for STORAGE permission before file share
     */
    private fun checkSharePermission() {
        // Check Build Version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareShop(pagerImages.getChildAt(0))
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareShop(pagerImages.getChildAt(0))
        } else {
            AppUtils.showPermissionDialog(this,
                R.drawable.files_graphic,
                getString(R.string.permission_title),
                getString(R.string.file_permission_msg),
                getString(R.string.im_ok),
                getString(R.string.not_now),
                View.OnClickListener {
                    if (it.id == R.id.btnAction) {
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                    }
                }, false)
        }
    }

    /**
     * Any open showcase is hidden before a new one is built over the same anchor view.
     */
    private fun showTooltipAt(view: View?) {
        if (view == null) {
            return
        }
        val showcaseListener = ShowcaseListener { id, clickedView ->
            if (id == R.id.tvShowCaseLanguage) {
                // After the language is chosen, the showcase is rebuilt for the same view by
                // calling this method again, so its texts are loaded again.
                AppUtils.openLanguageSelection(this@CricketShopDetailActivity)
                hideShowcase()
                showTooltipAt(view)
            } else if (id == view.id) {
                hideShowcase()
            } else if (id == R.id.btnNext) {
                hideShowcase()
            } else if (id == R.id.btnSkip) {
                hideShowcase()
            }
        }
        if (showcaseView != null) {
            showcaseView!!.hide()
        }
        showcaseView = ShowcaseView(this, view)

        showcaseView!!.setMode(1)
            .setTitleText(AppUtils.getLocalizedString(this, R.string.btn_promote))
            .setDescriptionText(AppUtils.getLocalizedString(this, R.string.promote_help))
            .setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
            .setViewClickListener(R.id.tvShowCaseLanguage, showcaseListener)
            .setTargetClickListener(view.id, showcaseListener)
            .setTargetPadding(AppUtils.convertDpToPx(this, 1))

        showcaseView!!.show()

        // Written each time the showcase is shown; showPromoteHelp reads this flag so the promote
        // guide is not shown again.
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putBoolean("pref_key_promote_edit_help", true)
    }

    private fun hideShowcase() {
        if (showcaseView != null) {
            showcaseView!!.hide()
        }
    }

    class PromoteCallback : ResponseCallback {
        override fun onResponse(res: Any?) {

        }

        override fun onFailure(res: Any?) {

        }
    }

    private fun loadReviewsIfNeeded(position: Int) {
        // The fragment is looked up by position, so any tab whose fragment is a ReviewsFragment
        // takes this path.
        if (tabAdapter!!.getFragmentAt(position) is ReviewsFragment) {
            scheduleAppBarExpand()
            // The first lookup is cached; after that, only the response handler sets up the
            // fragment again.
            if (reviewsFragment == null) {
                reviewsFragment = tabAdapter!!.getFragmentAt(position) as ReviewsFragment?
                reviewsFragment?.initialize(shopId, ownerUserId!!, title, "SHOP", false)
            }
        }
    }

    private fun scheduleAppBarExpand() {
        // setExpanded(false, true) collapses the app bar with an animation 100 ms after the tab
        // changes.
        Handler().postDelayed({ app_bar_layout.setExpanded(false, true) }, 100)
    }

    private fun showPromoteHelp() {
        val sharedPrefs = SharedPrefs.getInstance(this, AppConstants.norvirexPref)
        // True once showTooltipAt has run, which turns the guide off for later visits.
        val isFirstTime = sharedPrefs.getBoolean("pref_key_promote_edit_help", false)
        if (isFirstTime) {
            return
        }
        try {
            // Delayed by 1 s so the showcase is built after the reply has bound tvContact.
            Handler().postDelayed({ showTooltipAt(tvContact) }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showToolTip(view: View, msg: String, delay: Long) {
        // The tooltip sits below the anchor with an arrow and an overlay, reports back to this
        // activity's tooltip callbacks, and uses the typeface loaded in onCreate.
        Tooltip.make(this,
            Tooltip.Builder(101)
                .withStyleId(R.style.ToolTipLayoutShop)
                .anchor(view, Tooltip.ToolTipPosition.BOTTOM)
                .setAnimation(Tooltip.ToolTipAnimation.DEFAULT, delay)
                .showArrow(true)
                .text(msg)
                .withCallback(this)
                .fitToScreen(false)
                .withOverlay(true)
                .typeface(sourceSansTypeface)
                .build()
        ).show()
    }

    override fun onNetworkRetry() {
        // Reloads with the stored coordinates and does not ask for a new location.
        loadShopDetail()
    }

    override fun onLocationError() {
        // On a location error the detail still loads, with the last coordinates or 0.0.
        loadShopDetail()
    }

    override fun onCallClicked() {
        trackCallClick()
    }

    private fun trackCallClick() {
        try {
            // isPartner is filled from optInt, so after a reply it is sent as text such as "1" or
            // "0".
            Analytics.getInstance(this).logEvent("ecosystem_call_button_clicks", "ecosystem_category",
                "SHOP",
                "ecosystem_name", title, "is_partner", isPartner.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the show path changes ivImage and tvDetail; the error message is shown in tvDetail.
     */
    private fun updateEmptyState(show: Boolean, errorMessage: String) {
        // Hiding only hides the container; ivImage and tvDetail keep their state for the next
        // show.
        if (!show) {
            viewEmpty.visibility = View.GONE
            return
        }
        viewEmpty.visibility = View.VISIBLE
        ivImage.visibility = View.VISIBLE
        tvDetail.visibility = View.VISIBLE
        tvDetail.text = errorMessage
    }

    override fun onBackPressed() {
        // Sets RESULT_OK and finishes without calling super.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared before the reload so that one interrupted call leads to one retry.
        if (reloadDetailOnStart) {
            reloadDetailOnStart = false
            loadShopDetail()
        }
    }

    override fun onStop() {
        // The flag is read before cancel, so a request still running at stop time is sent again in
        // the next onStart.
        if (isDetailLoading) {
            reloadDetailOnStart = true
        }
        ApiClient2.cancel("get_shop_detail")
        super.onStop()
    }
}
