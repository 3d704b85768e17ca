/*
 * Handles the response to the claim-settings request. On error, it closes the progress dialog and
 * shows the message. On success, it parses the JSON into the activity's claimData and uses it to
 * set up the form: field hints, length limits and counters, the image pager, the size list, the
 * submit label, the terms text and the title. The activity's limits and size selection depend on
 * this having run.
 */
package com.norvirex.norvirex.user

import android.app.Dialog
import android.text.Html
import android.text.InputFilter
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ClaimTShirtData
import com.norvirex.norvirex.user.adapter.TShirtSizeAdapterKt
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.core.common.view.GridSpacingItemDecoration
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showSuccessToast
import app.logging.core.Logger2
import org.json.JSONException

/**
 * Holds the dialog to dismiss and the activity whose claimData and views it fills.
 */
class ClaimTShirtDataCallback(private val dialog: Dialog, private val activity: ClaimTShirtActivityKt) : ApiCallback() {
    override fun onResponse(error: ErrorResponse?, resp: BaseResponse?) {
        if (error != null) {
            AppUtils.dismissProgress(dialog)
            Logger2.log("err $error")
            showSuccessToast(activity,error.message)
            return
        }

        val jsonObject = resp!!.data as JsonObject
        // With no JSON data, the form keeps its defaults but the dialog is still dismissed at the
        // end.
        val data = resp.jsonObject
        if (data != null) {
            Logger2.log("getClaimTShirtsData $data")
            try {
                val gson = Gson()
                // claimData must be set before anything below, since nameLimit, numberLimit and
                // setupImagePager all read it.
                activity.claimData = gson.fromJson(data.toString(), ClaimTShirtData::class.java)
                // Hints come from the server settings. A missing settings object gives null hints.
                activity.findViewById<TextInputLayout>(R.id.ilName)!!.setHint(activity.claimData?.setting?.tshirtnameplaceholder)
                activity.findViewById<TextInputLayout>(R.id.ilNumber)!!.setHint(activity.claimData?.setting?.tshirtnumberplaceholder)
                activity.findViewById<TextInputLayout>(R.id.ilFlatApartment)!!.setHint(activity.claimData?.setting?.streetApartmentPlaceholder)
                activity.findViewById<TextInputLayout>(R.id.ilAreaOrColony)!!.setHint(activity.claimData?.setting?.streetAreaPlaceholder)
                activity.findViewById<TextInputLayout>(R.id.ilPinCode)!!.setHint(activity.claimData?.setting?.pincodeplaceholder)
                activity.findViewById<TextInputLayout>(R.id.ilFirstName)!!.setHint(activity.claimData?.setting?.firstNamePlaceholder)
                activity.findViewById<TextInputLayout>(R.id.ilLastName)!!.setHint(activity.claimData?.setting?.lastNamePlaceholder)
                activity.findViewById<TextInputLayout>(R.id.ilLandmark)!!.setHint(activity.claimData?.setting?.landmarkPlaceholder)
                activity.setupImagePager()
                val nameFilters: Array<InputFilter?> = arrayOfNulls(1)
                // The counters below show the same limits as the filters.
                nameFilters[0] = InputFilter.LengthFilter(activity.nameLimit)
                // setFilters replaces the field's filters, so a repeated load applies the new
                // limit rather than adding to it.
                activity.findViewById<EditText>(R.id.edtName)!!.setFilters(nameFilters)

                val numberFilters: Array<InputFilter?> = arrayOfNulls(1)
                numberFilters[0] = InputFilter.LengthFilter(activity.numberLimit)
                activity.findViewById<EditText>(R.id.edtNumber)!!.setFilters(numberFilters)

                // Counters start at zero over the limit, for example "0/15" when the server sends
                // no name limit.
                activity.findViewById<TextView>(R.id.tvNameCharacterLimit)!!.text = "0/${activity.nameLimit}"
                activity.findViewById<TextView>(R.id.tvNumberCharacterLimit)!!.text = "0/${activity.numberLimit}"

                // The decoration is added only on the first load, so repeated loads do not stack
                // spacing; each load builds the adapter from its own claimData sizes.
                if (activity.getSizeAdapter() == null) {
                    activity.findViewById<RecyclerView>(R.id.rvSize)!!.addItemDecoration(GridSpacingItemDecoration(0, AppUtils.dpToPx(activity, 15), 0, 0,(activity.claimData?.tShirtSizes?.size?:0)))
                }
                // The adapter is null when the response has no sizes. The size click listener then
                // does nothing, and validateForm's size check passes.
                activity.setSizeAdapter(
                    activity.claimData?.tShirtSizes?.let {
                        TShirtSizeAdapterKt(
                            R.layout.raw_size_select,
                            it
                        )
                    }
                )
                activity.findViewById<RecyclerView>(R.id.rvSize)!!.adapter = activity.getSizeAdapter()
                // A payment flow value of 1 switches both the button label and the screen title to
                // the buying wording.
                activity.findViewById<Button>(R.id.btnSubmit)!!.text = if (activity.claimData?.isEnablePaymentFlow == 1) activity.getString(R.string.make_payment) else activity.getString(R.string.claim)
                // Uses the server's HTML terms unless they are blank, in which case the bundled
                // terms string is used.
                activity.findViewById<TextView>(R.id.tvNote)!!.text = Html.fromHtml(if (activity.claimData?.claimTshirtTTerms.isNullOrBlank()) activity.getString(R.string.teams_and_condition_claim_t_shirt) else activity.claimData?.claimTshirtTTerms )
                activity.title = if (activity.claimData?.isEnablePaymentFlow == 1) activity.getString(R.string.btn_buy_your_t_shirt) else activity.getString(R.string.btn_claim_your_t_shirt)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Reached after a successful parse and when the data is null, so the dialog closes on both
        // paths.
        AppUtils.dismissProgress(dialog)
    }
}
