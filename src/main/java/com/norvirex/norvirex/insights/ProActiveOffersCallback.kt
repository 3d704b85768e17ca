/*
 * Handles the active offers response by parsing the JSON array into PromoCodeModel items, handing
 * them to MakePaymentActivityKt and calling its finish bridge. An error hides the offers header
 * and list without showing a toast.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.booking.api.ApiCallback
import app.util.AppUtils
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.PromoCodeModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.logging.core.Logger2
import org.json.JSONException
import java.util.ArrayList

class ProActiveOffersCallback(private val dialog: Dialog?,private val activity: MakePaymentActivityKt): ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.log("err $errorResponse")
            activity.findViewById<TextView>(R.id.tvActiveOffer)!!.visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.recyclerViewActiveOffers)!!.visibility = View.GONE
            return
        }
        // A successful response with no array changes nothing, and finishPaymentFlowBridge is not
        // called.
        val jsonObject = baseResponse?.jsonArray
        Logger2.log("getProActiveOffers $jsonObject")
        try {
            if (jsonObject != null) {
                val gson = Gson()
                // The anonymous subclass keeps the generic element type so that Gson can build
                // PromoCodeModel items instead of plain maps.
                val listType = object : TypeToken<ArrayList<PromoCodeModel?>?>() {}.type
                 activity.setPromoCodes(gson.fromJson(jsonObject.toString(), listType) as ArrayList<PromoCodeModel>)
                // Runs only after the promo codes have been stored.
                activity.finishPaymentFlowBridge()
            }
        } catch (je: JSONException) {
            je.printStackTrace()
        }
    }

}
