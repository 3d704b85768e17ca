/*
 * Shows a two-tab leaderboard screen, with leather-ball and tennis-ball tabs, whose filter options
 * come from a server call and whose tab fragments receive the current filter selection. onCreate
 * seeds the location filters from the user's city. It then calls fetchGlobalLeaderboardFilter,
 * which fills the option lists and default selections and then either builds the pager or opens
 * the filter screen. The selected* fields are the shared state: the filter screen returns new
 * values through onActivityResult, and loadTabContent pushes them into a tab's fragment the first
 * time that tab loads after a change. Sharing captures the visible tab's bitmap after a
 * storage-permission check, and a banner with its own URL per tab sits above the pager.
 */
package com.norvirex.norvirex.sidemenu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.InsightsHost
import app.model.pager.TabPagerAdapter
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.leaderboard.ui.CalvaLixFragment
import app.logging.core.Logger2 as Logger

import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.filter.TableTopperFilterActivity
import com.norvirex.norvirex.model.FilterModel
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_ch_leader_board.*

import org.json.JSONException

import java.util.ArrayList
import java.util.Locale

class TableToppersActivityKt : BaseActivity(), TabLayout.OnTabSelectedListener, InsightsHost {
    /**
     * Set only when the share action is chosen, and later placed into the share text by
     * shareTableTopper.
     */
    private var shareLink: String? = null
    private var initDate: String? = null
    private var oversValue: String? = null
    private var oversText: String? = null
    /**
     * Tab index taken from the "position" intent extra, 0 when absent; selectTabAfterDelay moves
     * the pager to it.
     */
    private var initialPosition = 0
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Cached tab fragment; null means that tab has not yet received the current filters.
     * loadTabContent fills it and applies the filters, and onActivityResult resets both caches to
     * null so the next load applies the new selection.
     */
    private var leatherFragment: CalvaLixFragment? = null
    private var tennisFragment: CalvaLixFragment? = null
    /**
     * Current filter choices, where null means nothing is chosen for that dimension; they are
     * passed unchanged to applyFilters and to the filter screen.
     */
    private var selectedYear: FilterModel? = null
    private var selectedType: FilterModel? = null
    private var selectedTime: FilterModel? = null
    private var selectedMonth: FilterModel? = null
    private var selectedOverSlot: FilterModel? = null
    private var selectedCountry: FilterModel? = null
    private var selectedState: FilterModel? = null
    private var selectedCity: FilterModel? = null
    /**
     * Per-tab banner image and tap target; an empty banner URL hides the banner when that tab
     * loads.
     */
    private var leatherBannerUrl = ""
    private var leatherRedirectionUrl = ""
    private var tennisBannerUrl = ""
    private var tennisRedirectionUrl = ""
    /**
     * Matched in onActivityResult so that only results from TableTopperFilterActivity update the
     * filters.
     */
    private val filterRequestCode = 501
    private var isFirstLoad = true
    /**
     * Option lists filled from the filter response. When all five are empty, openFilterScreen
     * fetches them again before it opens.
     */
    private val typeFilters = ArrayList<FilterModel>()
    private val timeFilters = ArrayList<FilterModel>()
    private val monthFilters = ArrayList<FilterModel>()
    private val yearFilters = ArrayList<FilterModel>()
    private val overSlotFilters = ArrayList<FilterModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because toolbar, pager, tabLayout and ivBanner are
        // synthetic view references resolved from it.
        setContentView(R.layout.activity_ch_leader_board)

