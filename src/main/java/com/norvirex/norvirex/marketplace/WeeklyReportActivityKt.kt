/*
 * Shows the marketplace weekly reports for one month and lets the user pick another month through
 * a filter screen. On creation it requests the current month's reports with month and year set to
 * -1, and fetches the month options into filterList. The filter action sends filterList to
 * MarketPlaceFilterActivity; onActivityResult reads the returned list, updates the checked flags,
 * header and badge, and reloads the reports. Each successful report response refills the shared
 * reports list and attaches a new adapter built on it, and tapping a row flips its expanded flag
 * and redraws that row.
 */
package com.norvirex.norvirex.marketplace

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.adapter.WeeklyReporterAdapterKt
import com.norvirex.norvirex.marketplace.model.WeeklyReport
import com.norvirex.norvirex.model.FilterModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_weekly_report.*
import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import org.json.JSONException
import org.json.JSONObject

class WeeklyReportActivityKt : BaseActivity() {
    /**
     * Shared by loadReports, which clears and refills it on each successful response, and by the
     * row-click listener, which indexes it by adapter position.
     */
    val reports = ArrayList<WeeklyReport>()
    /**
     * onActivityResult only handles results that come back with this code.
     */
    val requestCode = 401
    /**
     * Month options filled by loadFilters, each with an id of the form "month,year". The list goes
     * to the filter screen, and its isCheck flags are set from the list that screen returns.
     */
    var filterList = ArrayList<FilterModel>()
    private var adapter: WeeklyReporterAdapterKt? = null
    /**
     * Stays null until the options menu is created, and until then updateFilterBadge does nothing.
     */
    private var countView: TextView? = null

