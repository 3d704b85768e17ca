/*
 * Shows a paged list of top performers for one sport, filtered by period, overs and location, and
 * can render that list into a shareable image. The host activity passes its chosen filters to
 * applyFilters, which updates the header labels, then requests the first page of performers and
 * the sponsor banner. Responses either fill the adapter or switch the screen to an empty state.
 * Further pages are requested with the cursor (next page and datetime) kept from the last
 * successful response. Pending list requests are cancelled by tag when the fragment stops.
 */
package app.leaderboard.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.widget.ActionDialog
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showWarningAction
import app.booking.api.ApiCallManager
import app.data.api.ApiCallback
import app.logging.core.Logger2 as Logger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.TableTopper
import com.norvirex.norvirex.sidemenu.TableToppersActivityKt
import com.norvirex.norvirex.sidemenu.TableToppersAdapterKt
import com.norvirex.norvirex.team.TeamDetailProfileActivity
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_daily_top_performers.*
import org.json.JSONException
import retrofit2.Call
import java.util.Locale

/**
 * Implements RequestLoadMoreListener so the list adapter can call onLoadMoreRequested when the
 * user scrolls to the end of the loaded rows.
 */
class CalvaLixFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The filters are set only through applyFilters and read when each request is built, so
     * applyFilters must run before any load. loadTopPerformers dereferences timeFilter with !! on
     * every call and dayFilter with !! on the first page.
     */
    var dayFilter: FilterModel? = null
    private var timeFilter: FilterModel? = null
    private var monthFilter: FilterModel? = null
    private var yearFilter: FilterModel? = null
    private var oversFilter: FilterModel? = null
    private var stateFilter: FilterModel? = null
    private var districtFilter: FilterModel? = null
    private var locationFilter: FilterModel? = null

    var adapter: TableToppersAdapterKt? = null
    /**
     * Stays false until the first successful list response, so onLoadMoreRequested ends paging
     * instead of requesting a page before any cursor exists.
     */
    private var canLoadMore: Boolean = false
    /**
     * Most recent successful list response; its page object supplies the cursor for the next
     * request and tells whether more pages exist.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * Set the first time a first-page response arrives, so the server's message dialog appears at
     * most once per fragment instance.
     */
    var emptyStateShown: Boolean = false
    val pageSize = 5

    /**
     * Backing list handed to the adapter on each first-page load; it is cleared and refilled
     * rather than replaced.
     */
    var topPerformers: ArrayList<TableTopper>? = ArrayList()

    var sportType = ""
    /**
     * Stays -1 until initViews reads the city; loadTopPerformers sends no request while it is
     * negative.
     */
    var cityId = -1
    private val spinnerLabels: HashMap<Int, String> = HashMap()

    var cityIdText: String = ""
    /**
     * The JvmName renames the generated getter so that the explicit getPeriodName below does not
     * clash with it on the JVM.
     */
    @get:JvmName("periodNameValue") var periodName: String = ""
    fun getPeriodName(): String = periodName

    companion object {
        /**
         * Throws a NullPointerException for a null sport. The sport is stored both in the field
         * and in the arguments, so a fragment the system recreates can restore it in onCreateView.
         */
        fun newInstance(sportType: String?): CalvaLixFragment {
            val fragment = CalvaLixFragment()
            fragment.sportType = sportType!!
            fragment.arguments = Bundle().apply { putString("sport_type", sportType) }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fragment the system recreates gets its sport back from its arguments.
        sportType = arguments?.getString("sport_type") ?: sportType
        return inflater.inflate(R.layout.fragment_daily_top_performers, container, false)
    }

    override fun onStop() {
        // Cancels any in-flight calls registered under these tags. The list callback also checks
        // isAdded before touching views.
        ApiCallManager.cancel("getCalvaLix")
        ApiCallManager.cancel("getDailyBadgePerformers")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs first so that cityId is set before any listener can trigger a load.
        initViews()
        setListeners()
    }


    fun setListeners() {
        // Both header labels open the host's filter screen. That screen's choices come back
        // through applyFilters.
        tvChangeLocation.setOnClickListener { showFilterDialog() }
        tvFilterTime.setOnClickListener { showFilterDialog() }

        rvDashboard.addOnItemTouchListener(object : OnItemClickListener() {
            // A child click opens the team profile only for the player image, passing the row's
            // teamId as a string.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (this@CalvaLixFragment.adapter != null) {
                    if (view!!.id == R.id.img_player) {
                        val intent = Intent(activity, TeamDetailProfileActivity::class.java)
                        intent.putExtra("teamId", this@CalvaLixFragment.adapter!!.data[position].teamId.toString())
                        startActivity(intent)
                    }
                }
            }

            // Here adapter means the fragment's field, because the callback's own parameter is
            // named ad. Each click toggles the row's detail section based on its current
            // visibility.
            override fun onSimpleItemClick(ad: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (activity != null && adapter != null) {
                    if (adapter!!.getViewByPosition(rvDashboard, position, R.id.layDetail)!!.visibility == View.GONE) {
                        AppUtils.expandView(adapter!!.getViewByPosition(rvDashboard, position, R.id.layDetail))
                    } else {
                        AppUtils.collapseView(adapter!!.getViewByPosition(rvDashboard, position, R.id.layDetail))

                    }
                }
            }
        })
    }

    /**
     * With show true, the list is hidden, the message is shown, and the host's banner for the
     * current sport is cleared. With show false, only the two visibilities are swapped back and
     * the old message text stays.
     */
    private fun showEmptyState(type: Int, msg: String, show: Boolean) {
        if (show) {
            rvDashboard.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE

            tvDetail.text = msg
            btnAction.visibility = View.GONE
            // For this error code the empty state is shown without an image
            if (type == 24000) {
                ivImage.visibility = View.GONE
            } else {
                ivImage.visibility = View.VISIBLE
                ivImage.setImageResource(R.drawable.ic_top_performers_blank_state)
            }

            if (activity is TableToppersActivityKt) {
                if (sportType == "LEATHER") {
                    (activity as TableToppersActivityKt).setLeatherBanner("", "")
                } else if (sportType == "TENNIS") {
                    (activity as TableToppersActivityKt).setTennisBanner("", "")
                }

            }

        } else {
            viewEmpty.visibility = View.GONE
            rvDashboard.visibility = View.VISIBLE
        }
    }

    fun showFilterDialog() {
        // Does nothing when detached. Otherwise the host is cast to TableToppersActivityKt, which
        // throws ClassCastException for any other host.
        if (!isAdded) return
        (activity as TableToppersActivityKt).openFilterScreen()
    }

    /**
     * Stores all eight filters, then refreshes the labels. It loads the first page with the
     * progress dialog and the sponsor banner exactly once on every path through the method.
     */
    fun applyFilters(
        dayFilter: FilterModel?,
        timeFilter: FilterModel?,
        monthFilter: FilterModel?,
        yearFilter: FilterModel?,
        oversFilter: FilterModel?,
        stateFilter: FilterModel?,
        districtFilter: FilterModel?,
        locationFilter: FilterModel?
    ) {
        this.dayFilter = dayFilter
        this.timeFilter = timeFilter
        this.monthFilter = monthFilter
        this.yearFilter = yearFilter
        this.oversFilter = oversFilter
        this.stateFilter = stateFilter
        this.districtFilter = districtFilter
        this.locationFilter = locationFilter


        tvFilterTime.visibility = View.VISIBLE
        tvFilterTime.text = dayFilter?.name

        tvPostLocation.text = "in"

        // Year wins over month, and month wins over time. If all three are null, timeFilter!!
        // throws. Example: yearFilter null and monthFilter named "June" gives periodName "June".
        periodName = if (yearFilter != null) {
            yearFilter.name
        } else if (monthFilter != null) {
            monthFilter.name
        } else {
            timeFilter!!.name
        }

        Logger.log("timeFilter  " + locationFilter?.id)

        // The most specific filter with a positive id names the location: location, then district,
        // then state. A null id throws at !!, and a non-numeric id throws NumberFormatException.
        // If none matches, tvChangeLocation keeps its previous text.
        when {
            locationFilter != null && locationFilter.id!!.toInt() > 0 -> {
                // Example: location "North Ground", period "Weekly", overs name "20" with id "5"
                // gives "North Ground (Weekly, 20 Overs)". With overs id "3" the " Overs" suffix
                // is dropped.
                tvChangeLocation.text = "${locationFilter.name} ($periodName, ${oversFilter?.name}${if (oversFilter?.id == "3") "" else " Overs"})"
                loadTopPerformers(null, null, true)
                loadSponsorBanner()
                return
            }

            districtFilter != null && districtFilter.id!!.toInt() > 0 -> {
                tvChangeLocation.text = "${districtFilter.name} ($periodName, ${oversFilter?.name}${if (oversFilter?.id == "3") "" else " Overs"})"
                loadTopPerformers(null, null, true)
                loadSponsorBanner()
                return
            }

            // Unlike the two branches above, this one does not return, so it falls through to the
            // shared load at the end of the method.
            stateFilter != null && stateFilter.id!!.toInt() > 0 -> {
                tvChangeLocation.text = "${stateFilter.name} ($periodName, ${oversFilter?.name}${if (oversFilter?.id == "3") "" else " Overs"})"

            }
        }

        loadTopPerformers(null, null, true)
        loadSponsorBanner()
    }


    /**
     * Missing or non-numeric ids are sent as -1, except the state id, which defaults to 1. The
     * last argument is "tt-" plus the lowercased time filter id, so an id "WEEKLY" gives
     * "tt-weekly", and a null filter gives "tt-null".
     */
    fun loadSponsorBanner() {
        val call = NorviRex.apiService.getSponsorBanner(
            AppUtils.getUniqueId(activity),
            NorviRex.getInstance().accessToken, yearFilter?.id?.toIntOrNull() ?: -1,
            sportType, stateFilter?.id?.toIntOrNull() ?: 1,
            districtFilter?.id?.toIntOrNull() ?: -1, locationFilter?.id?.toIntOrNull() ?: -1, "tt-${timeFilter?.id?.toLowerCase()}"
        )

        ApiCallManager.call("getDTPSponsorBannerData", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, success: BaseResponse?) {
                // Responses that arrive after the fragment is detached are ignored.
                if (!isAdded) return
                // On error, both sport banners are cleared whatever the current sport is.
                if (err != null) {
                    Logger.log("getDTPSponsorBannerData err " + err)
                    (activity as TableToppersActivityKt).setLeatherBanner("", "")
                    (activity as TableToppersActivityKt).setTennisBanner("", "")
                    return
                } else {
                    try {
                        val jsonArray = success?.jsonArray
                        Logger.log("getDTPSponsorBannerData: $jsonArray")
                        // Only the first array element is used. optString returns an empty string
                        // for a missing key.
                        val json = jsonArray?.optJSONObject(0)

                        // A missing first element, or a host of another type, falls to the else
                        // branch, which clears both banners.
                        if (activity != null && activity is TableToppersActivityKt && json != null) {

                            if (sportType == "LEATHER")
                                (activity as TableToppersActivityKt).setLeatherBanner(json.optString("media"), json.optString("redirect_url"))
                            else if (sportType == "TENNIS")
                                (activity as TableToppersActivityKt).setTennisBanner(json.optString("media"), json.optString("redirect_url"))


                        } else {
                            (activity as TableToppersActivityKt).setLeatherBanner("", "")
                            (activity as TableToppersActivityKt).setTennisBanner("", "")
                        }


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * A null nextPage means a first-page load that rebuilds the adapter. A non-null nextPage
     * appends when showLoader is false, and replaces the adapter data when showLoader is true.
     * nextPage and datetime come from the previous response's page cursor.
     */
    fun loadTopPerformers(nextPage: Long?, datetime: Long?, showLoader: Boolean) {

        if (cityId < 0) return

        // The dialog is created only for loads that ask for a loader; otherwise null is passed to
        // hideProgressDialog later.
        val dialog = if (showLoader) AppUtils.showProgressDialog(activity, true) else null
        // The period is chosen by comparing the time filter's name with the localized monthly and
        // yearly strings. Monthly sends the month id with year -1, yearly sends the year id with
        // month -1, and any other period sends -1 for both. A null overs or day filter is sent as
        // the text "null".
        val looseOverCall: Call<JsonObject> = when {
            timeFilter!!.name == getString(R.string.monthly) -> NorviRex.apiService.getTopPerformers(
                AppUtils.getUniqueId(activity),
                NorviRex.getInstance().accessToken,
                -1,
                monthFilter?.id?.toInt() ?: -1,
                sportType,
                oversFilter?.id.toString(),
                stateFilter?.id?.toInt() ?: -1,
                districtFilter?.id?.toInt() ?: -1,
                locationFilter?.id?.toInt() ?: -1, dayFilter?.id.toString(),
                nextPage,
                datetime
            )

            (timeFilter!!.name == getString(R.string.yearly)) -> NorviRex.apiService.getTopPerformers(
                AppUtils.getUniqueId(activity),
                NorviRex.getInstance().accessToken, yearFilter?.id?.toInt() ?: -1,
                -1, sportType,
                oversFilter?.id.toString(),
                stateFilter?.id?.toInt() ?: -1,
                districtFilter?.id?.toInt() ?: -1,
                locationFilter?.id?.toInt() ?: -1, dayFilter?.id.toString(),
                nextPage,
                datetime
            )

            else -> NorviRex.apiService.getTopPerformers(
                AppUtils.getUniqueId(activity),
                NorviRex.getInstance().accessToken,
                -1,
                -1, sportType,
                oversFilter?.id.toString(),
                stateFilter?.id?.toInt() ?: -1,
                districtFilter?.id?.toInt() ?: -1,
                locationFilter?.id?.toInt() ?: -1, dayFilter?.id.toString(),
                nextPage,
                datetime
            )
        }


        // This tag is the one cancelled in onStop.
        ApiCallManager.call("getCalvaLix", looseOverCall, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, success: BaseResponse?) {
                if (!isAdded) {
                    return
                }

                AppUtils.hideProgressDialog(dialog)

                if (err != null) {
                    Logger.log("getCalvaLix err " + err)
                    // An error on the first page replaces the list with the empty state, using the
                    // server's code and message. An error on a later page only ends paging and
                    // keeps the rows already shown.
                    if (nextPage == null) {
                        showEmptyState(err.code, err.message, true)
                    } else {
                        adapter?.loadMoreEnd(true)
                    }
                    return

                } else {
                    try {
                        lastResponse = success
                        // A null error is taken to mean a non-null success, so success is
                        // dereferenced with !!.
                        val jsonArray = success!!.jsonArray
                        val list = ArrayList<TableTopper>()

                        Logger.log("getCalvaLix " + sportType + "  --   " + jsonArray)

                        val gson = Gson()

                        // Each element is turned back into text and parsed by Gson into a
                        // TableTopper. A JSONException here skips the rest of the try block.
                        for (i in 0 until jsonArray.length()) {
                            list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), TableTopper::class.java))
                        }

                        if (nextPage == null && !emptyStateShown) {
                            emptyStateShown = true

                            if (success.message != null) {
                                (activity)?.let { hostActivity ->
                                    showWarningAction(
                                        hostActivity, "",
                                        success.message,
                                        getString(R.string.btn_ok).toUpperCase(Locale.ROOT),
                                        DismissListener()
                                    )
                                }
                            }
                        }

                        // Each first page builds a new adapter over topPerformers and rebinds this
                        // fragment as its load-more listener. A response without page info ends
                        // paging at once.
                        if (nextPage == null) {
                            topPerformers!!.clear()
                            topPerformers!!.addAll(list)

                            rvDashboard.visibility = View.VISIBLE
                            adapter = TableToppersAdapterKt(R.layout.raw_daily_top_performers, topPerformers!!, dayFilter!!)
                            rvDashboard.adapter = adapter

                            showEmptyState(0, "", false)
                            adapter!!.setOnLoadMoreListener(this@CalvaLixFragment, rvDashboard)

                            if (lastResponse != null) {
                                if (!lastResponse!!.hasPage()) {
                                    adapter!!.loadMoreEnd(true)
                                }
                            }

                        } else {
                            // A later page with the loader replaces all rows and scrolls to the
                            // top. Without the loader, the page is appended and the load-more
                            // spinner is finished.
                            if (showLoader) {
                                showEmptyState(0, "", false)
                                adapter!!.data.clear()
                                topPerformers!!.clear()
                                topPerformers!!.addAll(list)
                                adapter!!.setNewData(list)
                                adapter!!.setEnableLoadMore(true)
                                rvDashboard.scrollToPosition(0)
                            } else {
                                adapter!!.addData(list)
                                adapter!!.loadMoreComplete()

                            }

                            if (lastResponse != null) {
                                if (lastResponse!!.hasPage()) {
                                    // A nextPage of 0 marks the last page, so further load-more
                                    // requests stop.
                                    if (lastResponse!!.page.nextPage == 0L) {
                                        adapter!!.loadMoreEnd(true)
                                    }
                                }

                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Set after every successful response, including one whose parsing threw,
                    // which enables later load-more calls.
                    canLoadMore = true

                    // A successful but empty result still shows the empty state with the default
                    // message, even after a new adapter was attached.
                    if (topPerformers.isNullOrEmpty()) {
                        showEmptyState(0, getString(R.string.daily_top_performers_empty_stat), true)
                    }
                }
            }
        })
    }

    override fun onLoadMoreRequested() {
        Logger.log("onLoadMoreRequested")
        // A next page is requested only when a prior response exists and its page cursor reports
        // another page. Otherwise paging is ended after a 1500 ms delay.
        if (canLoadMore && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            Logger.log("Load more")
            loadTopPerformers(lastResponse!!.page.nextPage, lastResponse!!.page.datetime, false)
        } else {
            Handler().postDelayed({
                if (adapter != null) {
                    adapter!!.loadMoreEnd(true)
                }
            }, 1500)

        }
    }

    /**
     * Lays the view out at its current bounds and paints its background, or white when it has
     * none, and then the view itself into a new w×h bitmap. createBitmap throws when w or h is
     * zero.
     */
    fun drawViewToBitmap(v: View, w: Int, h: Int): Bitmap {
        val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bm)
        v.layout(v.left, v.top, v.right, v.bottom)
        val bgDrawable = v.background
        if (bgDrawable != null) {
            bgDrawable.draw(c)
        } else {
            c.drawColor(Color.WHITE)
        }
        v.draw(c)
        return bm
    }

    fun initViews() {

        rvDashboard.layoutManager = LinearLayoutManager(activity)
        // TYPE_NULL means the date field takes no typed input, so no soft keyboard opens for it.
        tvDate.inputType = InputType.TYPE_NULL

        val cr = NorviRex.getInstance().currentUser
        spinnerLabels[0] = getString(R.string.location)
        // The city comes from the signed-in user when there is one, and from the stored preference
        // otherwise.
        cityId = cr?.cityId ?: SharedPrefs.getInstance(activity, AppConstants.appPref).getInt("pref_city_id")
        cityIdText = cityId.toString()

        laySpinner.visibility = View.GONE

    }

    /**
     * Loads the typeface from assets on each call. Centered alignment makes the x passed to
     * drawText the text's horizontal center. requireActivity throws if the fragment is detached.
     */
    fun createPaint(fontColor: Int, textSize: Float, fontPath: String): Paint {
        val tf = Typeface.createFromAsset(requireActivity().assets, fontPath)
        val paint = Paint()
        paint.color = ContextCompat.getColor(requireActivity(), fontColor)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = tf
        paint.textSize = textSize
        return paint
    }

    /**
     * Works only when the list has visible children. The list height is estimated as the first
     * child's height times the child count, so 4 visible rows of 200 px give an 800 px list image.
     */
    fun captureShareBitmap(): Bitmap? {
        try {
            if (rvDashboard.childCount > 0) {

                val currentView = rvDashboard.getChildAt(0)

                val listBitmap = drawViewToBitmap(
                    rvDashboard, rvDashboard.width,
                    currentView.height * rvDashboard.childCount
                )

                val canvas = Canvas(listBitmap)
                // The list is drawn a second time onto the same canvas, over the pass made inside
                // drawViewToBitmap.
                rvDashboard!!.draw(canvas)

                val logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)

                // The footer is 80 px tall, with the centered text baseline 30 px from its top.
                val footerBitmap = Bitmap.createBitmap(
                    canvas.width, 80,
                    Bitmap.Config.ARGB_8888
                )

                val footerCanvas = Canvas(footerBitmap)

                val footerPaint = createPaint(
                    R.color.dark_black_text, 40f,
                    getString(R.string.font_sourcesans_pro_regular)
                )
                footerCanvas.drawText(getString(R.string.website_link), (footerCanvas.width / 2).toFloat(), 30f, footerPaint)

                // The header is 140 px tall, filled with the background color. It shows the time
                // label and location label joined with " in ", with a baseline at 60 px.
                val headerBitmap = Bitmap.createBitmap(canvas.width, 140, Bitmap.Config.ARGB_8888)
                val headerCanvas = Canvas(headerBitmap)
                headerCanvas.drawColor(ContextCompat.getColor(requireActivity(), R.color.background_color))

                val headerFont = AppUtils.scaledSize(resources, 16f)

                val headerPaint = createPaint(
                    R.color.dark_black_text, headerFont,
                    getString(R.string.font_sourcesans_pro_semibold)
                )

                headerCanvas.drawText(tvFilterTime.text.toString() + " in " + tvChangeLocation.text.toString(), (footerCanvas.width / 2).toFloat(), 60f, headerPaint)

                createPaint(
                    R.color.dark_black_text, AppUtils.scaledSize(resources, 14f),
                    getString(R.string.font_sourcesans_pro_italic)
                )

                var drawTop = 0

                // The pieces are stacked top to bottom: logo, header, list and footer. Example: a
                // 100 px logo and a 140 px header place the header at y=110 and the list at y=250.
                val mergedBitmap = Bitmap.createBitmap(
                    listBitmap.width,
                    headerBitmap.height + listBitmap.height + logoBitmap.height + footerBitmap.height, Bitmap.Config.ARGB_8888
                )
                val mergedCanvas = Canvas(mergedBitmap)
                mergedCanvas.drawColor(ContextCompat.getColor(requireActivity(), R.color.background_color))

                mergedCanvas.drawBitmap(logoBitmap, (mergedCanvas.width / 2 - logoBitmap.width / 2).toFloat(), 10f, null)
                drawTop += logoBitmap.height + 10

                mergedCanvas.drawBitmap(headerBitmap, 0f, drawTop.toFloat(), null)
                drawTop += headerBitmap.height

                mergedCanvas.drawBitmap(listBitmap, 0f, drawTop.toFloat(), null)
                drawTop += listBitmap.height + 15

                mergedCanvas.drawBitmap(footerBitmap, 0f, drawTop.toFloat(), null)

                return mergedBitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Used for the server message dialog; its single action simply closes the dialog.
     */
    internal class DismissListener : ActionDialog.ActionDialogListener {
        override fun onAction(dialog: ActionDialog) {
            dialog.dismiss()
        }
    }

}