        setSupportActionBar(toolbar)
        // Goes through the setTitle override below, which needs the action bar installed on the
        // previous line.
        title = getString(R.string.title_table_toppers)
        supportActionBar!!.elevation = 0f

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Location filters are seeded before the fetch, so they already exist when setupViewPager
        // leads to applyFilters on the fragments.
        setupDefaultFilters()
        // With openFilter false, a successful response builds the pager. With no signed-in user
        // the method returns before any request, so setupViewPager is never reached.
        fetchGlobalLeaderboardFilter(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bedge_info, menu)
        // Share and filter are forced visible here; every other item keeps the visibility set in
        // the menu resource.
        menu.findItem(R.id.action_share).isVisible = true
        menu.findItem(R.id.action_filter_simple).isVisible = true
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_info -> {
                showInfoDialog()
            }
            R.id.action_share -> {
                // Spaces are replaced with hyphens before the link goes into the share text.
                shareLink = "https://app.example/table-topper"
                shareLink = shareLink!!.replace(" ", "-")
                // Shares at once when storage access is available; otherwise a permission dialog
                // is shown and sharing resumes in onRequestPermissionsResult.
                checkStoragePermissionAndShare()
                try {
                    Analytics.getInstance(this).trackEvent("tabletopper_action", "action", "Share")
                } catch (e: Exception) {
                }
            }