    fun getReportAdapter(): WeeklyReporterAdapterKt? {
        return adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekly_report)
        setupUi()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_filter, menu)
        val bookNowItem = menu!!.findItem(R.id.action_filter)
        val infoItem = menu.findItem(R.id.action_info)
        // The filter item uses a custom action view, so clicks are handled by a listener on that
        // view rather than in onOptionsItemSelected.
        val chatNowActionView = menu.findItem(R.id.action_filter).actionView!!
        countView = chatNowActionView.findViewById<View>(R.id.txtCount)!! as TextView
        infoItem.isVisible = false
        bookNowItem.isVisible = true
        chatNowActionView.setOnClickListener {
            val filterIntent = Intent(this, MarketPlaceFilterActivity::class.java)
            filterIntent.putExtra("filterType", localClassName)
            filterIntent.putExtra("weekly_report", filterList)
            startActivityForResult(filterIntent, requestCode)
            AppUtils.setFilterOpen(this, true)
        }
        // The badge is hidden whenever the menu is rebuilt, even if a month was chosen earlier.
        updateFilterBadge(0)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.exitActivity(this)
            finish()
        }
        // The up action still passes through to the superclass after finishing.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var selectedPosition = 0
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode && data != null) {
            // This local list shadows the field. Its positions are used to index the field, so
            // both lists must have the same order and at least the same size.
            val filterList =
                data.getParcelableArrayListExtra<FilterModel>("weekly_report")!!
            val filterSize = filterList.size
            if (filterSize > 0) {
                // Remember the last checked filter and uncheck the others
                for (i in 0 until filterSize) {
                    if (filterList[i].isCheck) {
                        selectedPosition = i
                    } else {
                        this@WeeklyReportActivityKt.filterList[i].isCheck = false
                    }
                }
            }
            // If no returned item is checked, selectedPosition stays 0 and this test fails, so the
            // view falls back to the current month; an empty returned list falls back the same
            // way.
            if (filterList.isNotEmpty() && filterList[selectedPosition].isCheck) {
                // An id "4,Y" splits into month 4 and year Y. A non-numeric part makes toInt
                // throw, and a missing comma makes parts[1] throw.
                val parts = filterList[selectedPosition].id.split(",")
                tvHeaderTitle.text =
                    getString(R.string.header_weekly_report) + " (" + filterList[selectedPosition].name + ")"
                updateFilterBadge(1)
                // Keeps the chosen month checked in the field, so the filter screen shows it
                // selected when it is opened again.
                this@WeeklyReportActivityKt.filterList[selectedPosition].isCheck = true
                loadReports(parts[0].toInt(), parts[1].toInt())
            } else {
                tvHeaderTitle.text =
                    getString(R.string.header_weekly_report) + " (" + AppUtils.getCurrentDate("MMMM yyyy") + ")"
                // Same request setupUi makes for the current-month view, matching the header set
                // just above.
                loadReports(-1, -1)
                updateFilterBadge(0)
            }
        }
    }

    /**
     * Passing true replaces the list and header with a placeholder that shows the message and a
     * reset button. Passing false brings the list and header back and hides the button.
     */
    fun showEmptyState(isEmpty: Boolean, message: String) {
        if (isEmpty) {
            viewEmpty.visibility = View.VISIBLE
            rvWeeklyReport.visibility = View.GONE
            tvHeaderTitle.visibility = View.GONE
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = message
            tvDetail.visibility = View.GONE
            tvDetail.text = ""
            ivImage.setImageResource(R.drawable.ic_report)
            btnAction.visibility = View.VISIBLE
            btnAction.text = getString(R.string.reset_filter)
            // The button launches the filter screen exactly as the menu action does. Each
            // empty-state call replaces its listener.
            btnAction.setOnClickListener {
                val filterIntent = Intent(this, MarketPlaceFilterActivity::class.java)
                filterIntent.putExtra("filterType", localClassName)
                filterIntent.putExtra("weekly_report", filterList)
                startActivityForResult(filterIntent, requestCode)
                AppUtils.setFilterOpen(this, true)
            }
        } else {
            viewEmpty.visibility = View.GONE
            rvWeeklyReport.visibility = View.VISIBLE
            tvHeaderTitle.visibility = View.VISIBLE
            btnAction.visibility = View.GONE
        }
    }

    /**
     * Sends a JSON body with month and year. A progress dialog stays up until the callback
     * dismisses it, whether the call succeeds or fails.
     */
    fun loadReports(month: Int?, year: Int?) {
        val dialog = AppUtils.showProgressDialog(this, true)
        val reportRequest = JsonObject()
        reportRequest.addProperty("month", month)
        reportRequest.addProperty("year", year)
        val apiService = NorviRex.apiService
        val call = apiService.getMarketplaceWeeklyReport(
            AppUtils.getAccessToken(this@WeeklyReportActivityKt),
            NorviRex.getInstance().accessToken2, reportRequest
        )
        ApiClient2.call("get-marketplace-post-weekly-report", call, object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissDialog(dialog)
                if (error != null) {
                    Logger2.log("err $error")
                    // A failed request shows the error message in the empty state instead of the
                    // list.
                    showEmptyState(true, error.message)
                } else {
                    try {
                        if (reports.size > 0) {
                            // Clearing first makes a new month's reports replace the old ones
                            // instead of being appended to them.
                            reports.clear()
                        }
                        val gson = Gson()
                        Logger2.log("JSON OBJECT:$response")
                        // The response data must hold a "reports" array. A missing key throws
                        // JSONException, which the catch below handles.
                        val jsonObject = JSONObject(response!!.data.toString())
                        val reportsArray = jsonObject.getJSONArray("reports")
                        // The list is made visible before parsing, so an empty "reports" array
                        // shows an empty list rather than the empty state.
                        showEmptyState(false, "")
                        for (i in 0 until reportsArray.length()) {
                            val data = gson.fromJson(
                                reportsArray.getJSONObject(i).toString(),
                                WeeklyReport::class.java
                            )
                            reports.add(data)
                        }
                        // Every successful response builds a new adapter and layout manager.
                        // bindAdapter stores the adapter so the row-click listener and the catch
                        // block can reach it.
                        val layoutManager =
                            LinearLayoutManager(this@WeeklyReportActivityKt, LinearLayoutManager.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.rvWeeklyReport)!!.layoutManager = layoutManager
                        this@WeeklyReportActivityKt.bindAdapter(
                            WeeklyReporterAdapterKt(
                                this@WeeklyReportActivityKt,
                                R.layout.raw_weekly_report, reports
                            )
                        )
                        findViewById<RecyclerView>(R.id.rvWeeklyReport)!!.adapter = getReportAdapter()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On any parsing failure, the adapter already stored (if there is one) is
                        // asked to redraw. No empty state is shown.
                        getReportAdapter()?.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    fun bindAdapter(adapter: WeeklyReporterAdapterKt?) {
        this.adapter = adapter
    }

    fun setupUi() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        this.title = getString(R.string.header_weekly_report)
        // The report request and the filter request below are started one after the other without
        // waiting. Each shows its own progress dialog.
        loadReports(-1, -1)
        tvHeaderTitle.text =
            getString(R.string.header_weekly_report) + " (" + AppUtils.getCurrentDate("MMMM yyyy") + ")"
        loadFilters()
        rvWeeklyReport.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Flips the row's expanded flag and redraws only that row. The flag is nullable,
                // and a null value makes !! throw.
                reports[position].isExpand = !reports[position].isExpand!!
                getReportAdapter()!!.notifyItemChanged(position)
            }
        })
    }

    fun loadFilters() {
        // Clearing avoids duplicate options when this is called again.
        if (filterList.size > 0) filterList.clear()
        val dialog = AppUtils.showProgressDialog(this, true)
        val apiService = NorviRex.apiService
        val call = apiService.getPlayerFilterData(
            AppUtils.getAccessToken(this@WeeklyReportActivityKt),
            NorviRex.getInstance().accessToken2
        )
        ApiClient2.call("player_filter_data", call, object : ApiCallback() {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissDialog(dialog)
                if (errorResponse != null) {
                    Logger2.log("err $errorResponse")
                    // On error the user sees a toast and filterList stays empty.
                    showSuccessToast(this@WeeklyReportActivityKt, errorResponse.message)
                } else {
                    try {
                        val data = response!!.jsonArray
                        Logger2.log("Json Data:$data")
                        if (data.length() > 0) {
                            for (i in 0 until data.length()) {
                                val filterModel = FilterModel()

                                // optString returns an empty string for a missing key, so such an
                                // entry gets an empty part in its id.
                                filterModel.id = data.optJSONObject(i).optString("month") + "," + data.optJSONObject(i).optString("year")
                                filterModel.name = data.optJSONObject(i).optString("text")
                                filterModel.isCheck = false
                                filterList.add(filterModel)
                            }
                        }
                    } catch (e: JSONException) {
                        // Only JSON errors are caught here. Options added before the failure stay
                        // in filterList.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * A count above zero shows that number on the badge. Zero or less hides the badge.
     */
    fun updateFilterBadge(count: Int) {
        if (countView != null) {
            if (count > 0) {
                countView?.visibility = View.VISIBLE
                countView?.text = count.toString()
            } else {
                countView?.visibility = View.GONE
            }
        }
    }
}
