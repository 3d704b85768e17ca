/*
 * Lets the user search for officials by mobile number and return one of them to the calling screen
 * as an activity result. onCreate sets the number field's limits for the user's country and then
 * wires the listeners. Find validates the number and sends one of two search requests, picked by
 * the association flag. The callback rebuilds the shared selectedOfficials list and then calls
 * setupAdapter to create or refresh the list. Removing rows edits that same list, and Add returns
 * its first entry along with the original intent extras.
 */
package com.norvirex.norvirex.search

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.MenuItem
import android.view.View
import app.booking.BaseActivity2
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.logging.core.Logger2
import app.util.AppUtils
import app.util.showSuccessToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Country
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.norvirex.tournament.AssociationMainActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_search_live_streamer.*
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call

class SearchLiveStreamerActivity : BaseActivity2() {

    /**
     * Stays null until the first search result arrives, so the remove handler checks it before
     * editing the list.
     */
    var adapter: AddLiveStreamerAdapter? = null
    private var selectedCountry: Country? = null
    /**
     * Both length defaults of 10 are replaced by the selected country's limits in
     * loadCountryConfig.
     */
    private var mobileMaxLength = 10
    private var mobileMinLength = 10
    private var countryId = 1
    private var countryCode = ""

    /**
     * The adapter is built over this same list instance, so the callback's clear and add calls and
     * the row removals change the adapter's data directly; reassigning the field would break that
     * link.
     */
    private val selectedOfficials: ArrayList<MatchOfficials> = ArrayList()

    /**
     * The first call creates the adapter and shows the list. Later calls only notify, because the
     * adapter already holds selectedOfficials. The Add button is shown even when the search
     * returned nothing.
     */
    private fun setupAdapter() {
        if (adapter == null) {
            adapter = AddLiveStreamerAdapter(R.layout.raw_add_player_list_item, selectedOfficials)

            rvPlayerList.visibility = View.VISIBLE
            rvPlayerList.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
        edtNumber.setText("")
        btnAddAll.visibility = View.VISIBLE
    }

    private fun setupListeners() {
        rvPlayerList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view?.id) {
                    com.norvirex.gcc.R.id.tvRemove -> {
                        if (null != this@SearchLiveStreamerActivity.adapter) {
                            // The row is removed from the backing list before notifyItemRemoved,
                            // so the adapter sees the smaller list when it updates.
                            selectedOfficials.removeAt(position)
                            // The add button is hidden once no officials remain in the list.
                            if (selectedOfficials.isEmpty()) {
                                btnAddAll.visibility = View.GONE
                            }
                            // Every removal is notified, including the last item.
                            this@SearchLiveStreamerActivity.adapter?.notifyItemRemoved(position)
                        }
                    }
                }
            }
        })

        btnFind.setOnClickListener {
            if (validateNumber()) {
                searchOfficials()
            }
        }

        btnAddAll.setOnClickListener {
            if (selectedOfficials.size > 0) {
                val intent = Intent()
                val bundle = this@SearchLiveStreamerActivity.intent.extras
                // The caller's extras are copied into the result; the !! means this activity must
                // be started with extras.
                intent.putExtras(bundle!!)
                // Only the first official is returned, even if the search gave several.
                intent.putExtra("selected_official", selectedOfficials[0])
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showSuccessToast(this, getString(R.string.error_select_live_streamer))
            }
        }
    }

    private fun searchOfficials() {
        val dialog = AppUtils.showProgressDialog(this, true)
        val call: Call<JsonObject>
        // The static isAssociation flag picks the endpoint, and only the association variant also
        // sends ApiConstants.associationType; the trimmed number is sent in both cases.
        if (AssociationMainActivity.isAssociation) {
            call = NorviRex.apiService.searchAssociationOfficials(AppUtils.getDeviceToken(this),
                NorviRex.getInstance().accessToken2,
                ApiConstants.associationType,
                5,
                "mobile",
                edtNumber.text.toString().trim { it <= ' ' }, null, null, 12)
        } else {
            call = NorviRex.apiService.searchMatchOfficials(AppUtils.getDeviceToken(this),
                NorviRex.getInstance().accessToken2,
                5,
                "mobile",
                edtNumber.text.toString().trim { it <= ' ' }, null, null, 12)
        }

        // The reply goes to OfficialsResponseCallback, which also closes the progress dialog.
        ApiClient2.call("getPlayerProfileByMobile", call, OfficialsResponseCallback(dialog, this))
    }

    class OfficialsResponseCallback(
        private val dialog: Dialog?,
        private val activity: SearchLiveStreamerActivity
    ) : ApiCallback() {
        /**
         * The dialog is hidden first, so it closes on both error and success.
         */
        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.hideProgressDialog(dialog)
            if (null != err) {
                val msg = err.message

                showSuccessToast(activity, msg)
            } else {
                val res = response!!.data as JsonArray

                Logger2.debug("JSON $res")
                try {
                    // The list is cleared before parsing. If the second of three entries throws,
                    // the list keeps one entry and setupAdapter is skipped, so the view is not
                    // refreshed.
                    activity.selectedOfficials.clear()
                    val jsonArray = JSONArray(res.toString())
                    // An empty array leaves the list empty, but setupAdapter still runs; pressing
                    // Add then falls into the else branch of that button's listener.
                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)

                            val matchOfficials = MatchOfficials(jsonObject)
                            activity.selectedOfficials.add(matchOfficials)
                        }
                    }
                    activity.setupAdapter()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun loadCountryConfig() {
        // Without a current user the code falls back to "+91" and country id 1.
        countryCode = if (NorviRex.getInstance().currentUser != null) NorviRex.getInstance().currentUser.countryCode else "+91"
        countryId = if (NorviRex.getInstance().currentUser != null) NorviRex.getInstance().currentUser.countryId else 1
        selectedCountry = NorviRex.getInstance().localStore.getCountryById(countryId)
        // The store lookup must return a country, or the !! throws here.
        mobileMaxLength = selectedCountry!!.mobileMaxLength
        mobileMinLength = selectedCountry!!.mobileMinLength

        val filters = arrayOfNulls<InputFilter>(1)
        // With a maximum of 10, the filter rejects an 11th typed digit.
        filters[0] = InputFilter.LengthFilter(mobileMaxLength)

        edtNumber.filters = filters
        edtNumber.inputType = InputType.TYPE_CLASS_NUMBER
        edtNumber.hint = AppUtils.getLocalizedString(this, R.string.valid_mobile_number_phone)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_live_streamer)
        // This requires an action bar; the !! throws if the theme has none.
        supportActionBar!!.elevation = 0f

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.add_live_streamer)

        loadCountryConfig()
        setupListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home closes the screen, and the item still goes on to the superclass.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun validateNumber(): Boolean {
        AppUtils.hideKeyboard(this, edtNumber)
        // The full-number check comes first. Then the trimmed length must lie between min and max
        // inclusive: with both set to 10, a 9-digit entry fails, gets focus and shows the
        // invalid-number message.
        if (!AppUtils.isFullPhoneNumber(edtNumber)) {
            showSuccessToast(this, getString(R.string.error_enter_full_phone_number))
            return false
        } else if (edtNumber.text.toString().trim { it <= ' ' }.length > mobileMaxLength || edtNumber.text.toString().trim { it <= ' ' }.length < mobileMinLength) {
            edtNumber.requestFocus()
            showSuccessToast(this, getString(R.string.error_please_enter_valid__phone_number))
            return false
        }
        return true
    }
}