            R.id.action_filter_simple -> {
                openFilterScreen()
            }
        }
        // Always returns the superclass result, whichever item was handled.
        return super.onOptionsItemSelected(item)
    }


    fun setupDefaultFilters() {
        // The city id comes from the current user when one exists; otherwise it falls back to the
        // stored "pref_city_id" preference.
        var cityId: Int? = NorviRex.getInstance().currentUser?.cityId
        if (cityId == null) {
            val prefs = SharedPrefs.getInstance(this, AppConstants.PREF_NAME)
            cityId = prefs!!.getInt("pref_city_id")
        }

        // A city missing from the local store leaves selectedCity null, so the filters start
        // without a city.
        val mCity = NorviRex.getInstance().localStore.getCity(cityId)
        if (mCity != null) {
            selectedCity = FilterModel()
            selectedCity!!.id = mCity.pkCityId.toString()
            selectedCity!!.name = mCity.cityName.toString()
        }

        // Country and state are both derived from the city record rather than stored separately.
        val country = NorviRex.getInstance().localStore.getCountryByCity(mCity ?: NorviRex.getInstance().localStore.getCity(cityId))
        if (country != null) {
            selectedCountry = FilterModel()
            selectedCountry!!.id = country.pk_CountryId.toString()
            selectedCountry!!.name = country.countryName.toString()
        }

        val state =
            NorviRex.getInstance().localStore.getStateByCity(mCity ?: NorviRex.getInstance().localStore.getCity(cityId))
        if (state != null) {
            selectedState = FilterModel()
            selectedState!!.id = state.pkStateId.toString()
            // parentId links state to country and city to state. The ids were built from numeric
            // ids, so toInt recovers them; for example, state id "12" gives the city parentId 12.
            // Each parentId falls back to 0 when its parent is absent.
            selectedState!!.parentId = selectedCountry?.id?.toInt() ?: 0
            selectedState!!.name = state.stateName.toString()

            selectedCity?.parentId = selectedState?.id?.toInt() ?: 0
        }
        try {
            Analytics.getInstance(this).trackEvent("tabletopper_visit")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            102 -> {
                // Re-checks the permission itself instead of reading grantResults; a refusal only
                // shows a toast.
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED)
                ) {
                    shareTableTopper()
                } else {
                    showErrorToast(this, getString(R.string.permission_not_granted))
                }
            }
        }
    }

    /**
     * Shows an error dialog for the given code, then reopens the info dialog; the code is non-null
     * asserted.
     */
    override fun onInsightsResult(integer: Int?, s: String?) {
        AppUtils.showErrorDialog(this, integer!!)
        showInfoDialog()
    }

    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            // Wraps the title in a span carrying the roboto_slab_regular font, covering the whole
            // text from 0 to length, before AppUtils.applyTitleFont applies its own styling.
            val s = SpannableString(title)
            s.setSpan(
                ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular),
                0,
                s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(s)
            AppUtils.applyTitleFont(s.toString(), supportActionBar, this)
        } else super.setTitle(title)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Keeps the pager in step with a tapped tab; swipes flow the other way through the
        // TabLayoutOnPageChangeListener added in setupViewPager.
        this.pager.currentItem = tab!!.position

        // Loads filters into the tab's fragment on first visit and swaps the banner to that tab's
        // URL.
        loadTabContent(tab.position)
        // Rebuilds the options menu whenever the tab changes.
        invalidateOptionsMenu()

        try {
            // The tab label is upper-cased with the device locale and sent as the analytics tab
            // name; failures are only printed.
            val tabName = tab.text.toString().uppercase(Locale.getDefault())
            Analytics.getInstance(this)
                .trackEvent(
                    "tabletopper_tab_visit",
                    "tabName", tabName,
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * Builds the two-tab pager once the filter response has arrived: leather at index 0, tennis at
     * index 1. loadTabContent and onBannerClick rely on this order.
     */
    fun setupViewPager() {
        // get intent data if available
        if (intent.hasExtra("extra_init_date")) {
            // The init date and overs extras are read only when "extra_init_date" is present, and
            // both overs fields come from the same "overs" extra.
            initDate = intent.extras?.getString("extra_init_date")
            oversText = intent.extras?.getString("overs")
            oversValue = intent.extras?.getString("overs")
            initialPosition = intent.extras?.getInt("position") ?: 0
        }

        layoutNoInternet.visibility = View.GONE
        pagerAdapter = TabPagerAdapter(supportFragmentManager, tabLayout.tabCount)

        tabLayout.tabMode = TabLayout.MODE_FIXED

        pagerAdapter!!.addFragment(
            CalvaLixFragment.newInstance("LEATHER"),
            getString(R.string.leather_ball)
        )
        pagerAdapter!!.addFragment(
            CalvaLixFragment.newInstance("TENNIS"),
            getString(R.string.tennis_ball)
        )
        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        pager.adapter = pagerAdapter
        // The limit equals the page count (2), so both fragments stay alive and getFragmentAt can
        // return the page that is not visible.
        pager.offscreenPageLimit = pagerAdapter!!.count

        tabLayout.addOnTabSelectedListener(this)
        tabLayout.setupWithViewPager(pager)

        // The banner tap opens the URL of whichever page is current.
        ivBanner.setOnClickListener(this::onBannerClick)

        // The initial tab is selected and its filters applied 500 ms later rather than right away.
        Handler().postDelayed({
            selectTabAfterDelay()
        }, 500)
    }

    private fun selectTabAfterDelay() {
        // Content is loaded before the pager moves. If the move changes the page, onTabSelected
        // calls loadTabContent again, but the fragment is cached by then, so only the banner is
        // refreshed.
        loadTabContent(initialPosition)
        pager.currentItem = initialPosition
    }

    /**
     * Position 0 is leather and 1 is tennis; any other value does nothing. Filters are applied
     * only when the cache field is null, so each change of selection reaches a fragment at most
     * once. If the adapter returns no fragment, the field stays null and the next call tries
     * again.
     */
    fun loadTabContent(position: Int) {
        when (position) {
            0 -> {
                if (leatherFragment == null) {
                    leatherFragment = pagerAdapter!!.getFragmentAt(position) as CalvaLixFragment?
                    leatherFragment?.applyFilters(
                        selectedType, selectedTime, selectedMonth,
                        selectedYear, selectedOverSlot, selectedCountry, selectedState, selectedCity
                    )
                }

                // The banner always follows the tab being loaded: shown with that tab's URL, or
                // hidden when its URL is empty.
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
                    tennisFragment?.applyFilters(
                        selectedType, selectedTime, selectedMonth,
                        selectedYear, selectedOverSlot, selectedCountry, selectedState, selectedCity
                    )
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

    private fun onBannerClick(v: View) {
        // Navigate to redirection URL
        if (pager.currentItem == 0) {
            AppUtils.openUrl(this, leatherRedirectionUrl)
        } else {
            AppUtils.openUrl(this, tennisRedirectionUrl)
        }

        // Track analytics
        try {
            Analytics.getInstance(this).trackEvent("table_topper_banner_tap")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Stores the leather banner for later tab switches and also updates ivBanner at once when
     * the leather tab is visible.
     */
    fun setLeatherBanner(bannerUrl: String, redirectionUrl: String) {
        leatherBannerUrl = bannerUrl
        leatherRedirectionUrl = redirectionUrl
        if (pager.currentItem != 0) return
        if (!AppUtils.isEmptyString(bannerUrl)) {
            ivBanner.visibility = View.VISIBLE
            AppUtils.loadImage(this, bannerUrl, ivBanner, true, true, -1, false, null, "", "")
        } else {
            ivBanner.visibility = View.GONE
        }
    }

    /**
     * Same as setLeatherBanner, but for the tennis tab's stored URLs.
     */
    fun setTennisBanner(bannerUrl: String, redirectionUrl: String) {
        tennisBannerUrl = bannerUrl
        tennisRedirectionUrl = redirectionUrl
        if (pager.currentItem != 1) return
        if (!AppUtils.isEmptyString(bannerUrl)) {
            ivBanner.visibility = View.VISIBLE
            AppUtils.loadImage(this, bannerUrl, ivBanner, true, true, -1, false, null, "", "")
        } else {
            ivBanner.visibility = View.GONE
        }
    }

    /**
     * Check [WRITE_EXTERNAL_STORAGE] permission is granted or not & start image sharing
     */
    fun checkStoragePermissionAndShare() {
        // Storage permission granted
        if (Build.VERSION.SDK_INT < 23) {
            shareTableTopper()
        } else if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            shareTableTopper()
        } else {
            // Permission not granted
            val listener = View.OnClickListener { v -> onStoragePermissionClick(v) }
            AppUtils.showPermissionDialog(
                this,
                R.drawable.files_graphic,
                getString(R.string.permission_title),
                getString(R.string.file_permission_msg), getString(R.string.im_ok),
                getString(R.string.not_now), listener, false
            )
        }
    }

    /**
     * Clicks on buttons of storage dialog
     * @param view [View]
     */
    private fun onStoragePermissionClick(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnAction -> {
                // Request code 102 is the value onRequestPermissionsResult matches before retrying
                // the share.
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    102
                )
            }
        }
    }

    /**
     * Takes the bitmap and period name from the cached fragment of the visible tab. When that
     * fragment is not cached yet, or returns no bitmap, nothing is shared and no message is shown.
     */
    fun shareTableTopper() {
        try {
            var shareBitmap: Bitmap? = null
            var periodName: String? = ""

            if (pager.currentItem == 1 && tennisFragment != null) {
                shareBitmap = tennisFragment?.captureShareBitmap()
                periodName = tennisFragment?.getPeriodName()
            } else if (pager.currentItem == 0) {
                if (leatherFragment != null) {
                    shareBitmap = leatherFragment?.captureShareBitmap()
                    periodName = leatherFragment?.getPeriodName()
                }
            }

            if (shareBitmap != null) {
                // The period name and share link fill the share_table_topper string in that order.
                val shareText = getString(R.string.share_table_topper, periodName, shareLink)

                // The share sheet opens 200 ms after capture. Any exception in this method is
                // printed and swallowed.
                Handler().postDelayed({
                    shareImage(shareBitmap, shareText)
                }, 200)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun shareImage(bitmap: Bitmap?, shareText: String) {
        AppUtils.shareImageWithText(
            this,
            bitmap,
            "image/*",
            "Share Via", shareText, true,
            getString(R.string.title_daily_top_performers),
            getString(R.string.title_daily_top_performers)
        )
    }

    /**
     * These setters are how the filter response marks its default options as selected.
     */
    fun setSelectedYear(year: FilterModel?) {
        this.selectedYear = year
    }

    fun setSelectedMonth(month: FilterModel?) {
        this.selectedMonth = month
    }

    fun setSelectedOverSlot(overSlot: FilterModel?) {
        this.selectedOverSlot = overSlot
    }

    fun setSelectedType(type: FilterModel?) {
        this.selectedType = type
    }

    fun setSelectedTime(time: FilterModel?) {
        this.selectedTime = time
    }

    fun showInfoDialog() {
        try {
            Analytics.getInstance(this)
                .trackEvent("tabletopper_action", "action", "Info")
        } catch (e: Exception) {
        }
        // Records an "Info" analytics event, then shows the explanatory message with a single OK
        // button.
        AppUtils.showMessageDialog(
            this,
            getString(R.string.title_table_toppers),
            getString(R.string.info_msg_table_topper),
            "",
            true,
            4,
            getString(R.string.btn_ok),
            "",
            null,
            false
        )
    }

    fun fetchGlobalLeaderboardFilter(openFilter: Boolean) {
        // The app bar is made visible before the user check, so it shows even when no request is
        // sent.
        app_bar_layout.visibility = View.VISIBLE

        if (NorviRex.getInstance().currentUser == null)
            return

        // The progress dialog is dismissed first in the callback, on both the error path and the
        // success path.
        val progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "getGlobalLeaderboardFilter", NorviRex.apiService.getLeaderboardFilter(
                AppUtils.getCountryCodeParam(this),
                NorviRex.getInstance().accessToken2
            ),
            object : ApiCallback() {
                override fun handleResult(error: ErrorResponse?, result: BaseResponse?) {
                    AppUtils.dismissDialog(progressDialog)
                    // On error a toast shows the server message and the method returns, so neither
                    // the pager nor the filter screen opens.
                    if (error != null) {
                        Logger.log("err $error")
                        showSuccessToast(this@TableToppersActivityKt, error.message)
                        return
                    }
                    try {
                        val results = result?.jsonObject
                        Logger.log("getGlobalLeaderboardFilter $results")
                        if (results != null) {
                            try {
                                // parse filter data
                                val typeFilter = results.optJSONArray("type")
                                if (typeFilter != null && typeFilter.length() > 0) {
                                    for (i in 0 until typeFilter.length()) {
                                        val fm = FilterModel()
                                        fm.name = typeFilter.optJSONObject(i).optString("text")
                                        fm.id = typeFilter.optJSONObject(i).optString("value")
                                        fm.isCheck = typeFilter.optJSONObject(i).optInt("is_default") == 1
                                        typeFilters.add(fm)

                                        if (fm.isCheck) {
                                            setSelectedType(fm)
                                        }
                                    }
                                }

                                // These local names shadow the fields, so the lists are reached
                                // with this@TableToppersActivityKt; type and month use different
                                // local names and need no qualifier.
                                val timeFilters = results.optJSONArray("time")
                                if (timeFilters != null && timeFilters.length() > 0) {
                                    for (i in 0 until timeFilters.length()) {
                                        val fm = FilterModel()
                                        fm.name = timeFilters.optJSONObject(i).optString("text")
                                        fm.id = timeFilters.optJSONObject(i).optString("value")
                                        fm.isCheck = timeFilters.optJSONObject(i).optInt("is_default") == 1
                                        this@TableToppersActivityKt.timeFilters.add(fm)

                                        if (fm.isCheck) {
                                            setSelectedTime(fm)
                                        }
                                    }
                                }

                                val monthFilter = results.optJSONArray("month")
                                if (monthFilter != null && monthFilter.length() > 0) {
                                    for (i in 0 until monthFilter.length()) {
                                        val fm = FilterModel()
                                        fm.name = monthFilter.optJSONObject(i).optString("text")
                                        fm.id = monthFilter.optJSONObject(i).optString("value")
                                        fm.isCheck = monthFilter.optJSONObject(i).optInt("is_default") == 1
                                        monthFilters.add(fm)

                                        if (fm.isCheck) {
                                            setSelectedMonth(fm)
                                        }
                                    }
                                }

                                val yearFilters = results.optJSONArray("year")
                                if (yearFilters != null && yearFilters.length() > 0) {
                                    for (i in 0 until yearFilters.length()) {
                                        val fm = FilterModel()
                                        fm.name = yearFilters.optJSONObject(i).optString("text")
                                        fm.id = yearFilters.optJSONObject(i).optString("value")
                                        fm.isCheck = yearFilters.optJSONObject(i).optInt("is_default") == 1
                                        this@TableToppersActivityKt.yearFilters.add(fm)

                                        if (fm.isCheck) {
                                            setSelectedYear(fm)
                                        }
                                    }
                                }

                                val overSlotFilters = results.optJSONArray("over_slot")
                                if (overSlotFilters != null && overSlotFilters.length() > 0) {
                                    for (i in 0 until overSlotFilters.length()) {
                                        val fm = FilterModel()
                                        fm.name = overSlotFilters.optJSONObject(i).optString("text")
                                        fm.id = overSlotFilters.optJSONObject(i).optString("value")
                                        fm.isCheck = overSlotFilters.optJSONObject(i).optInt("is_default") == 1
                                        this@TableToppersActivityKt.overSlotFilters.add(fm)

                                        if (fm.isCheck) {
                                            setSelectedOverSlot(fm)
                                        }
                                    }
                                }
                            } catch (je: JSONException) {
                                je.printStackTrace()
                            }

                        }

                        // Reached even when the response carried no JSON object. openFilter true
                        // means openFilterScreen asked for this fetch and is called back once
                        // options have arrived.
                        if (openFilter) {
                            if (monthFilters.size > 0 || overSlotFilters.size > 0 || timeFilters.size > 0 || yearFilters.size > 0 || typeFilters.size > 0) {
                                openFilterScreen()
                            }
                        } else {
                            setupViewPager()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    fun openFilterScreen() {
        // Options are fetched only when every list is empty; fetchGlobalLeaderboardFilter(true)
        // returns here after filling them.
        if (monthFilters.size == 0 && overSlotFilters.size == 0 && timeFilters.size == 0 && yearFilters.size == 0 && typeFilters.size == 0) {
            fetchGlobalLeaderboardFilter(true)
        } else {
            val intent = Intent(this, TableTopperFilterActivity::class.java)
            // Each option list travels with its current selection, and the same keys are read back
            // in onActivityResult.
            intent.putExtra("year", yearFilters)
            intent.putExtra("yearSelected", selectedYear)
            intent.putExtra("extra_months", monthFilters)
            intent.putExtra("extra_selected_month", selectedMonth)
            intent.putExtra("overSlot", overSlotFilters)
            intent.putExtra("overSlotSelected", selectedOverSlot)
            intent.putExtra("extra_time_filter", timeFilters)
            intent.putExtra("extra_selected_time", selectedTime)
            intent.putExtra("extra_type_filter", typeFilters)
            intent.putExtra("extra_selected_type", selectedType)
            intent.putExtra("extra_country_id", selectedCountry)
            intent.putExtra("extra_state_id", selectedState)
            intent.putExtra("city_id", selectedCity)
            startActivityForResult(intent, filterRequestCode)

            try {
                Analytics.getInstance(this)
                    .trackEvent("tabletopper_action", "action", "Filter")
            } catch (e: Exception) {
            }

        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data for request 501 changes anything; a cancel keeps the old
        // selection.
        if (resultCode == Activity.RESULT_OK && requestCode == filterRequestCode) {
            if (data != null) {
                // Every selection is overwritten, so a key missing from the result clears that
                // filter to null.
                selectedCountry = data.extras?.getParcelable("extra_country_id")
                selectedState = data.extras?.getParcelable("extra_state_id")
                selectedCity = data.extras?.getParcelable("city_id")
                selectedTime = data.extras?.getParcelable("extra_selected_time")
                selectedType = data.extras?.getParcelable("extra_selected_type")
                selectedMonth = data.extras?.getParcelable("extra_selected_month")
                selectedYear = data.extras?.getParcelable("yearSelected")
                selectedOverSlot = data.extras?.getParcelable("overSlotSelected")

                // Clearing both caches makes loadTabContent reapply the filters: for the current
                // tab now, and for the other tab when it is next selected.
                tennisFragment = null
                leatherFragment = null
                if (pagerAdapter == null) {
                    setupViewPager()
                } else {
                    loadTabContent(pager.currentItem)
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels the request registered under this tag before the activity is destroyed.
        ApiClient2.cancel("getGlobalLeaderboardFilter")
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Always reports RESULT_OK; the toolbar's up button also comes through here.
        setResult(Activity.RESULT_OK)
        AppUtils.finishWithAnimation(this)
    }
}
