/*
 * Shows the per-day booking slots of one date range for a ground and lets the user open a booking
 * screen for a single slot or for a whole day. onCreate builds the views, reads the range, ground
 * and optional start date from the intent, and makes the first loadSlotConfig call. The same load
 * runs again after a date pick, a date reset or a swipe refresh. SlotConfigCallback then parses
 * the reply into slotPerDayList, rebuilds the day adapter and switches between the list and the
 * empty view. The tvSlotDate text is shared state: when it is empty the request sends "-1" and the
 * list scrolls to today. Booking screens start with requestCode, and an OK result from them closes
 * this screen with OK too.
 */
package com.norvirex.norvirex.booking

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.SplashActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.RangeListModel
import com.norvirex.norvirex.model.SlotData
import com.norvirex.norvirex.model.SlotPerDayData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.DateTimePicker
import app.util.SharedPrefs
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.logging.core.Logger2
import java.util.ArrayList
import java.util.Date

class RangeWiseSlotDetailsActivityKt : BaseActivity(), DateTimePicker.DateTimeListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the "extra_range_details" extra. If it is null, the request sends -1 as the slot
     * config id and the title stays unset.
     */
    private var rangeListModel: RangeListModel? = null
    var groundModel: BookGroundModel? = null
    /**
     * Used to start both kinds of booking screen, and checked again in onActivityResult so that
     * only their results close this screen.
     */
    private val requestCode = 5
    /**
     * Replaced with a new list on each successful response, so the adapter built in the callback
     * always wraps the latest data.
     */
    private var slotPerDayList = ArrayList<SlotPerDayData>()
    var dayWiseAdapter: DayWiseSlotsAdapterKt? = null

    var legendsAdapter: LegendsAdapter? = null

    /**
     * Only acts when today lies between the range's fromDate and toDate. It scrolls to the first
     * day whose slotDate contains today's date in dd-MM-yyyy form, so this is a substring match
     * and not an equality test.
     */
    private fun scrollToSelectedDate() {
        val today = AppUtils.getCurrentDate("dd-MM-yyyy")

        val fromDate = rangeListModel?.fromDate
        val toDate = rangeListModel?.toDate

        val isTodayInRange = AppUtils.isDateInRange(today, fromDate, toDate)
        if (isTodayInRange) {
            // With an empty list, lastIndex is -1 and 0..-1 is an empty range, so the loop body
            // never runs.
            val totalItems = slotPerDayList.size
            val lastIndex = totalItems - 1
            for (i in 0..lastIndex) {
                // A day with a null slotDate throws here.
                val isToday = slotPerDayList[i].slotDate!!.contains(
                    AppUtils.getCurrentDate("dd-MM-yyyy"),
                    ignoreCase = false
                )
                if (isToday) {
                    findViewById<RecyclerView>(R.id.rvList)!!.scrollToPosition(i)
                    break
                }
            }
        }
    }

    /**
     * Passed into every DayWiseSlotsAdapterKt built in the callback. Through it the adapter
     * reports slot taps and the view that the help showcase should point at.
     */
    val slotClickListener = object : DayWiseSlotsAdapterKt.SlotBookListener {
        override fun onSlotBook(slotPerDayData: SlotPerDayData, slotData: SlotData) {
            Logger2.log("slotData.isSlotBook " + slotData.isSlotBook)
            // Only codes 0 and 3 open the booking screen. These are the ids that buildLegendItems
            // labels "Available" and "Half Booked". Any other value is logged and ignored.
            if (slotData.isSlotBook == 0 || slotData.isSlotBook == 3) {
                // book slot
                val intent =
                    Intent(this@RangeWiseSlotDetailsActivityKt, BookSlotActivityMainKt::class.java)
                // A single-slot booking sends both the whole day and the tapped slot, with the
                // all-day flag set to false.
                intent.putExtra("extra_all_slot_data", slotPerDayData)
                intent.putExtra("extra_slot_data", slotData)
                intent.putExtra("extra_is_all_day_book", false)
                intent.putExtra("extra_ground_details", groundModel)
                startActivityForResult(intent, requestCode)
                AppUtils.animateActivityTransition(this@RangeWiseSlotDetailsActivityKt, true)
            }
        }

        override fun onHelpTargetReady(target: View?) {
            showShowcase(target)
        }
    }

    /**
     * Called by DateTimePicker. It writes the picked date into tvSlotDate, so the reload below
     * requests that date and the callback skips the scroll to today.
     */
    override fun onDateSelected(date: String) {
        findViewById<TextView>(R.id.tvSlotDate)!!.text = date
        findViewById<TextView>(R.id.tvReset)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvReset)!!.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.win_team
            )
        )
        loadSlotConfig()
    }

    override fun onTimeSelected(time: String) {}
    override fun onDateTimeSelected(dateTime: String) {}

    /**
     * The current tvSlotDate text is parsed as dd-MM-yyyy, and its epoch millis are passed as the
     * date the picker opens on.
     */
    private fun openDatePicker(date: String) {
        val dd: Date = AppUtils.parseDate(date, "dd-MM-yyyy")
        DateTimePicker(this).showDatePicker(
            this, "dd-MM-yyyy", 0, 0,
            dd.time
        )
    }

    var showcaseView: ShowcaseView? = null

    /**
     * Each time a showcase is shown, the help preference is set to true. Any showcase already open
     * is dismissed first, so only one is on screen at a time.
     */
    private fun showShowcase(view: View?) {
        if (view == null) return

        SharedPrefs.getPreferences(this, AppConstants.appPref)
            .putBoolean("pref_key_booking_slot_help", true)

        // Both click targets send their clicks to onGuideClick with the same target view, so a
        // language tap can rebuild the guide around that view.
        val showcaseListener = ShowcaseListener { targetId, earlyCloseId ->
            onGuideClick(this, view, targetId, earlyCloseId)
        }

        if (showcaseView != null) {
            showcaseView!!.dismiss()
        }

        showcaseView = ShowcaseView(this, view).apply {
            setStyle(1)
            setTitle(AppUtils.getStringRes(this@RangeWiseSlotDetailsActivityKt, R.string.book_title))
            setContentText(AppUtils.getStringRes(this@RangeWiseSlotDetailsActivityKt, R.string.book_help))
            setGuideLanguage(AppUtils.getStringRes(this@RangeWiseSlotDetailsActivityKt, R.string.guide_language))
            addClickTarget(R.id.tvShowCaseLanguage, showcaseListener)
            addTargetClick(view.id, showcaseListener)
            setCancelable(true)
            setOutsideTouchable(true)
            setOffset(AppUtils.dpToPx(this@RangeWiseSlotDetailsActivityKt,1))
        }
        showcaseView?.show()
    }

    private fun onGuideClick(
        activity: RangeWiseSlotDetailsActivityKt,
        target: View,
        targetId: Int,
        earlyCloseId: View?
    ) {
        // A tap on the language link dismisses the guide and shows it again on the same target. A
        // tap on the target view itself just closes the guide.
        when (targetId) {
            R.id.tvShowCaseLanguage -> {
                AppUtils.hideKeyboard(activity)
                activity.showcaseView!!.dismiss()
                activity.showShowcase(target)
            }
            target.id -> activity.dismissShowcase()
        }
    }

    private fun dismissShowcase() {
        if (showcaseView != null) {
            showcaseView!!.dismiss()
        }
    }

    private fun setupListeners() {
        // The legend row has a listener whose click handler does nothing.
        findViewById<RecyclerView>(R.id.rvLegends)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
        })

        findViewById<RecyclerView>(R.id.rvList)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                // The child click is looked up in dayWiseAdapter, which is non-null by the time
                // rows can be tapped. That is because rows exist only after the callback has set
                // this adapter on rvList.
                val amountData = dayWiseAdapter!!.data[position] as SlotPerDayData
                when (view?.id) {
                    R.id.tvBookAllDay -> {
                        //Book all day click
                        val intent = Intent(
                            this@RangeWiseSlotDetailsActivityKt,
                            BookSlotActivityMainKt::class.java
                        )
                        intent.putExtra("extra_all_slot_data", amountData)
                        // A whole-day booking sends the day without any "extra_slot_data" and sets
                        // the all-day flag to true.
                        intent.putExtra("extra_is_all_day_book", true)
                        intent.putExtra("extra_ground_details", groundModel)
                        startActivityForResult(intent, requestCode)
                        AppUtils.animateActivityTransition(
                            this@RangeWiseSlotDetailsActivityKt,
                            true
                        )
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
        })

        findViewById<TextView>(R.id.tvSlotDate)!!.setOnClickListener { onSelectDateClick(this, it) }

        findViewById<TextView>(R.id.tvReset)!!.setOnClickListener { onResetDateClick(this, it) }
    }

    private fun onSelectDateClick(activity: RangeWiseSlotDetailsActivityKt, view: View) {
        activity.openDatePicker(activity.findViewById<TextView>(R.id.tvSlotDate)!!.text.toString())
    }

    /**
     * Clearing tvSlotDate makes the next request send "-1". The reply then scrolls to today when
     * today lies inside the range.
     */
    private fun onResetDateClick(activity: RangeWiseSlotDetailsActivityKt, view: View) {
        activity.findViewById<TextView>(R.id.tvSlotDate)!!.text = ""
        activity.findViewById<TextView>(R.id.tvReset)!!.visibility = View.GONE
        activity.findViewById<TextView>(R.id.tvReset)!!.setTextColor(
            ContextCompat.getColor(activity, R.color.sign_up_text_light)
        )
        activity.loadSlotConfig()
    }

    /**
     * When show is true, the list is hidden and the blank-state image shows with emptyMessage.
     * When it is false, the list is shown. layoutBottom stays hidden either way.
     */
    private fun updateEmptyView(show: Boolean, emptyMessage: String) {
        if (!show) {
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnrData)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutBottom)!!.visibility = View.GONE
        } else {
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnrData)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutBottom)!!.visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivImage)!!.visibility = View.VISIBLE
            findViewById<Button>(R.id.btnAction)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tvTitle)!!.visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(R.drawable.ic_manage_bookings_blankstate)
            findViewById<TextView>(R.id.tvDetail)!!.text = emptyMessage
        }
    }

    // callback handling for get slot config
    internal class SlotConfigCallback(
        private val dialog: Dialog?,
        private val activity: RangeWiseSlotDetailsActivityKt
    ) : ApiCallback() {

        /**
         * Runs for both failure and success. The progress dialog and the refresh spinner are
         * cleared first, so neither is left on screen whatever the outcome.
         */
        override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
            // Inside with(activity), unqualified calls and fields refer to the activity that
            // started the request.
            with(activity) {
                AppUtils.dismissDialog(dialog)

                findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isRefreshing = false
                if (errorResponse != null) {
                    Logger2.log("getGroundSlotConfig $errorResponse")
                    // On an error, the server's message is shown in the empty view and the current
                    // list is left as it is.
                    updateEmptyView(true, errorResponse.message)
                } else {
                    Logger2.log("getGroundSlotConfig  $response")

                    val jsonObject = response?.jsonArray
                    // A success with a null jsonArray leaves the list and views unchanged.
                    if (jsonObject != null) {
                        val gson = Gson()
                        // The TypeToken keeps the generic element type, so Gson builds
                        // SlotPerDayData items and not plain maps.
                        val type = object : TypeToken<ArrayList<SlotPerDayData>>() {}.type
                        slotPerDayList =
                            gson.fromJson<Any>(jsonObject.toString(), type) as ArrayList<SlotPerDayData>

                        // A new adapter is built on every reload, and it wraps the list just
                        // parsed.
                        dayWiseAdapter = DayWiseSlotsAdapterKt(
                            R.layout.raw_booking_amount_per_day,
                            slotPerDayList,
                            slotClickListener
                        )

                        // reset legends adapter
                        if (legendsAdapter != null) legendsAdapter!!.uncheckAll()

                        findViewById<RecyclerView>(R.id.rvList)!!.adapter = dayWiseAdapter

                        // The scroll to today runs only when no date is set. The 500 ms delay
                        // gives rvList time to lay out the new adapter before scrollToPosition
                        // runs.
                        if (findViewById<TextView>(R.id.tvSlotDate)!!.text.isNullOrEmpty()) {
                            Handler().postDelayed(
                                { scrollToSelectedDate() },
                                500
                            )
                        }

                        // An empty reply switches to the empty view with a blank message. A
                        // non-empty reply shows the list.
                        updateEmptyView(
                            slotPerDayList.isNullOrEmpty(),
                            ""
                        )
                        activity.invalidateOptionsMenu()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result code is ignored. A completed booking is passed back to
        // the caller, and this screen closes.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * When the session has expired, the splash screen starts first. Either way, this activity is
     * then closed.
     */
    override fun onBackPressed() {
        if (AppUtils.isSessionExpired(this)) {
            startActivity(Intent(this, SplashActivity::class.java))
        }
        AppUtils.closeActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.range_wise_slot_details_list)
        setupViews()
        setupListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar up arrow acts like back. The event still goes on to super afterwards.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        // Pending calls are cancelled by tag when the screen stops, so a late reply for these tags
        // is dropped and does not reach a stopped activity.
        ApiClient2.cancel("getGroundSlotConfig")
        ApiClient2.cancel("deleteRange")
        ApiClient2.cancel("updateRange")
        super.onStop()
    }

    /**
     * The ids "0", "1" and "3" are the same isSlotBook codes that slotClickListener tests. The
     * label for each code is fixed here.
     */
    private fun buildLegendItems(): List<FilterModel> {
        val items = ArrayList<FilterModel>()
        items.add(
            FilterModel(
                "0",
                "Available", false
            )
        )

        items.add(
            FilterModel(
                "1",
                "Booked", false
            )
        )
        items.add(FilterModel("3", "Half Booked", false))
        return items
    }

    /**
     * A progress dialog shows until SlotConfigCallback dismisses it. The request sends the range's
     * slotConfigId, or -1 when the range is missing. It also sends the tvSlotDate text converted
     * from dd-MM-yyyy to yyyy-MM-dd, or "-1" when that text is empty.
     */
    private fun loadSlotConfig() {
        val progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "getGroundSlotConfig",
            NorviRex.apiService.getGroundSlotConfig(
                AppUtils.getAuthToken(this),
                NorviRex.getInstance().accessToken2,
                rangeListModel?.slotConfigId ?: -1,
                if (findViewById<TextView>(R.id.tvSlotDate)!!.text.isNullOrEmpty()) "-1" else AppUtils.convertDateFormat(
                    findViewById<TextView>(R.id.tvSlotDate)!!.text.toString(),
                    "dd-MM-yyyy",
                    "yyyy-MM-dd"
                )
            ),
            SlotConfigCallback(progressDialog, this)
        )
    }

    /**
     * The range, ground and start date must be read from the intent before loadSlotConfig at the
     * end, because the request reads rangeListModel and tvSlotDate.
     */
    private fun setupViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.green_background_color,
            R.color.orange_dark,
            R.color.blue
        )
        findViewById<RecyclerView>(R.id.rvList)!!.layoutManager =
            LinearLayoutManager(this@RangeWiseSlotDetailsActivityKt)

        if (intent != null && intent.hasExtra("extra_range_details")) {
            rangeListModel =
                intent.extras?.get("extra_range_details") as RangeListModel?
            title = rangeListModel?.getRangeName()
        }

        if (intent != null && intent.hasExtra("extra_ground_details")) {
            groundModel =
                intent.extras?.get("extra_ground_details") as BookGroundModel?
        }

        // A start date passed in fills tvSlotDate, so the first load asks for that day and does
        // not scroll to today.
        if (intent != null && intent.hasExtra("extra_init_date")) {
            findViewById<TextView>(R.id.tvSlotDate)!!.text =
                intent.extras?.get("extra_init_date") as String?
        }

        // This fallback runs only when no full ground model was passed. It builds a bare model
        // from the id, defaulting to -1, and the name, defaulting to an empty string, and that
        // model is later forwarded to the booking screen.
        if (groundModel == null && intent != null && intent.hasExtra("extra_ground_id")) {
            groundModel = BookGroundModel()
            groundModel?.setBookingAppGroundId(
                intent.extras?.getInt("extra_ground_id", -1)!!
            )
            groundModel?.setName(intent.extras?.getString("extra_ground_name", ""))
        }

        findViewById<LinearLayout>(R.id.layoutBottom)!!.visibility = View.GONE

        // legends
        val rvLegends = findViewById<RecyclerView>(R.id.rvLegends)!!
        rvLegends.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvLegends.isNestedScrollingEnabled = false
        // Built once. On each successful reload, the callback unchecks all of its items.
        legendsAdapter = LegendsAdapter(
            R.layout.raw_legends,
            buildLegendItems()
        )
        rvLegends.setPadding(
            AppUtils.dpToPx(this, 12),
            AppUtils.dpToPx(this, 12),
            AppUtils.dpToPx(this, 12),
            0
        )
        rvLegends.adapter = legendsAdapter

        loadSlotConfig()
    }

    /**
     * A swipe refresh repeats the load with whatever date tvSlotDate currently holds.
     */
    override fun onRefresh() {
        loadSlotConfig()
    }
}
