/*
 * Shows a read-only summary of a ground booking before it is sent. The ground model, the slot name
 * and the request JSON string all come from intent extras. bindDetails reads the team, contact and
 * full-slot fields from that JSON. Tapping Done opens a confirmation dialog, and its action button
 * calls submitBooking, which sends the same JSON through Gson. On success, SlotBookCallback shows
 * the server's message and then opens the booking view, returning RESULT_OK to the caller.
 */
package com.norvirex.norvirex.booking

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2
import org.json.JSONObject

class BookGroundPreviewActivity : BaseActivity() {
    /**
     * Kept public because SlotBookCallback reads it to pass the ground on to
     * ViewGroundBookingActivity.
     */
    var groundModel: BookGroundModel? = null
    /**
     * The booking request as a JSON string. It is parsed twice: with org.json for display and with
     * Gson for the request body.
     */
    private var requestData: String? = null
    private var slotName: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_ground_preview)

        supportActionBar!!.elevation = 0.0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        title = getString(R.string.btn_preview)

        if (intent != null && intent.hasExtra("extra_ground_details")) {
            groundModel = intent.extras?.get("extra_ground_details") as BookGroundModel?
        }

        // Read every time, even without the ground extra; bindDetails below expects the request
        // data to be present.
        requestData = intent.extras?.getString("extra_request_data")
        slotName = intent.extras?.getString("extra_slot_name")

        bindDetails()

        findViewById<Button>(R.id.btnDone)!!.setOnClickListener(::onDoneClicked)
        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(::onCancelClicked)

    }

    private fun bindDetails() {
        val requestObject = JSONObject(requestData)
        AppUtils.loadImage(this@BookGroundPreviewActivity, groundModel?.media, findViewById<ImageView>(R.id.ivImage)!!, true,
            true, -1, false, null, "l", "ground_media/")
        findViewById<TextView>(R.id.tvGroundName)!!.text = groundModel?.name
        findViewById<TextView>(R.id.tvSlotName)!!.text = AppUtils.getHighlightedText(this@BookGroundPreviewActivity,
            getString(R.string.slot_data, slotName), slotName)
        findViewById<TextView>(R.id.tvTeamName)!!.text = AppUtils.getHighlightedText(this@BookGroundPreviewActivity,
            getString(R.string.team_data, requestObject.optString("team_name")), requestObject.optString("team_name"))
        findViewById<TextView>(R.id.tvContactName)!!.text = AppUtils.getHighlightedText(this@BookGroundPreviewActivity,
            getString(R.string.contact_name_data, requestObject.optString("contact_name")), requestObject.optString("contact_name"))
        findViewById<TextView>(R.id.tvContactNumber)!!.text = AppUtils.getHighlightedText(this@BookGroundPreviewActivity,
            getString(R.string.contact_number_data, requestObject.optString("mobile")), requestObject.optString("mobile"))

        findViewById<TextView>(R.id.tvBookForBothTeam)!!.visibility =
            if (requestObject.optInt("is_full_slot_book") == 1) View.VISIBLE else View.GONE

    }

    override fun onBackPressed() {
        // Only finishes, with no exit animation and no result set; the Cancel button also ends up
        // here.
        finish()
    }

    fun onDoneClicked(v: View) {
        // onConfirmClicked is passed as the dialog's button callback, so the booking is sent only
        // after the user confirms.
        AppUtils.showConfirmDialog(this@BookGroundPreviewActivity, getString(R.string.title_confirtm_book_ground), "", getString(R.string.info_book_ground),
            false, 3, getString(R.string.btn_yes), getString(R.string.btn_no), ::onConfirmClicked,false)
    }

    fun onConfirmClicked(v: View) {
        when (v.id) {
            // Only the dialog's action button starts the booking; any other button id does nothing
            // here.
            com.norvirex.gcc.R.id.btnAction -> {
                submitBooking()
            }
        }
    }
    fun onCancelClicked(v: View) {
        onBackPressed()
    }

    private fun submitBooking() {
        val gson = Gson()
        // bookSlot takes a Gson JsonObject, so the same request string shown on screen is parsed
        // again as the request body.
        val body: JsonObject = gson.fromJson(requestData, JsonObject::class.java)
        Logger2.d("bookSlot request $body")
        val dialog = AppUtils.showProgressDialog(this@BookGroundPreviewActivity, true)
        val call = NorviRex.apiService.bookSlot(AppUtils.getAuthToken(this@BookGroundPreviewActivity), NorviRex.getApp().accessToken2, body)
        ApiClient2.call("bookSlot", call, SlotBookCallback(dialog, this))
    }

    private class SlotBookCallback(private val dialog: Dialog?, private val activity: BookGroundPreviewActivity) : ApiCallback() {
        override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            if (errorResponse != null) {
                Logger2.d("bookSlot err ${errorResponse.message}")
                AppUtils.showToast(activity, errorResponse.message, 1, false)
                return
            }
            // The message dialog below reads title, detail and info_text from this object; if the
            // object is null, those values are null too.
            val bookSlotResponse = baseResponse?.jsonObject
            Logger2.d("bookSlot Response $bookSlotResponse")

            AppUtils.showConfirmDialog(activity, bookSlotResponse?.optString("title"),
                bookSlotResponse?.optString("detail"), bookSlotResponse?.optString("info_text"),
                false, 2, activity.getString(R.string.btn_ok), "", ::openBookingDetails, false)
        }

        fun openBookingDetails(v: View) {
            when (v.id) {
                com.norvirex.gcc.R.id.btnAction -> {
                    val intent = Intent(activity, ViewGroundBookingActivity::class.java)
                    intent.putExtra("extra_ground_details", activity.groundModel)
                    activity.startActivity(intent)
                    // RESULT_OK tells the calling screen that a booking was made. finish then
                    // removes the preview, so going back from the booking view skips it.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
