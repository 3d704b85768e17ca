/*
 * Lists the slot date ranges of the ground passed in the intent, fetched through ApiClient2 under
 * the tag get_ground_slot_ranges. Tapping a range opens its slot details for a result. While a
 * load runs its progress dialog is held in pendingDialog. If onStop finds that dialog still open,
 * it dismisses it, cancels the request and marks the list for reload in onStart, so an interrupted
 * load is retried when the screen returns. A RESULT_OK from the slot screen is passed back and
 * closes this screen too.
 */
package com.norvirex.norvirex.booking

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.RangeListModel
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import org.json.JSONArray

/** A bookable ground's slot date ranges; picking one opens its day-wise slots. Returns RESULT_OK once a slot was booked. */
class GroundRangeListActivityKt : BaseActivity() {
    var groundModel: BookGroundModel? = null
    /**
     * RangesCallback refills this list in place, so the adapter built in onCreate keeps showing
     * the same list object.
     */
    val ranges = ArrayList<RangeListModel>()
    private var pendingDialog: Dialog? = null
    private var reloadOnStart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ground_range_list)
        groundModel = intent.getParcelableExtra("extra_ground_details")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = groundModel?.name
        val list = findViewById<RecyclerView>(R.id.rvRanges)!!
        list.layoutManager = LinearLayoutManager(this)
        val adapter = RangeListAdapterKt(R.layout.raw_ground_range, ranges)
        adapter.setOnItemClickListener { _, _, position -> openRange(ranges[position]) }
        list.adapter = adapter
        loadRanges()
    }

    private fun loadRanges() {
        val dialog = AppUtils.showProgressDialog(this, true)
        pendingDialog = dialog
        // A missing ground or ground id sends 0 as the id.
        ApiClient2.call("get_ground_slot_ranges", NorviRex.apiService.getGroundSlotRanges(
            AppUtils.getAccessToken(this), NorviRex.getInstance().accessToken2, groundModel?.bookingAppGroundId ?: 0
        ), RangesCallback(dialog, this))
    }

    override fun onStart() {
        super.onStart()
        // This is set only when onStop interrupted a load that was still running; a load that
        // already finished is not repeated.
        if (reloadOnStart) {
            reloadOnStart = false
            loadRanges()
        }
    }

    private fun openRange(range: RangeListModel) {
        val intent = Intent(this, RangeWiseSlotDetailsActivityKt::class.java)
        intent.putExtra("extra_range_details", range)
        intent.putExtra("extra_ground_details", groundModel)
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one openRange uses, so a booking made there also ends this list
        // and the caller sees RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        if (pendingDialog != null) {
            AppUtils.dismissDialog(pendingDialog)
            pendingDialog = null
            reloadOnStart = true
        }
        ApiClient2.cancel("get_ground_slot_ranges")
        super.onStop()
    }

    /**
     * The callback keeps the dialog it was created with so it clears pendingDialog only while that
     * dialog is still the current one, leaving a newer load's dialog alone.
     */
    class RangesCallback(private val dialog: Dialog?, private val activity: GroundRangeListActivityKt) : ApiCallback() {
        override fun onResponse(errorResp: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            if (activity.pendingDialog === dialog) activity.pendingDialog = null
            val empty = activity.findViewById<TextView>(R.id.tvEmpty)!!
            // On an error the server message, or else the no-ranges text, is shown and the
            // previous list is left as it was.
            if (errorResp != null || baseResponse == null) {
                empty.text = errorResp?.message ?: activity.getString(R.string.no_ranges_found)
                empty.visibility = View.VISIBLE
                return
            }
            // One matching range comes back as an object, more as a list.
            val array = baseResponse.jsonArray ?: baseResponse.jsonObject?.let { JSONArray().put(it) } ?: JSONArray()
            activity.ranges.clear()
            for (i in 0 until array.length()) {
                activity.ranges.add(Gson().fromJson(array.getJSONObject(i).toString(), RangeListModel::class.java))
            }
            activity.findViewById<RecyclerView>(R.id.rvRanges)!!.adapter?.notifyDataSetChanged()
            empty.text = activity.getString(R.string.no_ranges_found)
            empty.visibility = if (activity.ranges.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
