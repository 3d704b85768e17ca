/*
 * Shows the bookings made at one ground and lets the user cancel a pending booking, call the
 * ground's contact, or go on to the slot list. The ground comes in through the intent. onCreate
 * wires the views and then calls loadBookings. Its BookingListCallback fills the activity's
 * bookings list, contact number and note text, and builds the adapter. A child click on a row's
 * cancel control asks for confirmation and then calls cancelBooking, whose CancelBookingCallback
 * removes that row. Both callbacks dismiss their progress dialog first and show the server message
 * on error.
 */
package com.norvirex.norvirex.booking

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.logging.core.Logger2
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showSuccessToast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.SplashActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.ViewBookingModel
import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_edit_match_scorecard_notification.*

import org.json.JSONException
import org.json.JSONObject

class ViewGroundBookingActivity : BaseActivity() {

    /**
     * Read from the "extra_ground_details" extra in onCreate. If the extra is absent it stays
     * null, so the title is null and bookings are requested for ground id 0.
     */
    private var ground: BookGroundModel? = null
    /**
     * Filled from the "contact_numer" field of the booking list response. Until that response
     * arrives, the call button hands null to the dialer.
     */
    private var contactNumber: String? = null
    /**
     * Set only when a non-empty bookings array is received; while it is null, a successful cancel
     * response removes no row.
     */
    var bookingAdapter: ViewGroundBookingAdapter? = null
    /**
     * Rows parsed by BookingListCallback, appended in response order. The position given by the
     * click listener indexes this list to find the booking id to cancel.
     */
    private var bookings = ArrayList<ViewBookingModel>()

    /**
     * cancel booking
     * @param bookingId
     * @param position
     */
    private fun cancelBooking(bookingId: Int, position: Int) {
        // The dialog is passed to the callback, which dismisses it before handling either an error
        // or a success.
        val dialog = AppUtils.showProgressDialog(this@ViewGroundBookingActivity, true)
        // The row position travels with the callback so that, on success, the same adapter row can
        // be removed.
        ApiClient2.call("cancel_booking_data", NorviRex.apiService.cancelBooking(
                AppUtils.getAccessToken(this@ViewGroundBookingActivity),
                NorviRex.getInstance().accessToken2,
                bookingId
        ),CancelBookingCallback(dialog,this@ViewGroundBookingActivity,position))
    }

    /**
     * Requests the booking list for the current ground, sending 0 as the ground id when no ground
     * was passed in.
     */
    private fun loadBookings() {
        val dialog = AppUtils.showProgressDialog(this@ViewGroundBookingActivity, true)
        ApiClient2.call("get_view_booking_data", NorviRex.apiService.getViewBooking(
                AppUtils.getAccessToken(this@ViewGroundBookingActivity),
                NorviRex.getInstance().accessToken2,
                ground?.bookingAppGroundId ?: 0
        ),BookingListCallback(dialog,this@ViewGroundBookingActivity))
    }

    override fun onBackPressed() {
        // Logged-in users are sent to SplashActivity rather than back to the previous screen; this
        // activity finishes in either case.
        if (AppUtils.isLoggedIn(this@ViewGroundBookingActivity)) {
            startActivity(Intent(this@ViewGroundBookingActivity, SplashActivity::class.java))
        }
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Same navigation as onBackPressed: SplashActivity for logged-in users, then
                // finish.
                if (AppUtils.isLoggedIn(this@ViewGroundBookingActivity)) {
                    startActivity(Intent(this@ViewGroundBookingActivity, SplashActivity::class.java))
                }
                finish()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_match_scorecard_notification)
        supportActionBar!!.setElevation(0F)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The cast to a nullable type leaves ground null if the extra holds null.
        if (intent != null && intent.hasExtra("extra_ground_details")) {
            val b = intent.extras
            ground = b?.get("extra_ground_details") as BookGroundModel?
        }
        title = ground?.name

