/*
 * Shows daily top performers in two pager tabs, leather ball at index 0 and tennis ball at index
 * 1, each backed by a CalvaLixFragment. On start it fetches filter options for the
 * current year, and FilterLoadCallback parses them into four lists held by the activity before
 * calling setupTabs, so tabs exist only after a successful response. Each fragment is taken from
 * the adapter the first time its tab is shown and is given its ball type, filters, date, overs and
 * time filter. Banner and redirect URLs are stored per tab and read on tab switches and banner
 * taps, and the share menu captures the visible fragment behind a storage permission check.
 */
package com.norvirex.norvirex.newsfeed

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterModel
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import app.util.AppUtils
import app.util.showErrorToast
import app.util.showSuccessToast
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.model.pager.TabPagerAdapter
import app.core.main.Analytics
import app.booking.BaseActivity2
import app.booking.InsightsHost
import app.calvalix.CalvaLixFragment

import app.logging.core.Logger2
import org.json.JSONException


import kotlinx.android.synthetic.main.activity_ch_leader_board.*

import java.util.ArrayList
import java.util.Calendar

class CalvaLixActivityKt() : BaseActivity2(), InsightsHost, TabLayout.OnTabSelectedListener {

    /**
     * Null until setupTabs runs; the !! uses in showTabBanner and setupTabs rely on that order.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Stays null until the tennis tab is first shown, so onActivityResult and shareResults skip it
     * before then.
     */
    private var tennisFragment: CalvaLixFragment? = null
    private var leatherFragment: CalvaLixFragment? = null
    private var linkText: String? = null
    /**
     * Stays null unless the intent carries extra_init_date.
     */
    private var initDate: String? = null
    /**
     * First set from the tennis filter entry marked is_default, then overwritten by the intent's
     * "overs" extra when extra_init_date is present; leatherOvers follows the same rule with the
     * same extra.
     */
    private var tennisOvers: String? = null
    private var leatherOvers: String? = null
    /**
     * Tab opened after setup: 0 is leather, 1 is tennis. It comes from the "position" extra and
     * defaults to 0.
     */
    private var initialPosition: Int = 0

    // Banner
    private var leatherBannerUrl: String = ""
    /**
     * An empty URL means no banner, and ivBanner is hidden for it.
     */
    private var leatherRedirectUrl: String = ""
    private var tennisBannerUrl: String = ""
    private var tennisRedirectUrl: String = ""

    private val requestCode = 501
    private var filterEnabled = true
    private var filterDialog: Dialog? = null
    private var filterLoading = false

