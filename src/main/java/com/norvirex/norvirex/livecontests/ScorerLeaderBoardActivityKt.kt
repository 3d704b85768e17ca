/*
 * Shows a paged leaderboard of scorers that can be filtered by time, month and year, and by
 * country, state and city. onCreate first takes the location filters from the user's city, then
 * fetchFilters asks the server for the time, month and year options. SqsFilterCallback stores
 * those options and their defaults on the activity and then loads the first page through
 * loadScores. Scrolling to the end loads more pages with the page cursor from the last response,
 * and a result from the filter screen replaces every filter and reloads from the first page.
 * Sharing draws the logo, a title, up to five rows and a footer into one bitmap and hands it to a
 * share sheet.
 */
package com.norvirex.norvirex.livecontests

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.ServicesProfileActivity
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.ScoreLeaderBoardModel
import com.google.gson.Gson

import app.widget.ActionDialog
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.util.showWarningAction
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.list_activity.*

import org.json.JSONArray
import org.json.JSONException

import java.util.Locale

/**
 * Serves as its own load-more listener, so the adapters built in loadScores call back into
 * onLoadMoreRequested when the list reaches its end.
 */
class ScorerLeaderBoardActivityKt : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Becomes true only after a page has been parsed. Until then load-more requests are ignored
     * and each loadScores call shows the progress bar.
     */
    private var loaded: Boolean = false
    /**
     * The last successful response. Its page data gives the next page number and the datetime that
     * onLoadMoreRequested sends. A failed call returns before this is set, so the previous cursor
     * stays.
     */
    private var response: BaseResponse? = null
    private var adapter: ScorerLeaderBoardAdapter? = null
    private var typeface: Typeface? = null
    /**
     * Must match the check in onActivityResult, so that only results from the filter screen reload
     * the list.
     */
    private val requestCode = 454
    var selectedYear: FilterModel? = null
    var selectedMonth: FilterModel? = null
    var selectedTime: FilterModel? = null
    /**
     * Makes sure the server's message on a first page is shown as a warning dialog only once for
     * this activity instance.
     */
    var filterErrorShown = false

    private var countryFilter: FilterModel? = null
    private var stateFilter: FilterModel? = null
    private var cityFilter: FilterModel? = null

    /**
     * Holds the rows being shown. On a first page it is cleared and refilled before it is passed
     * to a new adapter.
     */
    private val leaderBoardItems: ArrayList<ScoreLeaderBoardModel> = ArrayList()
    private var filters: ArrayList<FilterModel> = ArrayList()
    private var timeFilters: ArrayList<FilterModel> = ArrayList()
    private var yearFilters: ArrayList<FilterModel> = ArrayList()
    private var monthFilters: ArrayList<FilterModel> = ArrayList()

    private var shareLink: String? = null
    internal var shareView: View? = null
    /**
     * The current month as "MMMM yyyy". The share text and the image header use it, not the month
     * chosen in the filter.
     */
    private var currentMonth: String? = null


    /**
     * setDefaultFilters runs first, so the location filters are already set when the filter fetch
     * started in setupViews calls loadScores.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_activity)
        setDefaultFilters()
        setupViews()
        setupRecyclerView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bedge_info, menu)
        // The share and filter actions are turned on here for this screen.
        menu.findItem(R.id.action_share).isVisible = true
        menu.findItem(R.id.action_filter_simple).isVisible = true
        return super.onCreateOptionsMenu(menu)
    }

    override fun onLoadMoreRequested() {
        Logger2.d("onLoadMoreRequested")
        // Loads more only after the first page has loaded and while the response reports a next
        // page. The cursor values come from the last response, and refresh false makes errors end
        // in loadMoreFail.
        if (loaded && response?.hasPage() == true && response!!.page.hasNextPage()) {
            loadScores(response!!.page.nextPage, response!!.page.datetime, false)
        } else {
            // With no further page, the footer is marked as finished, but only once an adapter
            // exists.
            if (loaded && adapter != null) {
                adapter!!.loadMoreEnd(true)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_info -> showInfo()
            R.id.action_share -> {
                shareLink = "https://app.example/scorer-leader-board"
                shareLink = shareLink?.replace(" ", "-")
                // The permission check either shares right away or asks for storage access first.
                checkStoragePermissionAndShare()
            }
            R.id.action_filter_simple -> showFilterOrPrompt()
            android.R.id.home -> onBackPressed()
        }
        // Every item falls through to the superclass, whichever branch ran.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // RESULT_OK is set before finishing, so a caller that started this screen for a result
        // always gets OK.
        setResult(Activity.RESULT_OK)
        AppUtils.finishActivity(this)
    }

    fun showInfo() {
        try {
            // Analytics failures are swallowed so that the info action still works.
            Analytics.getInstance(this).logEvent("scorer_leaderboard_action", "action", "Info")
        } catch (e: Exception) {
        }

        val articleUrl =
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref)
                .getString("key_scorer_leadeboard_article_url")
        // When no article URL is stored in preferences, a built-in info dialog is shown; otherwise
        // the stored URL is opened.
        if (AppUtils.isEmptyString(articleUrl))
            AppUtils.showInfoDialog(this, getString(R.string.title_scorer_leaderboard), getString(R.string.info_msg_scorer_leaderboard), getString(R.string.info_scorer_leaderboar), true, 4, getString(R.string.btn_ok)
                , "", null, false)
        else AppUtils.openUrl(this, articleUrl)
    }

    fun setupRecyclerView() {
        rvList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                super.onItemChildClick(adapter, view, i)
                // A tap on the player image opens the profile, with scoreId sent as "ecosystemId".
                // Rows with a scoreId of zero or less, or none, open nothing.
                if (view!!.id == com.norvirex.gcc.R.id.imgPlayer && this@ScorerLeaderBoardActivityKt.adapter != null) {
                    val model = this@ScorerLeaderBoardActivityKt.adapter?.data?.get(i)

                    if ((model?.scoreId ?: 0) > 0) {
                        startActivity(Intent(this@ScorerLeaderBoardActivityKt, ServicesProfileActivity::class.java).apply {
                            putExtra("ecosystemId", model?.scoreId)
                        })
                    }
                }

            }

            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                if (adapter != null) {
                    val model = adapter?.data?.get(i)

                    // Rows that have detail entries toggle their detail panel. Rows without
                    // details open the profile like the image tap.
                    if (model?.detail!!.size > 0) {
                        var expand = false
                        if (adapter != null) {
                            val detailView = adapter?.getViewByPosition(rvList, i, R.id.lnrMoreDetailsRaw)
                            // The row expands only when its detail view is found and is GONE. A
                            // visible panel, or one that cannot be found because the row is off
                            // screen, leads to collapse.
                            if (detailView != null && detailView.visibility == View.GONE) {
                                expand = true
                            }
                        }
                        if (expand) {
                            AppUtils.expandView(baseQuickAdapter.getViewByPosition(rvList, i, R.id.lnrMoreDetailsRaw))
                            // Keep the expanded last row in view
                            if (adapter?.data?.size!! - 1 == i)
                                // The scroll runs 500 ms after expandView starts, so the row has
                                // begun to grow before it is scrolled into view.
                                Handler().postDelayed({ rvList.smoothScrollToPosition(i) }, 500)
                        } else {
                            AppUtils.collapseView(baseQuickAdapter.getViewByPosition(rvList, i, R.id.lnrMoreDetailsRaw))
                        }
                    } else {

                        if ((model?.scoreId ?: 0) > 0) {
                            startActivity(Intent(this@ScorerLeaderBoardActivityKt, ServicesProfileActivity::class.java).apply {
                                putExtra("ecosystemId", model?.scoreId)
                            })
                        }

                    }
                }
            }
        })

        tvHeaderTitle.setOnClickListener {
            showFilterOrPrompt()
        }
    }

    fun showFilterOrPrompt() {
        // All three option lists being empty means the options have not been loaded yet, so they
        // are fetched first, and the callback opens the filter screen.
        if (monthFilters.size == 0 && timeFilters.size == 0 && yearFilters.size == 0) {
            fetchFilters(true)
        } else {
            openFilterActivity()
        }
    }

    fun setDefaultFilters() {
        // The signed-in user's city id is used first. Without a user, the city id stored in
        // preferences is used.
        var cityIdDefault = NorviRex.getInstance().currentUser?.cityId ?: SharedPrefs.getPrefs(this, AppConstants.norvirexPref)!!.getInt("pref_city_id")
        val city = NorviRex.getInstance().localStore.getCityById(cityIdDefault)
        if (city != null) {
            cityFilter = FilterModel().apply {
                id = city.pkCityId.toString()
                name = city.getCityName().toString()
            }
        }
        // Country and state are both looked up from the same city, so the three location filters
        // describe one place.
        val country = NorviRex.getInstance().localStore.getCountryByCity(city
                ?: NorviRex.getInstance().localStore.getCityById(cityIdDefault))

        if (country != null) {
            countryFilter = FilterModel().apply {
                id = country.pk_CountryId.toString()
                name = country.getCountryName().toString()
            }
        }

        val state = NorviRex.getInstance().localStore.getStateByCity(city
                ?: NorviRex.getInstance().localStore.getCityById(cityIdDefault))
        if (state != null) {
            stateFilter = FilterModel().apply {
                id = state.pkStateId.toString()
                // Parent ids link the filters as city to state to country, and 0 is used when the
                // country is unknown.
                parentId = countryFilter?.id?.toInt() ?: 0
                name = state.getStateName().toString()
                // Inside apply, id is the state filter's own id. The city is linked to the state,
                // and gets 0 if that id is null.
                cityFilter?.parentId = id?.toInt() ?: 0
            }
        }
        try {
            Analytics.getInstance(this).logEvent("tabletopper_visit")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setupViews() {
        // Both calls use !!, so this screen needs a theme that provides an action bar.
        supportActionBar!!.elevation = 0F
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_scorer_leaderboard)
        tvHeaderTitle.visibility = View.VISIBLE
        typeface = Typeface.createFromAsset(assets, getString(R.string.font_sourcesans_pro_regular))
        rvList.layoutManager = LinearLayoutManager(this)
        // Only the horizontal and bottom padding are set, to 8, 8 and 12 dp; there is no top
        // padding.
        rvList.setPadding(AppUtils.dpToPx(this, 8), 0, AppUtils.dpToPx(this, 8), AppUtils.dpToPx(this, 12))

        currentMonth = AppUtils.getFormattedDate("MMMM yyyy")
        // With false, the filter callback loads the first page instead of opening the filter
        // screen.
        fetchFilters(false)
    }

    private fun loadScores(nextPage: Long?, datetime: Long?, refresh: Boolean) {
        if (!loaded)
            progressBar.visibility = View.VISIBLE

        // The most specific location filter with a positive id names the header
        val location = when {
            // For example, with a city id of "0" and a state id of "5", the header uses the state
            // name, then the month and year names in parentheses. If no id is positive, the
            // location is empty.
            cityFilter != null && cityFilter?.id!!.toInt() > 0 -> {
                cityFilter?.name + " (" + selectedMonth?.name + " " + selectedYear?.name + ")"
            }
            stateFilter != null && stateFilter?.id!!.toInt() > 0 -> {
                stateFilter?.name + " (" + selectedMonth?.name + " " + selectedYear?.name + ")"
            }
            countryFilter != null && countryFilter?.id!!.toInt() > 0 -> {
                countryFilter?.name + " (" + selectedMonth?.name + " " + selectedYear?.name + ")"
            }
            else -> {
                ""
            }
        }

        // The location part of the header string is drawn in the win_team colour.
        tvHeaderTitle.text = AppUtils.formatHeaderTitle(this, getString(R.string.scorer_leader_board_header_v2, location), location, ContextCompat.getColor(this, R.color.win_team), 1f)
        // The tag given to ApiClient2.call is the one onStop cancels.
        ApiClient2.call("getScorerLeaderBoard",
            NorviRex.apiService.getScorerLeaderBoard(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2,
                selectedMonth?.id?.toInt() ?: -1,
                selectedYear?.id?.toInt() ?: -1,
                countryFilter?.id?.toInt() ?: -1,
                stateFilter?.id?.toInt() ?: -1,
                cityFilter?.id?.toInt() ?: -1,
                nextPage,
                datetime,
                12
            ), object : ApiCallback() {
                override fun onResponse(errorResponse: ErrorResponse?, result: BaseResponse?) {
                    progressBar.visibility = View.GONE
                    // On error a refresh clears the list and shows the server's message in the
                    // empty state, while a load-more only marks that page as failed. Nothing else
                    // changes.
                    if (errorResponse != null) {
                        if (refresh) {
                            updateEmptyState(true, errorResponse.message)
                            leaderBoardItems.clear()
                            adapter?.notifyDataSetChanged()
                        } else {
                            adapter?.loadMoreFail()
                        }

                        if (leaderBoardItems.size > 0) {
                        }
                        return
                    }
                    response = result
                    Logger2.d("getScorerLeaderBoard JSON $result")

                    try {
                        // Only first-page calls (nextPage null) can show the server message as a
                        // dialog, and only before filterErrorShown is set.
                        if (nextPage == null && !filterErrorShown) {
                            filterErrorShown = true
                            val message = result?.message
                            if (message != null) {
                                showWarningAction(this@ScorerLeaderBoardActivityKt, "", message, getString(R.string.btn_ok).toUpperCase(Locale.ROOT), DialogDismissListener())
                            }
                        }
                        // The list is made visible first, and the empty branch below can hide it
                        // again when no rows come back.
                        updateEmptyState(false, "")
                        // A null result throws here and is caught below, which ends in
                        // showLoadError.
                        val jsonArray = result!!.jsonArray
                        val items = ArrayList<ScoreLeaderBoardModel>()
                        val gson = Gson()
                        var data: ScoreLeaderBoardModel
                        // The same server message is shown as HTML in the last-updated line, and
                        // an empty string is used when there is none.
                        tvlastUpdate.text = Html.fromHtml(result.message ?: "")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                // Each array element is turned back into a string and mapped onto
                                // ScoreLeaderBoardModel by Gson.
                                data = gson.fromJson(jsonArray.getJSONObject(i).toString(), ScoreLeaderBoardModel::class.java)
                                items.add(data)
                            }
                        } else {
                            val message = getString(R.string.scorer_leaderboard_empty_state_msg)
                            updateEmptyState(true, message)
                        }
                        // A null nextPage means a first page: the rows are replaced and a new
                        // adapter is created and attached, along with its load-more listener.
                        if (nextPage == null) {
                            leaderBoardItems.clear()
                            leaderBoardItems.addAll(items)
                            adapter = ScorerLeaderBoardAdapter(R.layout.raw_scorer_leaderboard, leaderBoardItems)
                            rvList.adapter = adapter
                            adapter!!.setOnLoadMoreListener(this@ScorerLeaderBoardActivityKt, rvList)
                            // A first response with no page data cannot page further, so load-more
                            // is closed at once.
                            if (response != null && !response!!.hasPage())
                                adapter!!.loadMoreEnd(true)
                        } else {
                            // For later pages, refresh replaces every row and turns load-more back
                            // on, while a normal load-more appends the rows and finishes the
                            // spinner.
                            if (refresh) {
                                adapter!!.data.clear()
                                leaderBoardItems.clear()
                                leaderBoardItems.addAll(items)
                                adapter!!.setNewData(items)
                                adapter!!.setEnableLoadMore(true)
                            } else {
                                adapter!!.addData(items)
                                adapter!!.loadMoreComplete()
                            }
                            // A next page number of 0 marks the last page, so the footer shows
                            // that no more rows exist.
                            if (response != null && response!!.hasPage() && response!!.page.nextPage == 0L)
                                adapter!!.loadMoreEnd(true)
                        }
                        // Set only after parsing succeeds, which lets onLoadMoreRequested start
                        // fetching further pages.
                        loaded = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The error goes to the empty state on a first page and to the load-more
                        // footer on later pages.
                        showLoadError(nextPage == null)
                    }
                }
            })
    }

    private fun openFilterActivity() {
        val intent = Intent(this@ScorerLeaderBoardActivityKt, ScorerLeaderboardFilterActivityV2::class.java)
        // Every option list and current selection goes to the filter screen. onActivityResult
        // reads the same keys back, so the names must stay in step.
        intent.putExtra("year", yearFilters)
        intent.putExtra("yearSelected", selectedYear)
        intent.putExtra("extra_months", monthFilters)
        intent.putExtra("extra_selected_month", selectedMonth)
        intent.putExtra("extra_time_filter", timeFilters)
        intent.putExtra("extra_selected_time", selectedTime)
        intent.putExtra("extra_country_id", countryFilter)
        intent.putExtra("extra_state_id", stateFilter)
        intent.putExtra("city_id", cityFilter)
        startActivityForResult(intent, requestCode)
    }

    fun fetchFilters(openFilter: Boolean) {
        // The progress dialog is closed in SqsFilterCallback, whether the call succeeds or fails.
        val dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("getSQSFilter",
            NorviRex.apiService.getSqsFilter(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2
            ), SqsFilterCallback(dialog, this, openFilter))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 454 is handled. Each filter is replaced, and a key
        // missing from the extras sets that filter to null.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            Logger2.d("onActivityResult")
            data?.let {
                countryFilter = data.extras?.getParcelable("extra_country_id")
                stateFilter = data.extras?.getParcelable("extra_state_id")
                cityFilter = data.extras?.getParcelable("city_id")
                selectedTime = data.extras?.getParcelable("extra_selected_time")
                selectedMonth = data.extras?.getParcelable("extra_selected_month")
                selectedYear = data.extras?.getParcelable("yearSelected")

                // Refresh true with no cursor reloads the first page under the new filters.
                loadScores(null, null, true)
            }
        }
    }

    /**
     * Switches between the list with its last-updated line and the empty view, where message
     * becomes the title text.
     */
    private fun updateEmptyState(empty: Boolean, message: String) {
        if (!empty) {
            viewEmpty.visibility = View.GONE
            tvlastUpdate.visibility = View.VISIBLE
            rvList.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.VISIBLE
            rvList.visibility = View.GONE

            // The empty state hides the last-updated text. A non-empty state shows it again.
            tvlastUpdate.visibility = View.GONE
            ivImage.visibility = View.VISIBLE
            ivImage.setImageResource(R.drawable.scorer_leaderboard_blank_state_image)
            btnAction.visibility = View.GONE
            tvTitle.visibility = View.VISIBLE
            tvDetail.visibility = View.GONE
            tvTitle.text = getString(R.string.its_empty_in_here)
            // The message given by the caller is what ends up as the title.
            tvTitle.text = message
        }
    }

    private fun showLoadError(firstPage: Boolean) {
        // Same split as the error path in loadScores: a first page shows the empty state, and
        // later pages mark load-more as failed.
        if (firstPage) updateEmptyState(true, getString(R.string.scorer_leaderboard_empty_state_msg))
        else adapter?.loadMoreFail()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 102 is the code used by the permission dialog's listener. The permission is checked
        // again here, not read from grantResults.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                shareLeaderBoard()
            else {
                val permissionMsg = getString(R.string.permission_not_granted)
                // A denial only shows a toast, and nothing is shared.
                showSuccessToast(this, permissionMsg)
            }
        }
    }

    override fun onStop() {
        // Pending leaderboard and filter calls are cancelled by their tags, so their callbacks do
        // not touch views once the screen is stopped.
        ApiClient2.cancel("getScorerLeaderBoard")
        ApiClient2.cancel("getSqsFilter")
        super.onStop()
    }

    fun shareLeaderBoard() {
        try {
            val shareText = getString(R.string.share_scorer_leader_board, currentMonth, shareLink)
            // The list scrolls to the top, and the share sheet opens 200 ms later, so the first
            // rows are on screen when the list bitmap is drawn.
            rvList.smoothScrollToPosition(0)
            Handler().postDelayed({
                showShareSheet(shareText)
            }, 200)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkStoragePermissionAndShare() {
        // Below API 23 there is no runtime permission to ask for, so the share starts at once.
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            shareLeaderBoard()
        else {
            val onClickListener = createStoragePermissionClickListener()
            AppUtils.showPermissionDialog(this, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg)
                , getString(R.string.im_ok), getString(R.string.not_now), onClickListener, false)
        }
    }

    private fun createStoragePermissionClickListener(): View.OnClickListener {
        return View.OnClickListener { view ->
            if (view.id == com.norvirex.gcc.R.id.btnAction)
                // Only the dialog's action button asks for permission, and "not now" does nothing.
                this@ScorerLeaderBoardActivityKt.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
        }
    }

    private fun showShareSheet(message: String) {
        // captureListBitmap returns null when the list has no visible rows or drawing fails, and
        // that null is passed to the sheet.
        val sheet = ShareBottomSheetFragment.newInstance(captureListBitmap())
        val bundle = Bundle()
        bundle.putString("extra_share_type", "image/*")
        bundle.putString("dialog_title", "Share via")
        bundle.putString("extra_share_text", message)
        bundle.putBoolean("extra_is_share", true)
        bundle.putString("extra_share_content_type", getString(R.string.title_scorer_leaderboard))
        bundle.putString("extra_share_content_name", getString(R.string.title_scorer_leaderboard))
        sheet.arguments = bundle
        sheet.show(supportFragmentManager, sheet.tag)
    }

    /**
     * Returns a width by height bitmap. The view's background, or white if it has none, is painted
     * first and then the view is drawn over it; anything beyond the size is cut off.
     */
    fun captureView(v: View, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        v.layout(v.left, v.top, v.right, v.bottom)
        val bgDrawable = v.background
        if (bgDrawable != null)
            bgDrawable.draw(c)
        else
            c.drawColor(Color.WHITE)
        v.draw(c)
        return bitmap
    }

    fun captureListBitmap(): Bitmap? {
        var leaderBoardBitmap: Bitmap? = null
        try {
            if (rvList.childCount > 0) {
                // At most the first five rows go into the shared image
                val row = rvList.getChildAt(0)
                // With rows 150 px tall and 8 visible children, the image is 150 × 5 = 750 px
                // tall. With 3 children it would be 450 px.
                leaderBoardBitmap = captureView(rvList, rvList.width, row.height * if (rvList.childCount > 5) 5 else rvList.childCount)
                val canvas = Canvas(leaderBoardBitmap)
                rvList.draw(canvas)

                val contentBitmap = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)

                // An 80 px strip with the site text centred at baseline y = 30, in 40 px text.
                val footerBitmap = Bitmap.createBitmap(canvas.width, 80, Bitmap.Config.ARGB_8888)
                val footerCanvas = Canvas(footerBitmap)
                var paint = createPaint(R.color.dark_black_text, 40f, getString(R.string.font_sourcesans_pro_regular))
                footerCanvas.drawText(getString(R.string.website_link), (footerCanvas.width / 2).toFloat(), 30f, paint)

                // A 120 px strip in the background colour, with the title and current month
                // centred at baseline y = 70, 16 sp converted to pixels.
                val headerBitmap = Bitmap.createBitmap(canvas.width, 120, Bitmap.Config.ARGB_8888)
                val headerCanvas = Canvas(headerBitmap)
                headerCanvas.drawColor(ContextCompat.getColor(this, R.color.background_color))
                val size = AppUtils.sp2px(resources, 16f)
                paint = createPaint(R.color.dark_black_text, size, getString(R.string.font_sourcesans_pro_semibold))
                // The footer is as wide as the header, so half the footer's width centres the
                // title too.
                headerCanvas.drawText(getString(R.string.title_monthly_scorer_contest) + ": " + currentMonth, (footerCanvas.width / 2).toFloat(), 70f, paint)
                // Logo on top, then the title header, the list rows and the footer
                val bitmap = Bitmap.createBitmap(leaderBoardBitmap.width, headerBitmap.height + leaderBoardBitmap.height + contentBitmap.height + footerBitmap.height + 25, Bitmap.Config.ARGB_8888)
                val combineCanvas = Canvas(bitmap)
                combineCanvas.drawColor(ContextCompat.getColor(this, R.color.background_color))
                // The logo is centred horizontally 10 px from the top, and the header starts 25 px
                // below the logo's height.
                combineCanvas.drawBitmap(contentBitmap, ((leaderBoardBitmap.width / 2) - (contentBitmap.width / 2)).toFloat(), 10f, null)
                combineCanvas.drawBitmap(headerBitmap, 0f, (contentBitmap.height + 25).toFloat(), null)
                // With a 100 px logo, the list starts at y = 120 + 100 + 25 = 245, the header's bottom edge.
                combineCanvas.drawBitmap(leaderBoardBitmap, 0f, (headerBitmap.height + contentBitmap.height + 25).toFloat(), null)
                // With a 100 px logo and a 750 px list, the footer starts at y = 120 + 100 + 750 +
                // 25 = 995, and all of its 80 px fit in the 1075 px image.
                combineCanvas.drawBitmap(footerBitmap, 0f, (headerBitmap.height + contentBitmap.height + leaderBoardBitmap.height + 25).toFloat(), null)

                return bitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Loads the font from assets on each call. Text is centre-aligned, so the x given to drawText
     * is the middle of the text.
     */
    fun createPaint(color: Int, textSize: Float, font: String): Paint {
        val typeface = Typeface.createFromAsset(assets, font)
        val fill = Paint()
        fill.color = ContextCompat.getColor(this, color)
        fill.textAlign = Paint.Align.CENTER
        fill.typeface = typeface
        fill.textSize = textSize
        return fill
    }

    /**
     * Closes the warning dialog when its single action is tapped.
     */
    class DialogDismissListener : ActionDialog.ActionDialogListener {
        override fun onActionClick(actionDialog: ActionDialog) {
            actionDialog.dismiss()
        }
    }

    /**
     * Handles the filter-options response. It fills the activity's time, month and year lists and
     * default selections, and then either opens the filter screen or loads the first page,
     * depending on isRefresh.
     */
    class SqsFilterCallback(private val dialog: Dialog, private val activity: ScorerLeaderBoardActivityKt, private val isRefresh: Boolean) : ApiCallback() {

        override fun onResponse(errorResponse: ErrorResponse?, result: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            if (errorResponse != null) {
                Logger2.d("err $errorResponse")
                // On error the message appears in a toast, and scores are still loaded with
                // whatever filters are set. A month or year that was never chosen is sent as -1.
                showSuccessToast(activity, errorResponse.message)
                activity.loadScores(null, null, true)
                return
            }
            try {
                val json = result?.jsonObject
                Logger2.d("getSQSFilter $json")
                var itemsArray: JSONArray?

                if (json != null) {
                    try {
                        // Each "time", "month" and "year" item supplies text as the name, value as
                        // the id, and is_default == 1 as the checked flag.
                        itemsArray = json.optJSONArray("time")

                        if (itemsArray != null && itemsArray.length() > 0) {
                            for (i in 0 until itemsArray.length()) {
                                val filterModel = FilterModel()
                                filterModel.name = itemsArray.optJSONObject(i).optString("text")
                                filterModel.id = itemsArray.optJSONObject(i).optString("value")
                                filterModel.isCheck = itemsArray.optJSONObject(i).optInt("is_default") == 1
                                // Items are added to the existing lists without clearing them
                                // first.
                                activity.timeFilters.add(filterModel)
                                if (filterModel.isCheck) {
                                    // If more than one item is marked as default, the last one
                                    // becomes the selection.
                                    activity.selectedTime = filterModel
                                }
                            }
                        }

                        itemsArray = json.optJSONArray("month")

                        if (itemsArray != null && itemsArray.length() > 0) {
                            for (i in 0 until itemsArray.length()) {
                                val filterModel = FilterModel()
                                filterModel.name = itemsArray.optJSONObject(i).optString("text")
                                filterModel.id = itemsArray.optJSONObject(i).optString("value")
                                filterModel.isCheck = itemsArray.optJSONObject(i).optInt("is_default") == 1
                                activity.monthFilters.add(filterModel)
                                if (filterModel.isCheck) {
                                    activity.selectedMonth = filterModel
                                }
                            }
                        }

                        itemsArray = json.optJSONArray("year")

                        if (itemsArray != null && itemsArray.length() > 0) {
                            for (i in 0 until itemsArray.length()) {
                                val filterModel = FilterModel()
                                filterModel.name = itemsArray.optJSONObject(i).optString("text")
                                filterModel.id = itemsArray.optJSONObject(i).optString("value")

                                filterModel.isCheck = itemsArray.optJSONObject(i).optInt("is_default") == 1
                                activity.yearFilters.add(filterModel)
                                if (filterModel.isCheck) {
                                    activity.selectedYear = filterModel
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // This runs after parsing, even when the JSON was missing or could not be parsed.
            if (isRefresh)
                activity.openFilterActivity()
            else
                activity.loadScores(null, null, true)
        }
    }
}