        recycleChanges.layoutManager = LinearLayoutManager(this@ViewGroundBookingActivity)
        recycleChanges.isNestedScrollingEnabled = false
        layMain.setBackgroundResource(R.color.white)
        btnCancel.visibility = View.VISIBLE
        btnCancel.text = getString(R.string.call_to_confirm)
        btnDone.text = getString(R.string.view_more_slot)
        // Dials whatever number the latest booking list response supplied.
        btnCancel.setOnClickListener {
            AppUtils.openDialer(this@ViewGroundBookingActivity, contactNumber)
        }
        // The note text, which is set from the response, acts as a second call button.
        tvNote.setOnClickListener {
            btnCancel.callOnClick()
        }
        // Opens the slot range list for the same ground and closes this screen.
        btnDone.setOnClickListener {
            val intent = Intent(this@ViewGroundBookingActivity, GroundRangeListActivityKt::class.java)
            intent.putExtra("extra_ground_details", ground)
            startActivity(intent)
            finish()
        }
        // Only child clicks are handled. The adapter registers tvCancel for child clicks only on
        // rows with statusFlag 0, so only pending rows can start a cancel.
        recycleChanges.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view?.id == R.id.tvCancel) {
                    AppUtils.showConfirmDialog(
                            this@ViewGroundBookingActivity,
                            getString(R.string.title_cancel_booking),
                            getString(R.string.msg_cancel_booking), "",
                            false, 3, getString(R.string.btn_yes), getString(R.string.btn_no), View.OnClickListener {
                        // Only the dialog's action button goes on to cancel; any other button does
                        // nothing.
                        if (it.id == com.norvirex.gcc.R.id.btnAction) {
                            val bookingId = bookings[position].getUserBookingId()
                            // The !! throws if the row has no user booking id.
                            cancelBooking(bookingId!!, position)
                        }
                    }, false
                    )
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }
        })
        // The load starts only after all listeners are in place.
        loadBookings()
    }

    /**
     * Nested class that keeps the activity and the row position and reaches the activity's private
     * adapter field directly.
     */
    class CancelBookingCallback internal constructor(private val dialog: Dialog?, private val activity: ViewGroundBookingActivity, private val position: Int) : ApiCallback() {

        override fun onResponse(errorResp: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            // On error, the server message is shown and the row is kept.
            errorResp?.let {
                Logger2.log("err $errorResp")
                val msg = errorResp.message
                activity.showSuccessToast(msg)
                return
            }
            // Success assumes a non-null response whose data is a JSON object; otherwise the !! or
            // the cast throws.
            val resp = baseResponse!!.data as JsonObject

            Logger2.log("cancel_booking_data $resp")
            try {
                activity.bookingAdapter?.removeItem(position)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fills the activity's note, contact number and booking rows from the list response.
     */
    class BookingListCallback internal constructor(private val dialog: Dialog?, private val activity: ViewGroundBookingActivity) : ApiCallback() {
        override fun onResponse(errorResp: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            errorResp?.let {
                Logger2.log("err $errorResp")
                val msg = errorResp.message
                activity.showSuccessToast(msg)
                return
            }
            val resp = baseResponse!!.data as JsonObject

            Logger2.log("get_view_booking_data $resp")
            try {
                // Converts the Gson tree to org.json so that the opt getters return defaults (""
                // or null) for missing fields instead of throwing.
                val jsonObject = JSONObject(resp.toString())
                // Builds the note from contact_title_text, with title_highlight_text highlighted
                // in the win_team colour.
                activity.tvNote.text = AppUtils.highlightText(activity,
                        jsonObject.optString("contact_title_text"),
                        jsonObject.optString("title_highlight_text"), ContextCompat.getColor(activity, R.color.win_team), 1f)
                activity.contactNumber = jsonObject.optString("contact_numer")

                val jsonArray = jsonObject.optJSONArray("bookings")
                // With a missing or empty array no adapter is set, so the list shows nothing and
                // bookingAdapter stays null.
                if (jsonArray != null && jsonArray.length() > 0) {
                    val gson = Gson()
                    var i = 0
                    val len = jsonArray.length()
                    while (i < len) {
                        val viewBookingModel: ViewBookingModel = gson.fromJson<ViewBookingModel>(jsonArray.getJSONObject(i).toString(), ViewBookingModel::class.java)
                        // Rows are appended to the existing list rather than replacing it.
                        activity.bookings.add(viewBookingModel)
                        i++
                    }
                    // The adapter is built over the activity's own bookings list.
                    val adapter = ViewGroundBookingAdapter(activity, R.layout.raw_ground_booking_request, activity.bookings)
                    activity.bookingAdapter = adapter
                    activity.recycleChanges.adapter = activity.bookingAdapter
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

    }
}
