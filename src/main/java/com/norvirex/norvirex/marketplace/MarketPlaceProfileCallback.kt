/*
 * Handles the reply to a seller profile request and fills the seller profile screen from it. An
 * error dismisses the progress dialog and shows a toast. Otherwise the response data is parsed
 * into the activity's sellerProfile, which later steps read back, and the code calls the
 * activity's invoke hooks while setting labels, visibility and payment details. An exception
 * inside that work is printed and skips the remaining UI steps, but the dialog is still dismissed
 * and invokeListenAppBarScroll still runs afterwards.
 */
package com.norvirex.norvirex.marketplace

import android.app.Dialog
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showErrorToast
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.model.MarketPlacePlan
import com.norvirex.norvirex.marketplace.model.MarketPlaceProfileModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2
import org.json.JSONObject
import java.util.ArrayList

/**
 * Holds the dialog to close when the call finishes and the activity whose views are written, so
 * the activity's layout must contain every view id looked up below or the !! calls throw.
 */
class MarketPlaceProfileCallback(
    val dialog: Dialog,
    val activity: SellerProfileActivityKt
) :
    ApiCallback() {
    /**
     * An error takes precedence over any response; only the success path continues into parsing,
     * hooks and invokeListenAppBarScroll.
     */
    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
        if (error != null) {
            // On error the dialog is dismissed and a toast shown, and none of the activity hooks
            // below are called.
            AppUtils.dismissDialog(dialog)
            Logger2.d("err $error")
            showErrorToast(activity, error.getMessage())
        } else {
            // Requires a non-null response whose data is a Gson JsonObject; this runs outside the
            // try below, so a failure here propagates instead of reaching the dismiss call.
            val jsonObject = response!!.data as JsonObject

            try {
                // The same JSON text feeds two parsers: org.json for reading the raw weekly report
                // flag and Gson for building the typed profile model.
                val jsonResponse = JSONObject(jsonObject.toString())
                Logger2.d("getMarketPlaceProfileDetails $jsonResponse")
                val gson = Gson()
                activity.sellerProfile=gson.fromJson(
                    jsonObject.toString(),
                    MarketPlaceProfileModel::class.java
                )
                // get throws when the key is absent, which jumps to the outer catch and skips
                // every step after it; the flag matches only when it parses as the integer 1, so a
                // string "1" hides the view.
                if (jsonResponse.get("is_display_weekly_report") == 1) {
                    activity.findViewById<TextView>(R.id.tvWeeklyReport)!!.visibility = View.VISIBLE
                } else {
                    activity.findViewById<TextView>(R.id.tvWeeklyReport)!!.visibility = View.GONE
                }


                // sellerProfile must be assigned before this hook runs, and the !! on the next
                // line relies on it still being set afterwards.
                activity.invokeBindSellerProfile()
                val sellerProfile = activity.sellerProfile!!

                // Converts the created date from the ISO-like input pattern to day, short month
                // name and year, prefixed with "Since ".
                activity.findViewById<TextView>(R.id.tvSinceDate)!!.text =
                    "Since " + AppUtils.formatDate(
                        sellerProfile.createdDate,
                        "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"
                    )


                // seller setting
                val sellerSetting = sellerProfile.sellerSetting
                // With no seller settings, these labels keep their layout defaults and the ad
                // banner section and button keep their current visibility.
                if (sellerSetting != null) {

                    // Each label uses the server text when it is non-null and falls back to the
                    // string resource only on null; an empty string is still shown as empty.
                    activity.findViewById<TextView>(R.id.tvMyPostTitle)!!.text =
                        sellerSetting.mypostheadertitle
                            ?: activity.getString(R.string.my_posts)
                    activity.findViewById<TextView>(R.id.tvNoPostMsg)!!.text =
                        sellerSetting.myposttext
                            ?: activity.getString(R.string.no_my_post_msg)
                    activity.findViewById<Button>(R.id.btnStartSelling)!!.text =
                        sellerSetting.mypostbuttontext
                            ?: activity.getString(R.string.btn_start_selling)


                    activity.findViewById<TextView>(R.id.tvMyAdBannerTitle)!!.text =
                        sellerSetting.myadbannerheadertitle
                            ?: activity.getString(R.string.my_ad_banners)

                    activity.findViewById<TextView>(R.id.tvNoAdBannerMsg)!!.text =
                        sellerSetting.myadbannertext
                            ?: activity.getString(R.string.no_my_ad_banner_post_msg)

                    activity.findViewById<Button>(R.id.btnAdBanner)!!.text =
                        sellerSetting.myadbannerbuttontext
                            ?: activity.getString(R.string.post_ad_banners)

                    activity.findViewById<TextView>(R.id.tvMySavedPostTitle)!!.text =
                        sellerSetting.mysavedpostheadertitle
                            ?: activity.getString(R.string.my_saved_ads)


                    activity.findViewById<TextView>(R.id.tvNoSavedPostMsg)!!.text =
                        sellerSetting.mysavedposttext
                            ?: activity.getString(R.string.no_saved_post)


                    activity.findViewById<TextView>(R.id.tvMyProfile)!!.text =
                        sellerSetting.myprofileheadertext
                            ?: activity.getString(R.string.my_profile)

                    activity.findViewById<TextView>(R.id.tvEditProfile)!!.text =
                        sellerSetting.myprofilebuttontext
                            ?: activity.getString(R.string.btn_edit)

                    // The section and its add button are each shown only when their flag is
                    // exactly 1; 0 or any other value hides them.
                    activity.findViewById<RelativeLayout>(R.id.rltMyAdBanner)!!.visibility =
                        if (sellerSetting.isDisplayAdBannerSection == 1) View.VISIBLE else View.GONE

                    activity.findViewById<Button>(R.id.btnAdBanner)!!.visibility =
                        if (sellerSetting.isDisplayAdBannerAddButton == 1) View.VISIBLE else View.GONE

                }


                // Both update hooks run after the settings labels are applied and before the
                // seller id check.
                activity.invokeUpdateMyPosts()
                activity.invokeUpdateBrandAds()
                // Only a positive seller id shows the edit controls; null or 0 hides all three.
                if (activity.sellerProfile?.sellerId != null && (activity.sellerProfile?.sellerId
                        ?: 0) > 0
                ) {
                    activity.findViewById<TextView>(R.id.tvCircleOverlayButton)!!.visibility =
                        View.VISIBLE
                    activity.findViewById<CircleImageView>(R.id.imgEditBg)!!.visibility =
                        View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvEditProfile)!!.visibility = View.VISIBLE
                    // When a user is logged in, the seller id is copied into the current user and
                    // the user is saved again as JSON, so the stored user reflects the seller
                    // account.
                    if (!NorviRex.getInstance().isLoggedOut) {
                        val user = NorviRex.getInstance().currentUser!!
                        user.sellerId = activity.sellerProfile?.sellerId ?: -1
                        NorviRex.getInstance().saveCurrentUser(user.toJson())
                    }
                } else {
                    activity.findViewById<TextView>(R.id.tvCircleOverlayButton)!!.visibility =
                        View.GONE
                    activity.findViewById<CircleImageView>(R.id.imgEditBg)!!.visibility =
                        View.GONE
                    activity.findViewById<TextView>(R.id.tvEditProfile)!!.visibility = View.GONE
                }

                // Without payment info, the whole payment card keeps whatever state it already
                // had.
                val paymentInfo = activity.sellerProfile!!.paymentInfo

                // The card header is rendered as HTML, while the description is set as plain text
                // and may be overwritten below for paid sellers.
                if (paymentInfo != null) {
                    // update UI
                    activity.findViewById<TextView>(R.id.tvPaymentCardTitle)!!.text =
                        Html.fromHtml(paymentInfo.cardHeader)
                    activity.findViewById<TextView>(R.id.tvPaymentCardDescription)!!.text =
                        paymentInfo.cardDescription

                    // A paid seller is marked by isPaidSeller being exactly 1; any other value
                    // takes the plan offer branch.
                    if (paymentInfo.isPaidSeller == 1) {
                        activity.findViewById<TextView>(R.id.tvActivatedDate)!!.text =
                            AppUtils.formatDate(
                                paymentInfo.planActivatedDate,
                                "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy"
                            )

                        activity.findViewById<TextView>(R.id.tvExpiryDate)!!.text =
                            AppUtils.formatDate(
                                paymentInfo.planExpiryDate,
                                "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy"
                            )

                        // For paid sellers the description view shows postLeftText instead; when
                        // that is null, toString would give "null", but the view is hidden in that
                        // case.
                        activity.findViewById<TextView>(R.id.tvPaymentCardDescription)!!.visibility =
                            if (!paymentInfo.postLeftText.isNullOrEmpty()) View.VISIBLE else View.GONE
                        activity.findViewById<TextView>(R.id.tvPaymentCardDescription)!!.text =
                            paymentInfo.postLeftText.toString()

                        // cardDescription moves to the note view with a "* " prefix and is hidden
                        // when null or empty.
                        activity.findViewById<TextView>(R.id.tvPaymentNote)!!.visibility =
                            if (!paymentInfo.cardDescription.isNullOrEmpty()) View.VISIBLE else View.GONE
                        activity.findViewById<TextView>(R.id.tvPaymentNote)!!.text =
                            "* ${paymentInfo.cardDescription}"


                        // Paid sellers see the activation and expiry dates, and both the price row
                        // and the become seller card are hidden.
                        activity.findViewById<LinearLayout>(R.id.lnrPaymentDateDetails)!!.visibility =
                            View.VISIBLE
                        activity.findViewById<LinearLayout>(R.id.layPaymentCardPrice)!!.visibility =
                            View.GONE
                        activity.findViewById<CardView>(R.id.cardBecomeSeller)!!.visibility =
                            View.GONE
                        // The analytics user property records "1" for paid sellers and "0" in the
                        // other branch.
                        Analytics.getInstance(activity).setUserProperty("IS_MARKET_PLAN", "1")
                    } else {
                        // update plan details
                        Analytics.getInstance(activity).setUserProperty("IS_MARKET_PLAN", "0")
                        val list: ArrayList<MarketPlacePlan>? = paymentInfo.planDetails
                        // With two or more plans only the first two are shown, and any further
                        // entries are ignored; for example currency "$", price "99" and type
                        // "month" display as "$99" and "/month".
                        if (list != null && list.size > 1) {
                            activity.findViewById<LinearLayout>(R.id.layPaymentCardPrice)!!.visibility =
                                View.VISIBLE

                            activity.findViewById<TextView>(R.id.tvPaymentCardPrice1)!!.text =
                                list[0].currency + list[0].planPrice
                            activity.findViewById<TextView>(R.id.tvPaymentCardUnit1)!!.text =
                                "/" + list[0].planType

                            activity.findViewById<TextView>(R.id.tvPaymentCardPrice2)!!.text =
                                list[1].currency + list[1].planPrice
                            activity.findViewById<TextView>(R.id.tvPaymentCardUnit2)!!.text =
                                "/" + list[1].planType

                        } else if (list != null && list.size > 0) {
                            activity.findViewById<LinearLayout>(R.id.layPaymentCardPrice)!!.visibility =
                                View.VISIBLE

                            activity.findViewById<TextView>(R.id.tvPaymentCardPrice1)!!.text =
                                list[0].currency + list[0].planPrice
                            activity.findViewById<TextView>(R.id.tvPaymentCardUnit1)!!.text =
                                "/" + list[0].planType

                            activity.findViewById<TextView>(R.id.tvOr)!!.visibility =
                                View.GONE
                            activity.findViewById<TextView>(R.id.tvPaymentCardPrice2)!!.visibility =
                                View.GONE
                            activity.findViewById<TextView>(R.id.tvPaymentCardUnit2)!!.visibility =
                                View.GONE
                        }

                        // Unpaid sellers get the become seller card with the server's button text
                        // instead of the date details.
                        activity.findViewById<LinearLayout>(R.id.lnrPaymentDateDetails)!!.visibility =
                            View.GONE
                        activity.findViewById<CardView>(R.id.cardBecomeSeller)!!.visibility =
                            View.VISIBLE

                        activity.findViewById<Button>(R.id.btnBecomeSeller)!!.text =
                            paymentInfo.buttonText
                    }
                }

                // log
                try {
                    // Logging has its own try so an analytics failure does not stop the saved
                    // posts fetch below.
                    Analytics.getInstance(activity).logEvent(
                        "seller_own_profile_visit",
                        "sellerId",
                        "${activity.sellerProfile?.sellerId}"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // Wrapped separately so a failure here is printed without affecting the steps
                    // above.
                    activity.invokeFetchSavedPosts()
                }catch (e:Exception){
                    e.printStackTrace()
                }

            } catch (e: Exception) {
                // Any failure in parsing or view updates is only printed, and control still
                // reaches the dismiss below.
                e.printStackTrace()
            }

            // Runs after both success and caught failures, so the dialog closes before
            // invokeListenAppBarScroll is called last.
            AppUtils.dismissDialog(dialog)
            activity.invokeListenAppBarScroll()
        }
    }

}