    /**
     * Filled by FilterLoadCallback through the getters and passed by reference to the fragments in
     * showTabBanner.
     */
    private var tennisFilters = ArrayList<FilterModel>()
    private var leatherFilters = ArrayList<FilterModel>()
    private var weekFilters = ArrayList<FilterModel>()
    private var monthFilters = ArrayList<FilterModel>()
    /**
     * Keeps the empty default unless the intent has extra_time_filter.
     */
    private var timeFilter: String? = "";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ch_leader_board)
        setSupportActionBar(toolbar)
        title = getString(R.string.title_daily_top_performers)
        supportActionBar?.setElevation(0f)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (intent.hasExtra("extra_time_filter")) {
            timeFilter = intent.getStringExtra("extra_time_filter")
        }
        // When offline, the app bar is hidden and the no-internet layout's retry calls
        // loadFilters, which shows the app bar again.
        if (!AppUtils.isNetworkAvailable(this)) {
            app_bar_layout.visibility = View.GONE
            showNoInternetLayout(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.mainLayoutForTab) {
                loadFilters()
            }
        } else {
            loadFilters()
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only on RESULT_OK, and both fragments receive the same request
        // code; a fragment whose tab has not been shown yet is still null and misses the result.
        if (resultCode == RESULT_OK) {
            leatherFragment?.let {
                leatherFragment?.handleActivityResult(requestCode, resultCode, data)
            }
            tennisFragment?.let {
                tennisFragment?.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun loadFilters() {
        // Needed for the retry path, because onCreate hid the app bar when offline.
        app_bar_layout.visibility = View.VISIBLE
        val pd = AppUtils.showProgress(this, true)
        filterDialog = pd
        filterLoading = true
        // The tag "getTopPerformersFilter" must match the one cancelled in onStop. The year is
        // sent as a string, for example 2025 becomes "2025".
        ApiClient2.call("getTopPerformersFilter", NorviRex.apiService.getTopPerformersFilter(AppUtils.udid(this), NorviRex.getInstance().accessToken2, Calendar.getInstance().get(Calendar.YEAR).toString()), FilterLoadCallback(pd, this))
    }

    /**
     * Handles the filter response: it dismisses the progress dialog on every path, shows an error
     * toast on failure, and on success fills the activity's lists and builds the tabs.
     */
    class FilterLoadCallback(private val dialog: Dialog, private val activity: CalvaLixActivityKt) : ApiCallback() {

        override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissProgress(dialog)
            activity.filterLoading = false
            // On error no tabs are built, and the screen stays without a pager until loadFilters
            // runs again.
            if (err != null) {
                Logger2.debug("err $err")
                activity.showSuccessToast(err.message)
            } else {
                try {
                    val json = response!!.jsonObject
                    Logger2.debug("getTopPerformersFilter: $json")
                    val gson = Gson()

                    // A missing or empty array leaves the list as it was. Each element maps text
                    // to name, value to id, and is_default == 1 to isCheck.
                    val tennisJsonArray = json.optJSONArray("tennis")
                    // mapTo appends to the activity's live list rather than replacing it. If
                    // several entries have is_default 1, the last one sets tennisOvers; for
                    // example {"value":"10","is_default":1} gives tennisOvers "10".
                    if (tennisJsonArray != null && tennisJsonArray.length() > 0) {
                        (0 until tennisJsonArray.length()).mapTo(activity.getTennisFilters()) {
                            val model = FilterModel()
                            model.name = tennisJsonArray.optJSONObject(it).optString("text")
                            model.id = tennisJsonArray.optJSONObject(it).optString("value")
                            model.isCheck = tennisJsonArray.optJSONObject(it).optInt("is_default") == 1
                            if (model.isCheck) {
                                activity.tennisOvers = model.id
                            }
                            model
                        }
                    }

                    val leatherJsonArray = json.optJSONArray("leather")
                    // Same parsing as tennis, but the default entry sets leatherOvers.
                    if (leatherJsonArray != null && leatherJsonArray.length() > 0) {
                        (0 until leatherJsonArray.length()).mapTo(activity.getLeatherFilters()) {
                            val model = FilterModel()
                            model.name = leatherJsonArray.optJSONObject(it).optString("text")
                            model.id = leatherJsonArray.optJSONObject(it).optString("value")
                            model.isCheck = leatherJsonArray.optJSONObject(it).optInt("is_default") == 1
                            if (model.isCheck) {
                                activity.leatherOvers = model.id
                            }
                            model
                        }
                    }

                    // Week and month entries only record isCheck and never change the overs
                    // values.
                    val weekJsonArray = json.optJSONArray("week_filter")
                    if (weekJsonArray != null && weekJsonArray.length() > 0) {
                        (0 until weekJsonArray.length()).mapTo(activity.getWeekFilters()) {
                            val model = FilterModel()
                            model.name = weekJsonArray.optJSONObject(it).optString("text")
                            model.id = weekJsonArray.optJSONObject(it).optString("value")
                            model.isCheck = weekJsonArray.optJSONObject(it).optInt("is_default") == 1
                            model
                        }
                    }

                    val monthJsonArray = json.optJSONArray("month_filter")
                    if (monthJsonArray != null && monthJsonArray.length() > 0) {
                        (0 until monthJsonArray.length()).mapTo(activity.getMonthFilters()) {
                            val model = FilterModel()
                            model.name = monthJsonArray.optJSONObject(it).optString("text")
                            model.id = monthJsonArray.optJSONObject(it).optString("value")
                            model.isCheck = monthJsonArray.optJSONObject(it).optInt("is_default") == 1
                            model
                        }
                    }

                    // Both lists are reversed in place before setupTabs reads them.
                    activity.getWeekFilters().reverse()
                    activity.getMonthFilters().reverse()
                    // Runs only after every array is parsed; a JSONException skips it, leaving no
                    // tabs.
                    activity.setupTabs()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The getters return the activity's own lists, so writes from the callback change activity
     * state directly.
     */
    fun getTennisFilters(): ArrayList<FilterModel> {
        return tennisFilters
    }

    fun getLeatherFilters(): ArrayList<FilterModel> {
        return leatherFilters
    }

    fun getWeekFilters(): ArrayList<FilterModel> {
        return weekFilters
    }

    fun getMonthFilters(): ArrayList<FilterModel> {
        return monthFilters
    }

    fun getWeekList(): ArrayList<FilterModel> = weekFilters

    fun getMonthList(): ArrayList<FilterModel> = monthFilters

    private fun setupTabs() {
        // Intent extras take precedence over the defaults parsed from the response, but only when
        // extra_init_date is present.
        if (intent.hasExtra("extra_init_date")) {
            initDate = intent.extras?.getString("extra_init_date")
            tennisOvers = intent.extras?.getString("overs")
            leatherOvers = intent.extras?.getString("overs")
            initialPosition = intent.extras?.getInt("position") ?: 0
        }
        // Hides the no-internet layout that the offline branch may have shown before the retry
        // succeeded.
        layoutNoInternet.visibility = View.GONE
        pagerAdapter = TabPagerAdapter(supportFragmentManager, tabLayout.tabCount)

        tabLayout.tabMode = TabLayout.MODE_FIXED

        // The order of addFragment fixes the indexes: leather at 0 and tennis at 1. Every other
        // index check in the activity depends on it.
        pagerAdapter!!.addFragment(CalvaLixFragment(), getString(R.string.leather_ball))
        pagerAdapter!!.addFragment(CalvaLixFragment(), getString(R.string.tennis_ball))

        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        pager.adapter = pagerAdapter
        pager.offscreenPageLimit = pagerAdapter!!.count

        // Registers this activity with tabLayout, and onTabSelected below reacts to the tab passed in.
        tabLayout.addOnTabSelectedListener(this)
        tabLayout.setupWithViewPager(pager)

        // The redirect is chosen by the current page. Analytics errors are caught after the
        // redirect, so a failed log never blocks the tap.
        ivBanner.setOnClickListener {
            if (pager.currentItem == 0) {
                AppUtils.openRedirectionUrl(this, leatherRedirectUrl)
            } else {
                AppUtils.openRedirectionUrl(this, tennisRedirectUrl)
            }
            try {
                Analytics.getInstance(this).logEvent("dtp_banner_tap")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // After 500 ms, showTabBanner binds the fragment for initialPosition and the pager moves
        // there. Until this runs, no fragment has received its filter params.
        Handler().postDelayed({
            showTabBanner(initialPosition)
            pager.setCurrentItem(initialPosition)
        }, 500)
    }

    /**
     * Moves the pager to tab.position and shows that tab's banner, which also binds the fragment on
     * first visit. A null tab throws at the !!.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        pager.currentItem = tab!!.position
        showTabBanner(tab.position)
        invalidateOptionsMenu()
        invalidateOptionsMenu()
    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {
    }

    /**
     * On first visit to each index it fetches the fragment from pagerAdapter and calls
     * applyFilterParams once; later visits only refresh the banner. Positions other than 0 and 1
     * do nothing.
     */
    private fun showTabBanner(position: Int) {
        when (position) {
            0 -> {
                if (leatherFragment == null) {
                    leatherFragment = pagerAdapter!!.getFragmentAt(position) as CalvaLixFragment?
                    leatherFragment?.applyFilterParams("LEATHER", leatherFilters, initDate, leatherOvers, timeFilter)
                }
                if (!AppUtils.isEmptyString(leatherBannerUrl)) {
                    ivBanner.visibility = View.VISIBLE
                    AppUtils.loadImage(this, leatherBannerUrl, ivBanner, true, true, -1, false, null, "", "")
                } else {
                    ivBanner.visibility = View.GONE
                }
            }
            1 -> {
                if (tennisFragment == null) {
                    tennisFragment = pagerAdapter!!.getFragmentAt(position) as CalvaLixFragment?
                    tennisFragment?.applyFilterParams("TENNIS", tennisFilters, initDate, tennisOvers, timeFilter)
                }

                if (!AppUtils.isEmptyString(tennisBannerUrl)) {
                    ivBanner.visibility = View.VISIBLE
                    AppUtils.loadImage(this, tennisBannerUrl, ivBanner, true, true, -1, false, null, "", "")
                } else {
                    ivBanner.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Stores the URLs and updates ivBanner at once when the leather page is current. The stored
     * values are reused when the leather tab is selected again.
     */
    fun setLeatherBanner(bannerUrl: String, redirectionUrl: String) {
        leatherBannerUrl = bannerUrl
        leatherRedirectUrl = redirectionUrl
        if (pager.currentItem != 0) return

        if (!AppUtils.isEmptyString(bannerUrl)) {
            ivBanner.visibility = View.VISIBLE
            AppUtils.loadImage(this, bannerUrl, ivBanner, true, true, -1, false, null, "", "")
        } else {
            ivBanner.visibility = View.GONE
        }
    }

    /**
     * Same as setLeatherBanner for the tennis tab's URLs.
     */
    fun setTennisBanner(bannerUrl: String, redirectionUrl: String) {
        tennisBannerUrl = bannerUrl
        tennisRedirectUrl = redirectionUrl
        if (pager.currentItem != 1) return
        if (!AppUtils.isEmptyString(bannerUrl)) {
            ivBanner.visibility = View.VISIBLE
            AppUtils.loadImage(this, bannerUrl, ivBanner, true, true, -1, false, null, "", "")
        } else {
            ivBanner.visibility = View.GONE
        }
    }


    /**
     * Always reports RESULT_OK to the caller, whatever happened on this screen.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        AppUtils.finishActivity(this)
    }

    /**
     * When an action bar exists, the title is wrapped in a SpannableString whose span from ResourcesCompat.c
     * with roboto_slab_regular covers the whole text. Otherwise it falls back to the default
     * title.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.setTitle(s)
            AppUtils.applyActionBarTitle(s.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_info -> {
                showInfoDialog()
            }
            R.id.action_share -> {
                // linkText supplies the link in the message built by shareResults; its final value
                // is the result of replace on the literal.
                linkText = "https://sportsapp.example/daily-top-performers"
                linkText = "https://sportsapp.example/daily-top-performers".replace(" ", "-")
                checkStoragePermissionAndShare()
            }
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // Every item, including ones handled above, is also passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bedge_info, menu)
        // The share item is always made visible after the menu inflates.
        menu.findItem(R.id.action_share).isVisible = true
        return super.onCreateOptionsMenu(menu)
    }


    private fun showInfoDialog() {
        AppUtils.showInfoAlert(this, getString(R.string.title_daily_top_performers), getString(R.string.info_msg_daily_top_performers), getString(R.string.top_performers_popup_info), true, 4, getString(R.string.btn_ok), "", null, false)

    }

    private fun checkStoragePermissionAndShare() {
        // Below API 23 storage permission is not requested at runtime, so sharing starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Pre-Marshmallow
            shareResults()
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareResults()
            } else {
                // Only the btnAction button requests the permission. Request code 102 must match
                // onRequestPermissionsResult.
                AppUtils.showPermissionAlert(this, R.drawable.files_graphic, getString(R.string.permission_title),
                        getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now),
                        View.OnClickListener { view ->
                            if (view.id == com.norvirex.gcc.R.id.btnAction) {
                                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                            }
                        }, false)
            }
        }

    }

    private fun shareResults() {
        try {
            var bitmap: Bitmap? = null

            var shareText: String? = ""


            // The fragment is chosen by the current page. If that fragment was never bound, bitmap
            // stays null and nothing is shared, with no message.
            if (pager.currentItem == 1) {
                tennisFragment?.let {
                    bitmap = tennisFragment?.captureScreenshot()
                    shareText = tennisFragment?.getDate()
                }
            } else if (pager.currentItem == 0) {
                leatherFragment?.let {
                    bitmap = leatherFragment?.captureScreenshot()
                    shareText = leatherFragment?.getDate()
                }
            }

            if (bitmap != null) {
                // This shareText shadows the outer one and formats the fragment's date and
                // linkText into the message.
                val shareText = getString(R.string.share_daily_top_performers, shareText, linkText)
                // Sharing starts 200 ms later with the captured bitmap.
                Handler().postDelayed({
                    AppUtils.shareImage(this, bitmap, "image/*", "Share Via", shareText, true, getString(R.string.title_daily_top_performers), getString(R.string.title_daily_top_performers))
                }, 200)
            }
        } catch (e: Exception) {
            // Any failure while capturing or sharing is only printed.
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission is checked again rather than reading grantResults; when denied a toast is
        // shown and nothing is shared.
        when (requestCode) {
            102 -> {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    shareResults()
                } else {
                    showErrorToast(getString(R.string.permission_not_granted))
                }
            }
        }
    }

    override fun onInsightsCallback(tabPosition: Int?, title: String?) {
        // tabPosition must be non-null, because the !! throws otherwise. The info dialog is shown
        // after the callback handling.
        AppUtils.handleInsightsCallback(this, tabPosition!!)
        showInfoDialog()
    }

    override fun onStop() {
        // Cancels the in-flight filter request by the same tag used in loadFilters, so
        // FilterLoadCallback does not act after the screen stops. A cancelled request is never
        // answered, so filterLoading stays set until onRestart sends it again.
        ApiClient2.cancel("getTopPerformersFilter")
        if (filterLoading) filterDialog?.let { AppUtils.dismissProgress(it) }
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        if (filterLoading) loadFilters()
    }
}
